package com.telrerix.ui.fragments.imagepicker;

import android.net.Uri;

/**
 * Gets the picked (and maybe cropped) image as a file URI.
 */
public interface ImagePickerListener {
    void onImagePicked(Uri imageUri);
}
