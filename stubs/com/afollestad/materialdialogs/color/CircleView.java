package com.afollestad.materialdialogs.color;

import android.graphics.Color;

import androidx.annotation.ColorInt;

/**
 * Stand-in for the material dialogs colour circle: only its helper that darkens a colour (HSV
 * value times 0.9), used for status bars.
 */
public class CircleView {

    @ColorInt
    public static int shiftColorDown(@ColorInt int color) {
        float[] hsv = new float[3];
        Color.colorToHSV(color, hsv);
        hsv[2] *= 0.9f;
        return Color.HSVToColor(Color.alpha(color), hsv);
    }
}
