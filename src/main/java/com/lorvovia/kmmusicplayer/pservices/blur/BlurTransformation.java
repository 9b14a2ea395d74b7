/*
 * A Glide bitmap transformation that shrinks a bitmap by a sampling factor and blurs the small
 * copy. transform draws the source into a pooled or new downscaled bitmap. On API 17 and up it
 * blurs that bitmap in place with RenderScript. It falls back to ImageBlur when RenderScript
 * throws or the API level is lower. Settings come from a Builder, whose pool choice selects the
 * constructor.
 */
package com.lorvovia.kmmusicplayer.pservices.blur;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Build;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RSRuntimeException;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.lorvovia.kmmusicplayer.pservices.imaging.ImageBlur;
import com.lorvovia.kmmusicplayer.pservices.util.BlurBitmapUtils;

public class BlurTransformation extends BitmapTransformation {

    private Context context;
    private float radius;
    private int sampling;

    private void copyFrom(Builder builder) {
        context = builder.context;
        radius = builder.radius;
        sampling = builder.sampling;
    }

    private BlurTransformation(Builder builder) {
        super(builder.context);
        copyFrom(builder);
    }

    private BlurTransformation(Builder builder, BitmapPool pool) {
        super(pool);
        copyFrom(builder);
    }

    @Override
    protected Bitmap transform(final BitmapPool pool, final Bitmap toTransform,
                       final int outWidth, final int outHeight) {

        // A sampling of 0 means it is derived from the source size
        int sampleSize;
        if (sampling == 0) {
            sampleSize = BlurBitmapUtils.calculateSampling(toTransform.getWidth(), toTransform.getHeight(), 100);
        } else {
            sampleSize = sampling;
        }

        final int width = toTransform.getWidth();
        final int height = toTransform.getHeight();
        // Integer division: a 400x300 source with sampleSize 4 gives a 100x75 bitmap, which is
        // also the size of the returned result.
        int scaledWidth = width / sampleSize;
        int scaledHeight = height / sampleSize;

        // A pooled bitmap of this size and config is reused when available; otherwise a new one is
        // allocated.
        Bitmap bitmap = pool.get(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(scaledWidth, scaledHeight, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(bitmap);
        // Scaling the canvas by 1/sampleSize makes the full-size source drawn at 0,0 fill exactly
        // the smaller bitmap; the filter flag smooths the downscale.
        canvas.scale(1 / (float) sampleSize, 1 / (float) sampleSize);
        Paint paint = new Paint();
        paint.setFlags(Paint.FILTER_BITMAP_FLAG);
        canvas.drawBitmap(toTransform, 0, 0, paint);

        if (Build.VERSION.SDK_INT >= 17) {
            RenderScript rs = null;
            try {
                rs = RenderScript.create(context.getApplicationContext());
                final Allocation input = Allocation
                        .createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE,
                                Allocation.USAGE_SCRIPT);
                final Allocation output = Allocation.createTyped(rs, input.getType());
                final ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
                // ScriptIntrinsicBlur accepts radii above 0 up to 25; other values make setRadius
                // throw an RSRuntimeException subclass, which leads to the catch and the Java
                // fallback.
                blur.setRadius(radius);
                blur.setInput(input);
                blur.forEach(output);
                // The blurred pixels overwrite the downscaled bitmap, so that bitmap is both input
                // and result.
                output.copyTo(bitmap);
                rs.destroy();
                return bitmap;
            } catch (RSRuntimeException e) {
                // Drop to Java implementation, releasing the context if it was made
                if (rs != null) rs.destroy();
            }
        }

        return ImageBlur.blur(bitmap, radius);
    }

    @Override
    public String getId() {
        // Glide uses this id in cache keys, so different radius or sampling values yield
        // separately cached results.
        return "BlurTransformation(radius=" + radius + ", sampling=" + sampling + ")";
    }

    public static class Builder {

        /**
         * Defaults are radius 5 and sampling 0, so transform derives the sampling. With no pool
         * set, build uses the context constructor.
         */
        private float radius = 5;
        private BitmapPool pool;
        private int sampling;
        private Context context;

        public Builder(Context context) {
            this.context = context;
        }

        public BlurTransformation build() {
            if (pool != null) {
                return new BlurTransformation(this, pool);
            } else {
                return new BlurTransformation(this);
            }
        }
    }

}
