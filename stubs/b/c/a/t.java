package b.c.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Stand-in for an image-loading library that no registry serves, under the obfuscated name its
 * callers use. It loads an image file into a view, through a transformation when one is set, and
 * shows a placeholder when there is no image.
 */
public class t {

    /**
     * Changes a loaded bitmap before it is shown.
     */
    public interface Transformation {
        Bitmap transform(Bitmap source);
    }

    private final Context context;
    private final Transformation transformation;

    private t(Context context, Transformation transformation) {
        this.context = context;
        this.transformation = transformation;
    }

    /**
     * Shows the image at the file URI, or the placeholder when the URI is null or unreadable.
     */
    public void load(String fileUri, ImageView target, int placeholderResId) {
        Bitmap bitmap = fileUri == null ? null : BitmapFactory.decodeFile(Uri.parse(fileUri).getPath());
        if (bitmap == null) {
            target.setImageResource(placeholderResId);
            return;
        }
        target.setImageBitmap(transformation != null ? transformation.transform(bitmap) : bitmap);
    }

    /**
     * Builds a loader.
     */
    public static class b_2 {
        private final Context context;
        private Transformation transformation;

        public b_2(Context context) {
            this.context = context;
        }

        /** Sets the transformation. */
        public b_2 a(Transformation transformation) {
            this.transformation = transformation;
            return this;
        }

        /** Builds the loader. */
        public t b() {
            return new t(context, transformation);
        }
    }
}
