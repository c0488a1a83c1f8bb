/*
 * After a camera capture, asks the user on the main thread whether to copy the photo into the
 * public DCIM/Waypoints folder. On yes, the content behind the captured Uri is copied to the next
 * free photoNNNNN.png name there and handed to MediaScanner. A copy failure is only logged.
 * Results that carry a picked Uri without the capture action get no prompt.
 */
package com.telrerix.ui.fragments.imagepicker;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;

import com.telrerix.R;
import com.telrerix.core.logging.ErrorLogger;
import com.telrerix.util.FileUtils;
import com.telrerix.internals.tools.MediaScanner;
import com.telrerix.ui.dialogs.MessageDialogs;

import java.io.File;
import java.io.InputStream;
import java.util.Arrays;

public final class CameraGalleryHelper {

  private static void saveToGallery(final Context ctx, Uri photoUri) {
    File dcim = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Waypoints");
    if (!dcim.exists()) {
      dcim.mkdirs();
    }

    String galleryFileName = nextPhotoName(dcim);
    // No name means the folder listing failed or every name is taken, and nothing is copied.
    if (galleryFileName == null)
      return;

    File photoFile = new File(dcim, galleryFileName);
    ContentResolver cr = ctx.getContentResolver();

    try (InputStream is = cr.openInputStream(photoUri)) {
      FileUtils.copyToFile(is, photoFile);
      MediaScanner.scanFile(ctx, Uri.fromFile(photoFile));
    } catch (Exception e) {
      ErrorLogger.log(e);
    }
  }

  /**
   * Returns the lowest free name from photo00001.png to photo99998.png. With photo00001.png and
   * photo00003.png present it returns photo00002.png. A null listing, as for a folder that could
   * not be read, yields null.
   */
  private static String nextPhotoName(File sourceFolder) {
    String[] photos = sourceFolder.list();
    if (photos != null) {
      // binarySearch needs a sorted array
      Arrays.sort(photos);
    }
    for (int id = 1; id < 99999; id++) {
      String name = String.format("photo%05d.png", id);
      if (photos != null && Arrays.binarySearch(photos, name) < 0) {
        return name;
      }
    }

    return null;
  }

  static void offerGallerySave(final Context ctx, final Uri capturedPhoto, Intent data) {
    // A missing intent, a missing data Uri or the capture action all count as a camera result.
    boolean isCamera = data == null || data.getData() == null || (data.getAction() != null && data.getAction().equals(MediaStore.ACTION_IMAGE_CAPTURE));

    if (isCamera) {
      // Posting to the main looper lets the dialog be built on the UI thread whichever thread
      // calls this.
      Handler handler = new Handler(Looper.getMainLooper());
      handler.post(() -> MessageDialogs.createDialog(ctx, null, ctx.getString(R.string.copy_camera_photos_to_gallery), ctx.getString(R.string.yes), ctx.getString(R.string.no), confirmed -> {
        if (confirmed) {
          saveToGallery(ctx, capturedPhoto);
        }
      }));
    }
  }
}
