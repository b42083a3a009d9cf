/*
 * Wraps an AlertDialog.Builder so calls can be chained: each setter hands its value to the inner
 * builder and returns this. create builds the dialog from whatever was set and leaves showing it
 * to the caller.
 */
package sollebex.nikunj.karasava.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import sollebex.nikunj.karasava.R;

/**
 * Chained builder for an AlertDialog in MyAlertDialogStyle with an icon, a title, a custom view
 * and one positive button.
 */
public class CustomDialogBuilder {
    private AlertDialog.Builder mBuilder;

    public CustomDialogBuilder(Activity activity) {
        // The style is fixed here, so every dialog made through this class uses
        // MyAlertDialogStyle.
        mBuilder = new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle);
    }

    public CustomDialogBuilder setIcon(int icon) {
        mBuilder.setIcon(icon);
        return this;
    }

    public CustomDialogBuilder setTitle(String title) {
        mBuilder.setTitle(title);
        return this;
    }

    /**
     * The view is shown in the dialog body below the title.
     */
    public CustomDialogBuilder setCustomView(View view) {
        mBuilder.setView(view);
        return this;
    }

    public CustomDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
        mBuilder.setPositiveButton(text, listener);
        return this;
    }

    public AlertDialog create() {
        return mBuilder.create();
    }
}
