package com.belvorix.guantou.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

public class Util {

    private static final String TAG = "guantou";
    /** Neighbours on each side that a blurred pixel averages over. */
    private static final int BLUR_RADIUS = 3;
    /** The cover is shrunk by this factor before blurring, which also softens it. */
    private static final int BLUR_SCALE = 4;

    /**
     * A debug log line.
     */
    public static void print(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    /**
     * Sets into target a blurred copy of the bitmap that the ImageView loadedView shows. Nothing
     * happens when it shows no bitmap.
     */
    public static void blur(Context context, View loadedView, ImageView target) {
        Drawable drawable = ((ImageView) loadedView).getDrawable();
        if (!(drawable instanceof BitmapDrawable) || ((BitmapDrawable) drawable).getBitmap() == null) {
            return;
        }
        Bitmap source = ((BitmapDrawable) drawable).getBitmap();
        int w = Math.max(1, source.getWidth() / BLUR_SCALE);
        int h = Math.max(1, source.getHeight() / BLUR_SCALE);
        int[] pixels = new int[w * h];
        Bitmap.createScaledBitmap(source, w, h, true).getPixels(pixels, 0, w, 0, 0, w, h);
        int[] blurred = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                for (int yy = Math.max(0, y - BLUR_RADIUS); yy <= Math.min(h - 1, y + BLUR_RADIUS); yy++) {
                    for (int xx = Math.max(0, x - BLUR_RADIUS); xx <= Math.min(w - 1, x + BLUR_RADIUS); xx++) {
                        int c = pixels[yy * w + xx];
                        a += c >>> 24;
                        r += (c >> 16) & 0xff;
                        g += (c >> 8) & 0xff;
                        b += c & 0xff;
                        n++;
                    }
                }
                blurred[y * w + x] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
        target.setImageBitmap(Bitmap.createBitmap(blurred, w, h, Bitmap.Config.ARGB_8888));
    }
}
