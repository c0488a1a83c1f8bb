/*
 * Gives the profile pages a single entry point to the account and to each other. The static
 * members look up the app-wide graph for the UserProfileManager, the context and the
 * CommentActionController, so they work without an instance. Each instance serves one
 * FragmentUserProfileRoot: it forwards navigation requests to it and keeps its own LocationState.
 * The getSession and getProfileRepository instance methods return the same app-wide objects as the
 * static getters.
 */
package com.telrerix.ui.fragments.userprofile;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;

import com.telrerix.R;
import com.telrerix.app.AppGraph;
import com.telrerix.core.account.UserProfileManager;
import com.telrerix.internals.model.User;
import com.telrerix.logic.routes.LocationState;
import com.telrerix.services.backend.ApiResponse;
import com.telrerix.ui.base.ToastUtils;

/**
 * What the profile pages reach: statically, the account manager and the edits it stages; through
 * the instance each page gets from its ProfileState, the session, the location and the other
 * profile pages.
 */
public class AppContext {
    private final FragmentUserProfileRoot root;
    /**
     * One LocationState per AppContext; since each ProfileState builds its own AppContext, each
     * profile root gets a separate location state.
     */
    private final LocationState locationState = new LocationState();

    AppContext(FragmentUserProfileRoot root) {
        this.root = root;
    }

    // region the account, for every profile screen

    public static UserProfileManager getAccountManager() {
        // Looked up on every call rather than cached, so each static call gets whatever manager
        // the graph holds at that moment.
        return AppGraph.getInstance().getUserProfileManager();
    }

    private static Context context() {
        return AppGraph.getInstance().getContext();
    }

    public static String getErrorTitle() {
        return context().getString(R.string.account_error_title);
    }

    public static String getErrorMessage() {
        return context().getString(R.string.account_error_message);
    }

    public static void reloadUser() {
        getAccountManager().reloadUser();
    }

    public static void cancelChanges() {
        getAccountManager().cancelChanges();
    }

    /**
     * Asks the sign-in server to mail a password reset link to the address, and tells the user how
     * that went.
     */
    public static void changePassword(String email) {
        LiveData<ApiResponse> task = getAccountManager().requestPasswordReset(email);
        // A static method has no lifecycle owner, so observeForever is used and the observer
        // detaches itself once a finished response arrives.
        task.observeForever(new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse response) {
                // Unfinished responses are ignored and the observer stays attached until the final
                // one arrives.
                if (!response.isFinished()) {
                    return;
                }
                // Detached before the toast, so the result is reported only once even if the
                // LiveData posts again.
                task.removeObserver(this);
                if (response.isSuccessful()) {
                    // The address the user entered is put into the success message.
                    ToastUtils.showToast(context(), context().getString(R.string.account_password_reset_sent, email));
                } else {
                    ToastUtils.showError(context(), response.getErrorMessage());
                }
            }
        });
    }

    public static void setUserName(String userName) {
        getAccountManager().setUserName(userName);
    }

    public static void setEmail(String email) {
        getAccountManager().setEmail(email);
    }

    public static void setPassword(String password) {
        getAccountManager().setPassword(password);
    }

    public static void setDisplayName(String displayName) {
        getAccountManager().setDisplayName(displayName);
    }

    public static void setFirstName(String firstName) {
        getAccountManager().setFirstName(firstName);
    }

    public static void setLastName(String lastName) {
        getAccountManager().setLastName(lastName);
    }

    public static void setBio(String bio) {
        getAccountManager().setBio(bio);
    }

    public static void setPublic(boolean isPublic) {
        getAccountManager().setPublic(isPublic);
    }

    /**
     * The setters above only stage edits; this sends them and returns a LiveData the caller can
     * watch for the result.
     */
    public static LiveData<ApiResponse> saveChanges() {
        return getAccountManager().saveChanges();
    }

    /**
     * The user with the staged edits; null when nothing is staged.
     */
    public static User getUser() {
        return getAccountManager().getEditedUser();
    }

    public static LiveData<Bitmap> loadCoverImage(Uri imageUri) {
        return getAccountManager().loadCoverImage(imageUri);
    }

    public static LiveData<Bitmap> loadPhotoImage(Uri imageUri) {
        return getAccountManager().loadPhotoImage(imageUri);
    }

    /**
     * Returns the app-wide CommentActionController, which holds the user's check-ins, comments,
     * notes and custom waypoints.
     */
    public static CommentActionController getCheckInsManager() {
        return AppGraph.getInstance().getCommentActionController();
    }

    // endregion

    // region the profile pages

    public UserProfileManager getSession() {
        // The same manager as getAccountManager, reached through the page's AppContext.
        return getAccountManager();
    }

    public LocationState getLocationState() {
        return locationState;
    }

    public CommentActionController getProfileRepository() {
        return getCheckInsManager();
    }

    /**
     * Each open method forwards to the root, which shows the matching page.
     */
    public void openAccountSettings() {
        root.showAccountSettings();
    }

    public void openEditProfile() {
        root.showEditProfile();
    }

    public void openSocialSettings() {
        root.showSocialSettings();
    }

    public void openCheckIns() {
        root.showCheckIns();
    }

    public void openComments() {
        root.showComments();
    }

    public void openNotes() {
        root.showNotes();
    }

    public void openCustomWaypoints() {
        root.showCustomWaypoints();
    }

    // endregion
}
