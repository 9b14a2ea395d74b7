package com.lorvovia.kmmusicplayer.pservices.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;

import com.lorvovia.kmmusicplayer.pservices.imaging.ImageBlur;
import com.utility.UtilsLib;

public class BlurBitmapUtils {

    /**
     * Sample size that brings the larger side of a width x height image down to about maxSize,
     * never below 1. For example 1000x600 with 100 gives 10.
     */
    public static int calculateSampling(int width, int height, int maxSize) {
        return Math.max(1, Math.max(width, height) / maxSize);
    }

    /**
     * Renders the drawable (the widget's overlay) into a bitmap of widthDp x heightDp and blurs it
     * lightly, with BlurTransformation's default radius of 5.
     */
    public static Bitmap blurDrawable(Context context, int widthDp, int heightDp, Drawable drawable) {
        int width = UtilsLib.convertDPtoPixel(context, widthDp);
        int height = UtilsLib.convertDPtoPixel(context, heightDp);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return ImageBlur.blur(bitmap, 5);
    }
}
