/*
 * Lets the user crop the picked image in a CropImageView before it is returned. setupViews reads
 * the source Uri and the builder from the arguments, sets shape, ratio lock and starting aspect
 * ratio, then loads the image asynchronously. The menu offers reset, rotate, flip and done, plus a
 * ratio submenu only when the builder allows a free ratio. Done saves the crop asynchronously to
 * an app temp file. The completion listener then closes both this screen and the picker beneath it
 * and passes a successful result's Uri to the listener.
 */
package com.telrerix.ui.fragments.imagepicker;

import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SubMenu;
import android.view.ViewGroup;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.util.FileUtils;
import com.telrerix.ui.base.ActionBarController;
import com.telrerix.ui.base.BaseFragment;
import com.theartofdev.edmodo.cropper.CropImageView;

import org.parceler.Parcels;

import java.io.File;

public class FragmentImagePickerCropper extends BaseFragment {

  @BindView(R.id.cropImageView)
  protected CropImageView   cropImageView;

  private Uri               sourceUri;
  /**
   * True while Custom may be chosen. It starts as the builder's free-ratio flag; a fixed-ratio
   * choice sets it true and Custom sets it false. Example: Custom, then Custom again does nothing
   * until Landscape, Portrait or Square is picked.
   */
  private boolean           freeRatioAllowed;
  /**
   * Exists only when the builder allows a free ratio, and the ratio handlers that touch it serve
   * items that exist only then.
   */
  private SubMenu           ratioMenu;

  private ImagePickerBuilder builder;
  private ImagePickerListener   listener;

  public FragmentImagePickerCropper() {
    setLayoutId(R.layout.fragment_image_picker_cropper);
  }

  private void onCropComplete(CropImageView view, CropImageView.CropResult result) {
    // Two goBack calls: the first removes this cropper, the second the picker under it. A failed
    // crop still leaves both screens but sends no callback.
    getNavigator().goBack();

    getNavigator().goBack();
    if (listener != null && result.isSuccessful()) {
      listener.onImagePicked(result.getUri());
    }
  }

  public static FragmentImagePickerCropper newInstance(Uri originalImageUri, ImagePickerBuilder builder) {
    FragmentImagePickerCropper fragment = new FragmentImagePickerCropper();

    Bundle              args     = new Bundle();
    args.putParcelable("IMAGE_URI", originalImageUri);
    args.putParcelable("builder", Parcels.wrap(builder));
    fragment.setArguments(args);

    return fragment;
  }

  /**
   * Each fixed choice locks the box to its ratio (4:3 here, 3:4 and 1:1 below) and re-enables
   * Custom.
   */
  private void selectLandscapeRatio() {
    ratioMenu.findItem(5).setChecked(true);

    cropImageView.setFixedAspectRatio(true);
    cropImageView.setAspectRatio(4, 3);
    freeRatioAllowed = true;
  }

  private void selectPortraitRatio() {
    ratioMenu.findItem(6).setChecked(true);

    cropImageView.setFixedAspectRatio(true);
    cropImageView.setAspectRatio(3, 4);
    freeRatioAllowed = true;
  }

  private void selectSquareRatio() {
    ratioMenu.findItem(7).setChecked(true);

    cropImageView.setFixedAspectRatio(true);
    cropImageView.setAspectRatio(1, 1);
    freeRatioAllowed = true;
  }

  private void selectCustomRatio() {
    ratioMenu.findItem(8).setChecked(true);

    // Unlocks the box so any ratio can be dragged.
    cropImageView.setFixedAspectRatio(false);
    freeRatioAllowed = false;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Ids: 9 reset, 4 ratio submenu, 5 to 8 the ratio choices, 3 rotate, 2 flip, 1 done;
    // onMenuItemSelected matches on these numbers.
    menu.add(Menu.NONE, 9, Menu.NONE, R.string.reset).setIcon(R.drawable.ic_refresh_white).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    if (builder.isCropperFreeRatioAllowed()) {
      ratioMenu = menu.addSubMenu(Menu.NONE, 4, Menu.NONE, getText(R.string.ratio)).setIcon(R.drawable.ic_grid_white);
      ratioMenu.getItem().setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
      ratioMenu.add(Menu.NONE, 5, Menu.NONE, R.string.landscape).setCheckable(true).setChecked(true);
      ratioMenu.add(Menu.NONE, 6, 1, R.string.portrait).setCheckable(true);
      ratioMenu.add(Menu.NONE, 7, 1, R.string.square).setCheckable(true);
      ratioMenu.add(Menu.NONE, 8, 2, R.string.custom).setCheckable(true);
      // Exclusive checking in the default group makes the four choices act as radio buttons, with
      // one checked at a time.
      ratioMenu.setGroupCheckable(Menu.NONE, true, true);
    }
    menu.add(Menu.NONE, 3, Menu.NONE, R.string.rotate).setIcon(R.drawable.ic_rotate_right_white).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    menu.add(Menu.NONE, 2, Menu.NONE, R.string.flip).setIcon(R.drawable.ic_flip).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    menu.add(Menu.NONE, 1, Menu.NONE, R.string.done).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
    return true;
  }

  @Override
  public boolean onMenuItemSelected(MenuItem item) {
    if (item.getItemId() == 1) {

      // A file left here by an earlier crop is deleted before the new save targets the same Uri;
      // the result arrives in onCropComplete.
      File tempFile = FileUtils.getAppFile(getContext(), "temp/imagePickerCrop");
      if (tempFile.exists()) {
        tempFile.delete();
      }
      cropImageView.saveCroppedImageAsync(Uri.fromFile(tempFile));
      return true;
    }

    if (item.getItemId() == 9) {
      cropImageView.resetCropRect();
      return true;
    }

    if (item.getItemId() == 2) {
      cropImageView.flipImageHorizontally();
      return true;
    }

    if (item.getItemId() == 3) {
      cropImageView.rotateImage(90);
      return true;
    }

    if (item.getItemId() == 5) {
      selectLandscapeRatio();
      return true;
    }

    if (item.getItemId() == 6) {
      selectPortraitRatio();
      return true;
    }

    if (item.getItemId() == 7) {
      selectSquareRatio();
      return true;
    }

    if (item.getItemId() == 8) {
      // The tap is consumed even when Custom is not available.
      if (freeRatioAllowed) {
        selectCustomRatio();
      }
      return true;
    }

    return false;
  }


  @Override
  public boolean onBackPressed() {
    // With preview off, an extra goBack runs before the base back handling.
    if (!this.builder.isPreviewAllowed) {
      getNavigator().goBack();
    }
    return super.onBackPressed();
  }

  //
  // BaseFragment
  //
  @Override
  protected void setupViews(ViewGroup rootView) {
    sourceUri = getArguments().getParcelable("IMAGE_URI");
    builder = Parcels.unwrap(getArguments().getParcelable("builder"));

    cropImageView.setGuidelines(CropImageView.Guidelines.ON);

    // The ratio stays locked unless the builder allows a free ratio, and freeRatioAllowed starts
    // from the same flag.
    cropImageView.setFixedAspectRatio(!builder.isCropperFreeRatioAllowed());
    freeRatioAllowed = builder.isCropperFreeRatioAllowed();

    // A circle crop forces 1:1 and ignores the builder's aspect values. Otherwise a builder ratio
    // of 16 and 9 starts the box at 16:9.
    if (builder.isCropperCircleShape()) {
      cropImageView.setCropShape(CropImageView.CropShape.OVAL);
      cropImageView.setAspectRatio(1, 1);
    } else {
      cropImageView.setCropShape(CropImageView.CropShape.RECTANGLE);
      cropImageView.setAspectRatio(builder.getCropperAspectRatioX(), builder.getCropperAspectRatioY());
    }

    cropImageView.setImageUriAsync(sourceUri);

    // Runs when saveCroppedImageAsync finishes, whether or not the crop succeeded.
    cropImageView.setOnCropImageCompleteListener(
        (view, result) -> {
          onCropComplete(view, result);
        });
  }


  //
  // Properties
  //
  public void setListener(ImagePickerListener listener) {
    this.listener = listener;
  }

  @Override
  public void onDestroyView() {
    // Reverses setupActionBar: the back arrow is hidden and the bottom bar shown.
    getActionBarController().setBackVisible(false);
    getBottomBar().setVisible(true);
    super.onDestroyView();
  }

  @Override
  protected void setupActionBar() {
    setTitle(R.string.edit);
    getActionBarController().setBackVisible(true);
    getActionBarController().setActionType(ActionBarController.MODE_BACK, false, false);

    getBottomBar().setVisible(false);
  }
}
