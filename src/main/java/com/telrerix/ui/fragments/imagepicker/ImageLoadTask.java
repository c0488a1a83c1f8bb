/*
 * Decodes an image from a content URI off the main thread in two passes: first only its bounds, to
 * pick a power-of-two sample size, then the pixels, which are scaled so the longer side is at most
 * MAX_SIZE. The result is written as JPEG to the target file when there is one and the task is not
 * cancelled. It is then posted to an ImageView held weakly, so a view that is gone by then is
 * skipped. A read or write failure is logged and gives no image.
 */
package com.telrerix.ui.fragments.imagepicker;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.ImageView;

import com.telrerix.core.logging.ErrorLogger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;

/**
 * Loads the picked image, scaled down to at most MAX_SIZE pixels a side, writes it to the
 * picker's temp file (when one is given) and shows it in the preview.
 */
class ImageLoadTask extends AsyncTask<Void, Void, Bitmap> {
    private static final int MAX_SIZE = 1024;

    /**
     * Held weakly so the running task does not keep the preview, and the screen around it, from
     * being collected.
     */
    private final WeakReference<ImageView> imageView;
    private final ContentResolver resolver;
    private final Uri source;
    private final File target;

    ImageLoadTask(ImageView imageView, Uri source, File target) {
        this.imageView = new WeakReference<>(imageView);
        // The resolver is taken here, on the calling thread, so the background work never has to
        // reach the view.
        this.resolver = imageView.getContext().getContentResolver();
        this.source = source;
        this.target = target;
    }

    @Override
    protected Bitmap doInBackground(Void... params) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            try (InputStream in = resolver.openInputStream(source)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // Doubles the sample size while one more halving would still leave the longer side at
            // or above MAX_SIZE: for a side of 4000, 4000/2 = 2000 passes and the size becomes 2,
            // then 4000/4 = 1000 stops, so about 2000 pixels are decoded.
            while (Math.max(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= MAX_SIZE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            try (InputStream in = resolver.openInputStream(source)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            // The decoder returns null, not an exception, for data it cannot read, so the task
            // ends with no image.
            if (bitmap == null) {
                return null;
            }
            // The sampled decode keeps the longer side under about twice MAX_SIZE, so this exact
            // scale finishes the job: 2000 gives 1024/2000 = 0.512 and a 1024-pixel side, while an
            // image already within MAX_SIZE gives a scale of 1 or more and is kept as is.
            float scale = (float) MAX_SIZE / Math.max(bitmap.getWidth(), bitmap.getHeight());
            if (scale < 1) {
                bitmap = Bitmap.createScaledBitmap(bitmap, Math.round(bitmap.getWidth() * scale), Math.round(bitmap.getHeight() * scale), true);
            }
            // After a cancel no file is written, though the bitmap is still returned.
            if (target != null && !isCancelled()) {
                try (OutputStream out = new FileOutputStream(target)) {
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
            }
            return bitmap;
        } catch (IOException e) {
            ErrorLogger.log(e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        ImageView view = imageView.get();
        // A failed load is null here and leaves the preview as it was.
        if (view != null && bitmap != null) {
            view.setImageBitmap(bitmap);
        }
    }
}
