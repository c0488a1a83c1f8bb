package b.c.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.widget.ImageView;

/**
 * Stand-in for an image-loading library that no registry serves, in the obfuscated package its
 * callers use. It loads an image file into a view, through a transformation when one is set, and
 * shows a placeholder when there is no image.
 */
public class ImageLoader {

    /**
     * Changes a loaded bitmap before it is shown.
     */
    public interface Transformation {
        Bitmap transform(Bitmap source);
    }

    private final Context context;
    private final Transformation transformation;

    private ImageLoader(Context context, Transformation transformation) {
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
    public static class Builder {
        private final Context context;
        private Transformation transformation;

        public Builder(Context context) {
            this.context = context;
        }

        /** Sets the transformation. */
        public Builder transform(Transformation transformation) {
            this.transformation = transformation;
            return this;
        }

        /** Builds the loader. */
        public ImageLoader build() {
            return new ImageLoader(context, transformation);
        }
    }
}
