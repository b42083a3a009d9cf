package com.vincent.filepicker;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the file-picker library's helpers: tells whether some activity can handle an
 * intent.
 */
public class Util {

    public static boolean detectIntent(Context context, Intent intent) {
        return !context.getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
