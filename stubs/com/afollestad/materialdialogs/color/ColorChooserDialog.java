package com.afollestad.materialdialogs.color;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.GridLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import java.util.ArrayList;

/**
 * Stand-in for the material dialogs colour chooser: a plain dialog with a grid of colour swatches
 * (a fixed palette, led by the preselected colour when it is not in it). A tap on a swatch tells
 * the host activity, which must implement ColorCallback, and dismisses the dialog.
 */
public class ColorChooserDialog extends AlertDialog {

    private static final int[] PALETTE = {0xFFF44336, 0xFFE91E63, 0xFF9C27B0, 0xFF3F51B5,
            0xFF2196F3, 0xFF009688, 0xFF4CAF50, 0xFFFF9800};

    /** Told which colour the user tapped. */
    public interface ColorCallback {
        void onColorSelection(@NonNull ColorChooserDialog dialog, @ColorInt int selectedColor);
    }

    private ColorChooserDialog(final Activity activity, @StringRes int title, @ColorInt int preselect) {
        super(activity);
        setTitle(title);
        ArrayList<Integer> colors = new ArrayList<>();
        for (int color : PALETTE) colors.add(color);
        if (!colors.contains(preselect)) colors.add(0, preselect);

        GridLayout grid = new GridLayout(activity);
        grid.setColumnCount(4);
        float density = activity.getResources().getDisplayMetrics().density;
        int size = (int) (48 * density);
        int margin = (int) (8 * density);
        for (final int color : colors) {
            View swatch = new View(activity);
            swatch.setBackgroundColor(color);
            swatch.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((ColorCallback) activity).onColorSelection(ColorChooserDialog.this, color);
                    dismiss();
                }
            });
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.width = size;
            params.height = size;
            params.setMargins(margin, margin, margin, margin);
            grid.addView(swatch, params);
        }
        setView(grid);
    }

    /** Collects the title and the preselected colour; show() builds and shows the dialog. */
    public static class Builder {

        private Activity mActivity;
        private int mTitle;
        private int mPreselect;

        public Builder(Activity activity, @StringRes int title) {
            mActivity = activity;
            mTitle = title;
        }

        /** The sub-palette title; this stand-in has no sub-palettes, so it is not used. */
        public Builder titleSub(@StringRes int titleSub) {
            return this;
        }

        public Builder preselect(@ColorInt int color) {
            mPreselect = color;
            return this;
        }

        public ColorChooserDialog show() {
            ColorChooserDialog dialog = new ColorChooserDialog(mActivity, mTitle, mPreselect);
            dialog.show();
            return dialog;
        }
    }
}
