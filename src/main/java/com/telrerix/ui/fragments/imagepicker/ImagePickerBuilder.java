package com.telrerix.ui.fragments.imagepicker;

import org.parceler.Parcel;

/**
 * What the image picker offers: a preview before cropping, the offer to copy a camera shot to the
 * gallery, and the cropper's window (its ratio, whether the user may change it, round or not). By
 * default the picker previews, makes the gallery offer, and crops a square window of fixed ratio.
 */
@Parcel
public class ImagePickerBuilder {
    boolean isPreviewAllowed = true;
    boolean saveToGalleryFromCameraConfirmation = true;
    boolean cropperFreeRatioAllowed;
    boolean cropperCircleShape;
    int cropperAspectRatioX = 1;
    int cropperAspectRatioY = 1;

    public boolean isPreviewAllowed() {
        return isPreviewAllowed;
    }

    public void setPreviewAllowed(boolean previewAllowed) {
        isPreviewAllowed = previewAllowed;
    }

    public boolean isSaveToGalleryFromCameraConfirmation() {
        return saveToGalleryFromCameraConfirmation;
    }

    public boolean isCropperFreeRatioAllowed() {
        return cropperFreeRatioAllowed;
    }

    public boolean isCropperCircleShape() {
        return cropperCircleShape;
    }

    public void setCropperCircleShape(boolean cropperCircleShape) {
        this.cropperCircleShape = cropperCircleShape;
    }

    public int getCropperAspectRatioX() {
        return cropperAspectRatioX;
    }

    public void setCropperAspectRatioX(int cropperAspectRatioX) {
        this.cropperAspectRatioX = cropperAspectRatioX;
    }

    public int getCropperAspectRatioY() {
        return cropperAspectRatioY;
    }

    public void setCropperAspectRatioY(int cropperAspectRatioY) {
        this.cropperAspectRatioY = cropperAspectRatioY;
    }
}
