/*
 * Crops the bitmap to a centred square of its shorter side, then paints it through a clamped
 * bitmap shader as an anti-aliased circle on a new ARGB canvas, so the corners outside the circle
 * stay transparent.
 */
package com.telrerix.ui.fragments.social;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import b.c.a.ImageLoader;

/**
 * Crops an image to the largest circle it holds, for avatars.
 */
public class CircleTransformation implements ImageLoader.Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        // The shorter side sets the square and the offsets centre it: a 300x200 source gives size
        // 200, taken from (50, 0).
        int size = Math.min(source.getWidth(), source.getHeight());
        Bitmap square = Bitmap.createBitmap(source, (source.getWidth() - size) / 2, (source.getHeight() - size) / 2, size, size);
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(square, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        float radius = size / 2f;
        new Canvas(result).drawCircle(radius, radius, radius, paint);
        return result;
    }
}
