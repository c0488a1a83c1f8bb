/*
 * Runs the first step of picking an image: it checks permissions, launches the CropImage chooser
 * for camera or gallery, then shows a preview or hands off to FragmentImagePickerCropper. Options
 * come from an ImagePickerBuilder that newInstance stores in the arguments. The flow goes
 * setupViews, requestCameraPermission, onActivityResult, an optional storage-permission round,
 * then onImageCaptured; request codes 109, 200 and 201 tie each request to its handler. Done
 * returns cropUri to the listener, while Edit opens the cropper, which reports to the same
 * listener itself.
 */
package com.telrerix.ui.fragments.imagepicker;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.util.FileUtils;
import com.telrerix.ui.base.ActionBarController;
import com.telrerix.ui.base.BaseFragment;
import com.theartofdev.edmodo.cropper.CropImage;

import org.parceler.Parcels;

import java.io.File;
import java.lang.ref.WeakReference;

public class FragmentImagePicker extends BaseFragment {

  @BindView(R.id.imagePreview)
  protected ImageView      imagePreview;

  private ImagePickerBuilder        builder;
  private ImagePickerListener       listener;

  /**
   * Only weakly held; if the task has been collected, get() returns null and no cancel is
   * attempted.
   */
  private WeakReference<ImageLoadTask> loadTask;
  /**
   * Set from the chooser result. openCropper also copies it into the arguments, so a rebuilt view
   * knows an image was already picked.
   */
  private Uri               originUri;
  private Uri               cropUri;
  private File              tempFile;
  /**
   * Kept so CameraGalleryHelper can tell a camera capture from a gallery pick.
   */
  private Intent            pickResultData;

  public FragmentImagePicker() {
    setLayoutId(R.layout.fragment_image_picker);
  }

  /**
   * Leaves the screen first. The listener hears only a Done, so cancel and permission-denied paths
   * end with no callback.
   */
  private void deliverResult(boolean isDone) {
    getNavigator().goBack();

    if (isDone && listener != null) {
      listener.onImagePicked(cropUri);
    }
  }

  public static FragmentImagePicker newInstance(@NonNull ImagePickerBuilder builder) {
    FragmentImagePicker fragment = new FragmentImagePicker();

    Bundle              args     = new Bundle();
    args.putParcelable("builder", Parcels.wrap(builder));
    fragment.setArguments(args);

    return fragment;
  }

  private void onDoneSelected() {
    deliverResult(true);
  }

  private void onImageCaptured() {

    tempFile = FileUtils.getAppFile(getContext(), "temp/imagePicker");
    tempFile.getParentFile().mkdirs();
    cropUri = Uri.fromFile(tempFile);

    if (builder.isPreviewAllowed()) {
      loadPreview(originUri);
    } else {
      openCropper();
    }

    // The gallery prompt runs in addition to the preview or cropper, not instead of it.
    if (builder.isSaveToGalleryFromCameraConfirmation()) {
      CameraGalleryHelper.offerGallerySave(getContext(), originUri, pickResultData);
    }
  }

  private void requestCameraPermission() {
    Context ctx = getContext();
    // The chooser launches only when both camera and external-write permission are granted.
    // Otherwise both are requested together under 109, and this method runs again on grant.
    if (ContextCompat.checkSelfPermission(ctx, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED && ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
      Intent chooserIntent = CropImage.getPickImageChooserIntent(ctx, ctx.getString(R.string.select_photo), false, true);
      startActivityForResult(chooserIntent, 200);
    } else {
      String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};
      requestPermissions(permissions, 109);
    }
  }

  private void openCropper() {
    if (originUri == null)
      return;

    // Stored in this fragment's arguments so that, when the user comes back from the cropper,
    // setupViews takes the originUri branch instead of starting a new pick.
    getArguments().putParcelable("originUri", originUri);

    FragmentImagePickerCropper f = FragmentImagePickerCropper.newInstance(originUri, builder);
    // The cropper gets this screen's listener so it can deliver its result directly.
    f.setListener(listener);
    getNavigator().showFragment(f);
  }

  private void loadPreview(Uri source) {
    if (source != null) {
      // Any previous load is cancelled before a new one starts, so only the latest source is
      // loading.
      ImageLoadTask lastTask = loadTask != null ? loadTask.get() : null;
      if (lastTask != null) {
        lastTask.cancel(true);
      }

      cropUri = Uri.fromFile(FileUtils.getAppFile(getContext(), "temp/imagePicker"));
      loadTask = new WeakReference<>(new ImageLoadTask(imagePreview, source, tempFile));
      // THREAD_POOL_EXECUTOR lets the load run alongside other AsyncTasks instead of queuing on
      // the default serial executor.
      loadTask.get().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Item ids 0 (Edit) and 1 (Done) are the ones onMenuItemSelected checks.
    menu.add(Menu.NONE, 0, Menu.NONE, R.string.edit).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    menu.add(Menu.NONE, 1, Menu.NONE, R.string.done).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    return true;
  }

  @Override
  public boolean onMenuItemSelected(MenuItem item) {
    if (item.getItemId() == 1) {
      onDoneSelected();
      return true;
    }

    if (item.getItemId() == 0) {
      openCropper();
      return true;
    }

    return false;
  }


  //
  // BaseFragment
  //
  @Override
  protected void setupViews(ViewGroup rootView) {
    // originUri is in the arguments only after openCropper stored it, so its presence means the
    // user is returning from the cropper.
    if (getArguments() != null) {
      originUri = getArguments().getParcelable("originUri");
      builder = Parcels.unwrap(getArguments().getParcelable("builder"));
    }

    if (originUri == null) {
      requestCameraPermission();

    } else {

      if (builder.isPreviewAllowed()) {
        loadPreview(originUri);
      } else {
        // Without a preview there is nothing to show on return, so the picker closes itself.
        getNavigator().goBack();
      }
    }
  }



  //
  // Public
  //
  public void setListener(ImagePickerListener listener) {
    this.listener = listener;
  }


  //
  // Fragment
  //
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (requestCode == 200) {
      // Result codes other than cancelled and OK are ignored and leave the screen open.
      if (resultCode == Activity.RESULT_CANCELED) {
        deliverResult(false);

      } else if (resultCode == Activity.RESULT_OK) {
        pickResultData = data;
        originUri = CropImage.getPickImageResultUri(getContext(), data);
        // Some picked Uris need READ_EXTERNAL_STORAGE; the flow then continues in
        // onRequestPermissionsResult under code 201.
        if (CropImage.isReadExternalStoragePermissionsRequired(getContext(), originUri)) {
          // request permissions and handle the result in onRequestPermissionsResult()
          requestPermissions(new String[] {Manifest.permission.READ_EXTERNAL_STORAGE}, 201);
        } else {
          onImageCaptured();
        }
      }

    }
  }


  //
  // BaseFragment
  //
  @Override
  public void onDestroyView() {
    // Restores what setupActionBar changed: the back arrow is hidden and the bottom bar shown.
    getActionBarController().setBackVisible(false);
    getBottomBar().setVisible(true);
    super.onDestroyView();
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
    if (requestCode == 109) {
      // An empty result, as when the request is interrupted, counts as denied, and so does any
      // single refusal. Example: {granted, denied} gives false.
      boolean granted = grantResults.length > 0;
      for (int result : grantResults) {
        if (result != PackageManager.PERMISSION_GRANTED) {
          granted = false;
        }
      }
      if (granted) {
        // Runs the check again, which now finds both permissions and launches the chooser.
        requestCameraPermission();
      } else {
        getMessageHelper().showMessage(getContext(), R.string.no_permissions_message);
        deliverResult(false);
      }

    } else if (requestCode == 201) {
      // Needs a picked Uri and the first result granted; otherwise the user is told and the picker
      // closes.
      if (this.originUri != null && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
        onImageCaptured();
      } else {
        getMessageHelper().showMessage(getContext(), R.string.no_permissions_message);
        deliverResult(false);
      }
    }
  }

  @Override
  protected void setupActionBar() {
    setTitle(R.string.select_photo);
    getActionBarController().setBackVisible(true);
    getActionBarController().setActionType(ActionBarController.MODE_BACK, false, false);

    getBottomBar().setVisible(false);
  }
}
