package com.theartofdev.edmodo.cropper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Stand-in for CropImageView of the Android-Image-Cropper library (com.theartofdev.edmodo.cropper),
 * which no registry serves: the members the app calls.
 * It shows a bitmap with a crop window (fixed ratio or free, rectangle or oval) that the user moves
 * by dragging inside it and resizes by dragging a corner; rotates, flips and resets the image; and
 * writes the crop as PNG (transparent outside an oval). Loading and cropping run on the main looper
 * after the call returns, and a crop is reported to the listener.
 */
public class CropImageView extends View {

    public enum Guidelines { ON }

    public enum CropShape { RECTANGLE, OVAL }

    public interface OnCropImageCompleteListener {
        void onCropImageComplete(CropImageView view, CropResult result);
    }

    /**
     * The outcome of a crop: isSuccessful() is true when it was written, getUri() is the URI it
     * was written to.
     */
    public static class CropResult {
        private final Uri uri;

        CropResult(Uri uri) {
            this.uri = uri;
        }

        public boolean isSuccessful() {
            return uri != null;
        }

        public Uri getUri() {
            return uri;
        }
    }

    private static final int MAX_SIZE = 2048;
    private static final int NONE = -1;
    private static final int MOVE = 4;

    private final Paint dimPaint = new Paint();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Bitmap original;
    private Bitmap bitmap;
    private final RectF window = new RectF();
    private boolean fixedAspectRatio;
    private int aspectX = 1;
    private int aspectY = 1;
    private CropShape shape = CropShape.RECTANGLE;
    private Guidelines guidelines;
    private OnCropImageCompleteListener listener;

    // bitmap to view: view = bitmap * scale + offset
    private float scale;
    private float offsetX;
    private float offsetY;
    // the corner being dragged (0 top left, 1 top right, 2 bottom right, 3 bottom left), MOVE or NONE
    private int dragged = NONE;
    private float lastX;
    private float lastY;

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dimPaint.setColor(0x99000000);
        linePaint.setColor(Color.WHITE);
        linePaint.setStyle(Paint.Style.STROKE);
        linePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setGuidelines(Guidelines guidelines) {
        this.guidelines = guidelines;
        invalidate();
    }

    public void setFixedAspectRatio(boolean fixed) {
        fixedAspectRatio = fixed;
        resetWindow();
    }

    /**
     * Sets the aspect ratio of the crop window and fixes it.
     */
    public void setAspectRatio(int x, int y) {
        aspectX = x;
        aspectY = y;
        setFixedAspectRatio(true);
    }

    public void setCropShape(CropShape shape) {
        this.shape = shape;
        invalidate();
    }

    public void setOnCropImageCompleteListener(OnCropImageCompleteListener listener) {
        this.listener = listener;
    }

    public void setImageUriAsync(Uri uri) {
        post(() -> {
            try {
                original = load(uri);
            } catch (IOException e) {
                Log.e("CropImageView", "cannot load " + uri, e);
            }
            resetCropRect();
        });
    }

    /**
     * Reset: the image as loaded, with the first crop window.
     */
    public void resetCropRect() {
        bitmap = original;
        resetWindow();
    }

    /**
     * Flips the image horizontally; the crop window is mirrored with it.
     */
    public void flipImageHorizontally() {
        if (bitmap != null) {
            bitmap = turnOrFlip(bitmap, false);
            window.set(bitmap.getWidth() - window.right, window.top, bitmap.getWidth() - window.left, window.bottom);
            invalidate();
        }
    }

    /**
     * Rotates the image clockwise by the degrees, in quarter turns; the crop window starts anew.
     */
    public void rotateImage(int degrees) {
        for (int i = 0; bitmap != null && i < ((degrees / 90) % 4 + 4) % 4; i++) {
            bitmap = turnOrFlip(bitmap, true);
        }
        resetWindow();
    }

    /**
     * Writes the crop as PNG to the file of the file URI and reports the result to the listener.
     */
    public void saveCroppedImageAsync(Uri uri) {
        post(() -> {
            Uri written = null;
            try (OutputStream out = new FileOutputStream(uri.getPath())) {
                if (bitmap == null) {
                    throw new IOException("no image loaded");
                }
                crop().compress(Bitmap.CompressFormat.PNG, 100, out);
                written = uri;
            } catch (IOException e) {
                Log.e("CropImageView", "cannot write " + uri, e);
            }
            listener.onCropImageComplete(this, new CropResult(written));
        });
    }

    private Bitmap load(Uri uri) throws IOException {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            BitmapFactory.decodeStream(in, null, options);
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = 1;
        while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE) {
            options.inSampleSize *= 2;
        }
        try (InputStream in = getContext().getContentResolver().openInputStream(uri)) {
            return BitmapFactory.decodeStream(in, null, options);
        }
    }

    /**
     * The largest window of the ratio centred on the image when the ratio is fixed, else the whole
     * image.
     */
    private void resetWindow() {
        if (bitmap != null) {
            float w = bitmap.getWidth();
            float h = bitmap.getHeight();
            if (fixedAspectRatio) {
                if (w * aspectY > h * aspectX) {
                    w = h * aspectX / aspectY;
                } else {
                    h = w * aspectY / aspectX;
                }
            }
            float left = (bitmap.getWidth() - w) / 2;
            float top = (bitmap.getHeight() - h) / 2;
            window.set(left, top, left + w, top + h);
        }
        invalidate();
    }

    /**
     * The image inside the window; for an oval, the pixels outside the oval are transparent.
     */
    private Bitmap crop() {
        Rect r = new Rect();
        window.round(r);
        r.intersect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        int w = r.width();
        int h = r.height();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, r.left, r.top, w, h);
        if (shape == CropShape.OVAL) {
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    float dx = (x + 0.5f) / w * 2 - 1;
                    float dy = (y + 0.5f) / h * 2 - 1;
                    if (dx * dx + dy * dy > 1) {
                        pixels[y * w + x] = Color.TRANSPARENT;
                    }
                }
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /**
     * A quarter turn clockwise (turn) or a horizontal mirror image of the bitmap.
     */
    private static Bitmap turnOrFlip(Bitmap src, boolean turn) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] in = new int[w * h];
        int[] out = new int[w * h];
        src.getPixels(in, 0, w, 0, 0, w, h);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                out[turn ? x * h + (h - 1 - y) : y * w + (w - 1 - x)] = in[y * w + x];
            }
        }
        return Bitmap.createBitmap(out, turn ? h : w, turn ? w : h, Bitmap.Config.ARGB_8888);
    }

    private void fitImage() {
        scale = Math.min(getWidth() / (float) bitmap.getWidth(), getHeight() / (float) bitmap.getHeight());
        offsetX = (getWidth() - bitmap.getWidth() * scale) / 2;
        offsetY = (getHeight() - bitmap.getHeight() * scale) / 2;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        fitImage();
        RectF image = new RectF(offsetX, offsetY, offsetX + bitmap.getWidth() * scale, offsetY + bitmap.getHeight() * scale);
        canvas.drawBitmap(bitmap, null, image, null);

        RectF box = new RectF(offsetX + window.left * scale, offsetY + window.top * scale,
                offsetX + window.right * scale, offsetY + window.bottom * scale);
        Path outside = new Path();
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(image, Path.Direction.CW);
        if (shape == CropShape.OVAL) {
            outside.addOval(box, Path.Direction.CW);
            canvas.drawPath(outside, dimPaint);
            canvas.drawOval(box, linePaint);
        } else {
            outside.addRect(box, Path.Direction.CW);
            canvas.drawPath(outside, dimPaint);
            canvas.drawRect(box, linePaint);
        }
        if (guidelines == Guidelines.ON) {
            for (int i = 1; i < 3; i++) {
                float x = box.left + box.width() * i / 3;
                float y = box.top + box.height() * i / 3;
                canvas.drawLine(x, box.top, x, box.bottom, linePaint);
                canvas.drawLine(box.left, y, box.right, y, linePaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        fitImage();
        float x = (event.getX() - offsetX) / scale;
        float y = (event.getY() - offsetY) / scale;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = touchedPart(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragged == MOVE) {
                    float dx = Math.max(-window.left, Math.min(x - lastX, bitmap.getWidth() - window.right));
                    float dy = Math.max(-window.top, Math.min(y - lastY, bitmap.getHeight() - window.bottom));
                    window.offset(dx, dy);
                } else if (dragged != NONE) {
                    dragCorner(x, y);
                }
                invalidate();
                break;
            default:
                dragged = NONE;
        }
        lastX = x;
        lastY = y;
        return dragged != NONE;
    }

    /**
     * The corner within reach of the touch, else MOVE when it is inside the window, else NONE.
     */
    private int touchedPart(float x, float y) {
        float reach = 24 * getResources().getDisplayMetrics().density / scale;
        float[][] corners = {{window.left, window.top}, {window.right, window.top},
                {window.right, window.bottom}, {window.left, window.bottom}};
        for (int i = 0; i < corners.length; i++) {
            if (Math.abs(x - corners[i][0]) <= reach && Math.abs(y - corners[i][1]) <= reach) {
                return i;
            }
        }
        return window.contains(x, y) ? MOVE : NONE;
    }

    /**
     * Moves the dragged corner to the touch, the opposite corner staying put, within the image and
     * keeping the ratio when it is fixed.
     */
    private void dragCorner(float x, float y) {
        boolean left = dragged == 0 || dragged == 3;
        boolean top = dragged == 0 || dragged == 1;
        float anchorX = left ? window.right : window.left;
        float anchorY = top ? window.bottom : window.top;
        float maxW = left ? anchorX : bitmap.getWidth() - anchorX;
        float maxH = top ? anchorY : bitmap.getHeight() - anchorY;
        float w = Math.max(1, Math.min(left ? anchorX - x : x - anchorX, maxW));
        float h = Math.max(1, Math.min(top ? anchorY - y : y - anchorY, maxH));
        if (fixedAspectRatio) {
            h = w * aspectY / aspectX;
            if (h > maxH) {
                h = maxH;
                w = h * aspectX / aspectY;
            }
        }
        window.set(left ? anchorX - w : anchorX, top ? anchorY - h : anchorY,
                left ? anchorX : anchorX + w, top ? anchorY : anchorY + h);
    }
}
