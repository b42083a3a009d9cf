package sollebex.nikunj.karasava.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import sollebex.nikunj.karasava.entity.ColorDataManager;

/**
 * Rows of playlist names; the current one is bold and in the theme colour, the others in the
 * title text colour.
 */
public class PlaylistAdapter extends ArrayAdapter<String> {
    private int mCurrentIndex;

    public PlaylistAdapter(Context context, List<String> names, int currentIndex) {
        super(context, android.R.layout.simple_list_item_1, names);
        mCurrentIndex = currentIndex;
    }

    public void updateCurrentIndex(int currentIndex) {
        mCurrentIndex = currentIndex;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getView(position, convertView, parent);
        // Rows are reused, so both the highlighted and the plain look are set every time.
        if (position == mCurrentIndex) {
            textView.setTypeface(null, Typeface.BOLD);
            textView.setTextColor(Color.parseColor(ColorDataManager.getColorData(getContext(), 1)));
        } else {
            textView.setTypeface(null, Typeface.NORMAL);
            textView.setTextColor(Color.parseColor(ColorDataManager.getColorData(getContext(), 5)));
        }
        return textView;
    }
}
