/*
 * Edits the account's user name and email, and offers password change and account deletion. The
 * save and cancel buttons are shown only while something differs from the loaded values. Two text
 * watchers compare trimmed input with the originals and set the dirty flags, which
 * updateSaveButtonVisibility and hasUnsavedChanges both read along with newPassword. Saving
 * validates the input, stages values in AppContext and observes the save task; a success re-reads
 * the originals and clears the flags. Deletion asks first and closes all fragments on success.
 */
package com.telrerix.ui.fragments.userprofile;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.OnClick;

import com.telrerix.R;
import com.telrerix.services.backend.ApiResponse;
import com.telrerix.utils.StringUtils;
import com.telrerix.utils.KeyboardUtils;
import com.telrerix.ui.common.ProfileImageLoader;
import com.telrerix.ui.dialogs.ConfirmDialog;
import com.telrerix.ui.dialogs.MessageDialogs;
import com.parse.ParseUser;

public class FragmentAccountSettings extends BaseToolbarFragment {

    @BindView(R.id.topScrollView) protected ScrollView topScrollView;
    @BindView(R.id.nickname) protected EditText nicknameEditView;
    @BindView(R.id.email) protected EditText emailEditView;
    @BindView(R.id.saveCancelButtonsLayout) protected LinearLayout saveCancelButtonsLayout;
    @BindView(R.id.saveButton) protected Button saveButton;
    @BindView(R.id.cancelButton) protected Button cancelButton;
    @BindView(R.id.passwordLayout) protected View passwordLayout;
    @BindView(R.id.deleteAccount) protected TextView deleteAccount;

    /**
     * Each flag is true while its field differs from the original; the watchers recompute the
     * first two on every change, so typing back the original clears them.
     */
    private boolean nicknameChanged, emailChanged, passwordChanged;
    private String originalNickname;
    private String originalEmail;
    /**
     * A non-null value counts as an unsaved change and is staged on save; resetDirtyFlags sets it
     * back to null.
     */
    private String newPassword = null;
    private String pendingPasswordConfirm = null;

    public FragmentAccountSettings() {
        setLayoutResource(R.layout.fragment_profile_account_settings);
    }

    private boolean hasUnsavedChanges() {
        // Uses the same condition as updateSaveButtonVisibility, so the buttons are visible
        // exactly when this returns true.
        if (emailChanged || nicknameChanged || passwordChanged || newPassword != null) return true;
        return false;
    }

    private void clearErrors() {
        nicknameEditView.setError(null);
        emailEditView.setError(null);
    }

    private void discardAndExit(Bundle data) {
        // The dialog data is ignored; staged AppContext edits are dropped before closing.
        AppContext.cancelChanges();
        getNavigator().closeFragment();
    }

    private void hideKeyboard(Bundle data) {
        // Serves as the dialog's no answer: the screen stays open and only the keyboard is closed.
        KeyboardUtils.hideKeyboard(getContext(), nicknameEditView.getWindowToken());
    }

    // account deletion finished
    private void onAccountDeleted(ApiResponse response) {
        // Any response hides progress after a delay of 200; success closes every fragment, a
        // failure shows its error and keeps the screen.
        hideProgressDelayed(200);
        if (response.isSuccess()) {
            getNavigator().closeAll();
        } else {
            ProfileImageLoader.showError(getContext(), response, AppContext.getErrorTitle(), AppContext.getErrorMessage());
        }
    }

    private void onDeleteConfirmed(boolean buttonYes) {
        if (buttonYes) {
            // Progress shows only after a yes; a no leaves the screen untouched.
            showProgress();

            // delete the account and wait for the result
            AppContext.getAccountManager().deleteAccount().observe(this, response -> onAccountDeleted(response));

        }
    }

    private void onUpdateResult(ApiResponse response) {
        // Non-final responses are skipped, so the progress stays up until the update completes.
        if (!response.isComplete()) return;
        hideProgress();
        if (response.isSuccess()) {
            Toast.makeText(this.getContext(), R.string.update_successful, Toast.LENGTH_SHORT).show();
            // The originals are re-read after a save, so later edits are compared against what was
            // saved rather than what was first loaded.
            originalNickname = AppContext.getAccountManager().getUserProfile().getUserName();
            originalEmail = ParseUser.getCurrentUser().getEmail();
            resetDirtyFlags();
        } else {
            // error while saving: show that error
            ProfileImageLoader.showError(getContext(), response, AppContext.getErrorTitle(), AppContext.getErrorMessage());
        }
    }

    private void confirmDiscard() {

        // check for changes
        if (hasUnsavedChanges()) {
            // ask user confirmation
            final ConfirmDialog dialog = ConfirmDialog.newInstance(0, R.string.close_without_save, R.string.yes, R.string.no);
            dialog.setOnYesListener(data -> {
                discardAndExit(data);
            });
            dialog.setOnNoListener(data -> {
                hideKeyboard(data);
            });
            dialog.show(getFragmentManager(), "dlg");
        } else {
            // Without unsaved changes, staged AppContext values are dropped and the screen closes
            // without a dialog.
            AppContext.cancelChanges();
            getNavigator().closeFragment();
        }
    }

    private void resetDirtyFlags() {
        // Clearing the flags before refreshing the buttons hides the save and cancel row.
        emailChanged = nicknameChanged = passwordChanged = false;
        newPassword = null;
        updateSaveButtonVisibility();
    }

    private void initFieldsAndWatchers() {
        originalNickname = AppContext.getAccountManager().getUserProfile().getUserName();
        originalEmail = ParseUser.getCurrentUser().getEmail();
        nicknameEditView.setText(originalNickname);
        emailEditView.setText(originalEmail);

        // The watchers are added after setText, so the initial setText calls do not run them.
        nicknameEditView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // With original "sam", the text "sam " trims to "sam" and stays unchanged, while
                // "sam2" sets the flag and shows the buttons.
                if (!charSequence.toString().trim().equals(originalNickname)) {
                    nicknameChanged = true;
                } else {
                    nicknameChanged = false;
                }
                updateSaveButtonVisibility();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

        emailEditView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!charSequence.toString().trim().equals(originalEmail)) {
                    emailChanged = true;
                } else {
                    emailChanged = false;
                }
                updateSaveButtonVisibility();
            }

            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });

    }

    private void updateSaveButtonVisibility() {
        if (nicknameChanged || emailChanged || passwordChanged || newPassword != null) {
            saveCancelButtonsLayout.setVisibility(View.VISIBLE);
        } else {
            saveCancelButtonsLayout.setVisibility(View.GONE);
        }
    }

    private boolean validateInputs() {
        // Errors are cleared first so a field fixed since the last attempt loses its old message;
        // the checks stop at the first failure and focus that field.
        clearErrors();

        // validate user name
        String name = nicknameEditView.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            nicknameEditView.setError(getString(R.string.you_must_enter_a_user_name));
            nicknameEditView.requestFocus();
            return false;
        }

        // validate email address
        name = emailEditView.getText().toString().trim();
        if (StringUtils.isEmpty(name)) {
            emailEditView.setError(getString(R.string.please_enter_your_email_address));
            emailEditView.requestFocus();
            return false;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(name).matches()) {
            emailEditView.setError(getString(R.string.this_email_address_is_invalid));
            emailEditView.requestFocus();
            return false;
        }

        return true;
    }

    @Override
    public boolean onBackPressed() {
        confirmDiscard();
        return true;
    }

    @Override
    protected void setupViews(ViewGroup container) {

        emailChanged = nicknameChanged = passwordChanged = false;
        AppContext.reloadUser();

        initFieldsAndWatchers();

        // scroll back to top
        topScrollView.scrollTo(0, 0);
    }

    /**
     * Uses the email loaded at setup or last saved, not an unsaved edit.
     */
    @OnClick void onChangeAccountPasswordLinkClick() {
        AppContext.changePassword(originalEmail);
    }

    @OnClick void onDeleteAccountClick() {
        String title = getString(R.string.delete_account_confirm);
        String info = getString(R.string.delete_account_confirm_info);
        String button = getString(R.string.delete);

        // The callback receives whether the delete button was confirmed.
        MessageDialogs.createConfirmDialog(getActivity(), title, info, button, confirmed -> {
            onDeleteConfirmed(confirmed);
        });
    }

    @OnClick void onEditModeCancelClick() {
        confirmDiscard();
    }

    @OnClick void onEditModeSaveClick() {
        // Validation runs before the change check, so an invalid field is reported even when
        // nothing changed.
        if (!validateInputs()) return;

        // check if something has changed
        if (!hasUnsavedChanges()) {
            // With no changes the screen stays open after the toast.
            Toast.makeText(getContext(), R.string.no_changes, Toast.LENGTH_SHORT).show();
            return;
        }

        if (ProfileImageLoader.checkNetwork(getContext())) {

            // save fields in application context
            AppContext.setUserName(nicknameEditView.getText().toString().trim());
            AppContext.setEmail(emailEditView.getText().toString().trim());

            // update password if it was changed
            if (newPassword != null) AppContext.setPassword(newPassword);

            // newPassword is staged only when it is non-null; progress is shown just before the
            // save is observed.
            showProgress();

            // observe save task
            AppContext.saveChanges().observe(this, result -> onUpdateResult(result));

        }

    }

    @Override
    protected void setupActionBar() {
        setToolbarTitle(R.string.account_settings);
    }

}
