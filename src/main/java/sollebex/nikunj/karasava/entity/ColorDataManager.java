package sollebex.nikunj.karasava.entity;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.PreferenceManager;

import sollebex.nikunj.karasava.R;

/**
 * The app's colours by index (1 theme, 2 settings title, 3 menu icons, 4 pin and icons, 5 title
 * text, 6 description text, 7 list background, 8 player controls, 9 player information, 10 seek
 * bar progress, 11 seek bar thumb), as "#AARRGGBB" strings: the colour stored under
 * "key_color_type_" + index in the default preferences, else the default from colors_data.xml.
 */
public class ColorDataManager {

    public static String getColorData(Context context, int index) {
        TypedArray defaults = context.getResources().obtainTypedArray(R.array.color_type_defaults);
        int defaultColor = defaults.getColor(index - 1, 0);
        defaults.recycle();
        int color = PreferenceManager.getDefaultSharedPreferences(context).getInt("key_color_type_" + index, defaultColor);
        return String.format("#%08X", color);
    }
}
