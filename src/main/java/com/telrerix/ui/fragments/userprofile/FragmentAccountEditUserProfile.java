/*
 * Lets a signed-in user edit display name, first and last name, bio, privacy, cover and avatar.
 * Edits are staged in AppContext and saved through a LiveData task. setupViews fills the form and
 * records the loaded values. Save and back both run checkForChanges, which compares the form
 * against those values and can only raise the shared hasChanges flag. Picking an image also raises
 * that flag and starts an upload, and imageTarget tells the result handler which view to update. A
 * successful save clears the flag and closes the screen; back with changes asks before calling
 * AppContext.cancelChanges.
 */
package com.telrerix.ui.fragments.userprofile;

import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LiveData;

import butterknife.BindView;
import butterknife.OnClick;

import com.telrerix.R;
import com.telrerix.services.backend.ApiResponse;
import com.telrerix.core.logging.ErrorLogger;
import com.telrerix.utils.KeyboardUtils;
import com.telrerix.internals.model.User;
import com.telrerix.internals.model.UserProfilePrivate;
import com.telrerix.ui.base.ActionBarController;
import com.telrerix.ui.common.ProfileImageLoader;
import com.telrerix.ui.dialogs.ConfirmDialog;
import com.telrerix.ui.dialogs.MessageDialogs;
import com.telrerix.ui.fragments.imagepicker.FragmentImagePicker;
import com.telrerix.ui.fragments.imagepicker.ImagePickerBuilder;

public class FragmentAccountEditUserProfile extends BaseToolbarFragment {

    @BindView(R.id.topScrollView) protected ScrollView topScrollView;
    @BindView(R.id.coverImageView) protected ImageView coverImageView;
    @BindView(R.id.avatarImageView) protected ImageView avatarImageView;
    @BindView(R.id.changeAvatarLink) protected TextView changeAvatarLink;
    @BindView(R.id.changeCoverLink) protected TextView changeCoverLink;

    @BindView(R.id.displayName) protected EditText displayNameEditView;
    @BindView(R.id.firstName) protected EditText firstNameEditView;
    @BindView(R.id.lastName) protected EditText lastNameEditView;
    @BindView(R.id.bio) protected EditText bioEditView;
    @BindView(R.id.publicSwitcher) protected Switch publicSwitcher;

    /**
     * Values as loaded by populateFields; the change check compares the form against them, and
     * they stay null when no profile was available.
     */
    private String originalDisplayName;
    private String originalFirstName;
    private String originalLastName;
    private String originalBio;
    private boolean originalIsPublic;
    /**
     * Sticky dirty flag: it is set by checkForChanges or by a picked image and cleared only by a
     * successful save, so undoing a text edit after picking an image still counts as a change.
     */
    private boolean hasChanges;

    /**
     * Set by openImagePicker before the picker opens and read later by uploadImage and
     * onImageLoaded, so it must hold the target of the most recent pick.
     */
    private int imageTarget; // 0 = cover, 1 = avatar

    public FragmentAccountEditUserProfile() {
        ErrorLogger.log("FragmentAccountEditUserProfile", "FragmentAccountEditUserProfile()");
        setLayoutResource(R.layout.fragment_profile_edit_user_profile);
    }

    /**
     * Any differing text field marks a change; the privacy switch is checked only when all four
     * texts match, and is skipped if the view is not bound.
     */
    private void checkForChanges() {
        boolean changed = false;
        // compare text fields
        if (hasFieldChanged(originalDisplayName, displayNameEditView) ||
            hasFieldChanged(originalFirstName, firstNameEditView) ||
            hasFieldChanged(originalLastName, lastNameEditView) ||
            hasFieldChanged(originalBio, bioEditView ) ) {
            changed = true;
        } else {
            // check profile privacy
            if ((publicSwitcher != null) && (originalIsPublic != publicSwitcher.isChecked())) changed = true;
        }
        if (changed) this.hasChanges = true; // never reset to false here
    }

    // compare original value with trimmed text of edit view
    private boolean hasFieldChanged(String originalValue, EditText editText) {
        // A null original never equals the edit text, so a field whose loaded value was null
        // counts as changed; for example, an original "Ann" with text " Ann " trims to "Ann" and
        // counts as unchanged.
        if (!editText.getText().toString().trim().equals(originalValue)) return true;
        return false;
    }

    /**
     * The dialog data is not used; staged AppContext edits are dropped before the fragment closes.
     */
    private void discardAndExit(Bundle data) {
        AppContext.cancelChanges();
        getNavigator().closeFragment();
    }

    private void onSaveResult(ApiResponse response) {
        // Emissions before completion are ignored, so the progress stays up until the final
        // response arrives.
        if (!response.isComplete()) return;
        hideProgress();
        if (response.isSuccess()) {
            // saved: close without prompting
            hasChanges = false;
            getNavigator().closeFragment();
        } else {
            // error : show message
            ProfileImageLoader.showError(getContext(), response, AppContext.getErrorTitle(), AppContext.getErrorMessage());
        }
    }

    private void onImageLoaded(Bitmap result) {
        hideProgress();
        if (result != null) {
            // For a cover, the returned bitmap is not shown directly and the cover is redrawn from
            // AppContext.getUser(); an avatar bitmap is set at once. A null result only hides the
            // progress.
            if (imageTarget == 0) {
                ProfileImageLoader.showCover(coverImageView, AppContext.getUser());
            } else {
                avatarImageView.setImageBitmap(result);
            }
        }
    }

    private void onImagePicked(Uri imageUri) {
        if (imageUri != null) {
            // Set as soon as a URI arrives, whatever the upload result turns out to be.
            hasChanges = true;
            uploadImage(imageUri);
        }
    }

    private void onPreSave() {
    }

    private void onEditModeSaveClick() {
        if (!saveInput()) return;

        // check if something has changed
        ErrorLogger.log("FragmentAccountEditUserProfile", "checkForChanges()");
        checkForChanges();

        // With nothing changed, the screen closes after a toast instead of saving.
        if (! hasChanges) {
            Toast.makeText(getContext(), R.string.no_changes, Toast.LENGTH_SHORT).show();
            getNavigator().closeFragment();
            return;
        }

        // When checkNetwork returns false, nothing is staged, no progress is shown and the screen
        // stays open.
        if (ProfileImageLoader.checkNetwork(getContext())) {

            // save fields in application context
            AppContext.setDisplayName(displayNameEditView.getText().toString());
            AppContext.setFirstName(firstNameEditView.getText().toString());
            AppContext.setLastName(lastNameEditView.getText().toString());
            AppContext.setBio(bioEditView.getText().toString());
            AppContext.setPublic(publicSwitcher.isChecked());

            showProgress();

            // observe save task
            AppContext.saveChanges().observe(this, result -> onSaveResult(result));

        }

    }

    private void confirmDiscard() {
        // check for changes
        checkForChanges();
        // With no changes, the staged values are dropped and the screen closes without asking.
        if (!hasChanges) {
            AppContext.cancelChanges();
            getNavigator().closeFragment();
            return;
        }

        // ask user confirmation
        final ConfirmDialog dialog = ConfirmDialog.newInstance(0, R.string.cancel_confirm, R.string.yes, R.string.no);
        // Only the yes answer is handled; no leaves the screen open with the edits intact.
        dialog.setOnYesListener(data -> {
            discardAndExit(data);
        });
        dialog.show(getFragmentManager(), "dlg");
    }

    private void uploadImage(Uri imageUri) {
        LiveData<Bitmap> task;
        // The loader is chosen by imageTarget, so openImagePicker must have set it for this pick.
        if (imageTarget == 0) task = AppContext.loadCoverImage(imageUri);
        else task = AppContext.loadPhotoImage(imageUri);

        // Progress is shown before observing, and onImageLoaded hides it whatever the result.
        showProgress();
        task.observe(this, result -> {
            onImageLoaded(result);
        });

    }

    private void openImagePicker(int target) {
        imageTarget = target;
        ImagePickerBuilder builder = new ImagePickerBuilder();

        // The cover crop is fixed at 3:2, so a 300-pixel-wide crop is 200 pixels high; the avatar
        // crop uses a circle with no ratio set, and preview is off for both.
        if (target == 0) {
            // cover
            builder.setPreviewAllowed(false);
            builder.setCropperAspectRatioX(3);
            builder.setCropperAspectRatioY(2);
        } else {
            builder.setPreviewAllowed(false);
            builder.setCropperCircleShape(true);
        }

        FragmentImagePicker fragment = FragmentImagePicker.newInstance(builder);
        fragment.setListener(imageUri -> {
            onImagePicked(imageUri);
        });
        // The picker is pushed on top of this fragment, and its listener passes the chosen URI to
        // onImagePicked.
        getNavigator().pushFragment(fragment);
    }

    private void populateFields() {
        UserProfilePrivate user = AppContext.getAccountManager().getUserProfile();
        // Without a profile, the form and images stay as laid out and the originals stay null.
        if (user == null) {
            return;
        }
        originalDisplayName = user.getDisplayName();
        originalFirstName = user.getFirstName();
        originalLastName = user.getLastName();
        originalBio = user.getBio();
        originalIsPublic = user.getPrivacyIsPublic();

        displayNameEditView.setText(originalDisplayName);
        firstNameEditView.setText(originalFirstName);
        lastNameEditView.setText(originalLastName);
        bioEditView.setText(originalBio);
        publicSwitcher.setChecked(originalIsPublic);

        // show cover: the user's cover if set, else the profile's
        User parseUser = AppContext.getUser();
        if (parseUser.getCover() == null) {
            ProfileImageLoader.showCover(coverImageView, user);
        } else {
            ProfileImageLoader.showCover(coverImageView, parseUser);
        }

        // show avatar: the user's photo if set, else the profile's
        if (parseUser.getPhoto() == null) {
            ProfileImageLoader.showAvatar(getContext(), avatarImageView, user);
        } else {
            avatarImageView.setImageBitmap(parseUser.getPhotoBitmap());
        }
    }

    private boolean saveInput() {
        onPreSave();
        return true;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item id 1 is the id onMenuItemSelected maps to the save action, so the two must stay
        // equal.
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.save)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case 1:
                onEditModeSaveClick();
                return true;
        }
        return false;
    }

    @Override
    public boolean onBackPressed() {
        confirmDiscard();
        // Returning true consumes the back press, so this path closes the fragment only through
        // confirmDiscard.
        return true;
    }

    @Override
    protected void setupViews(ViewGroup container) {
        // load the user if not loaded yet
        if (AppContext.getUser() == null) AppContext.reloadUser();

        // can edit only if signed
        if (!AppContext.getAccountManager().isSignedIn()) {
            // The sign-in check comes before populateFields, so a signed-out user never gets a
            // filled form.
            getNavigator().closeFragment();
            return;
        }

        populateFields();

        // scroll back to top
        topScrollView.scrollTo(0, 0);
    }

    @OnClick void onChangeAvatarLinkClick() {
        openImagePicker(1);
    }

    @OnClick void onChangeCoverLinkClick() {
        openImagePicker(0);
    }

    @OnClick void onPublicOptionClick() {
        MessageDialogs.showMessageRes(getActivity(), R.string.make_profile_public_info);
    }

    @Override
    public void onDestroyView() {
        // Closes the soft keyboard with the bio field's window token before the base class
        // destroys the view.
        KeyboardUtils.hideKeyboard(bioEditView.getContext(), bioEditView.getWindowToken());
        super.onDestroyView();
    }

    @Override
    protected void setupActionBar() {
        setToolbarTitle(R.string.edit_user_profile);
        getActionBarController().setMode(ActionBarController.MODE_BACK, false, false);
    }

}
