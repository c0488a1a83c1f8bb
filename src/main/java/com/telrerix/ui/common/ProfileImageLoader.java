package com.telrerix.ui.common;

import android.content.Context;
import android.widget.ImageView;

import b.c.a.ImageLoader;

import com.telrerix.R;
import com.telrerix.app.AppGraph;
import com.telrerix.internals.model.User;
import com.telrerix.services.backend.ApiResponse;
import com.telrerix.ui.dialogs.MessageDialogs;
import com.telrerix.utils.NetworkUtils;
import com.telrerix.utils.StringUtils;

/**
 * Shows users' covers and avatars, with plain placeholders where a user has none, and the checks
 * and errors of the profile editors.
 */
public class ProfileImageLoader {

    public static void showCover(ImageView view, User user) {
        new ImageLoader.Builder(view.getContext()).build().load(user != null ? user.getCover() : null, view, R.drawable.placeholder_cover);
    }

    public static void loadCover(ImageView view, User user) {
        showCover(view, user);
    }

    public static void loadCoverImage(ImageView view, User user) {
        showCover(view, user);
    }

    public static void loadAvatar(Context context, ImageLoader loader, User user, ImageView view) {
        loader.load(user != null ? user.getPhoto() : null, view, R.drawable.placeholder_avatar);
    }

    public static void showAvatar(Context context, ImageView view, User user) {
        loadAvatar(context, new ImageLoader.Builder(context).build(), user, view);
    }

    public static void loadAvatar(Context context, ImageView view, User user) {
        showAvatar(context, view, user);
    }

    public static void loadAvatarImage(Context context, ImageView view, User user) {
        showAvatar(context, view, user);
    }

    /**
     * Only a signed-in user can edit a profile.
     */
    public static boolean canEditProfile(Context context) {
        return AppGraph.getInstance().getUserProfileManager().isSignedIn();
    }

    /**
     * True when online; otherwise tells the user and answers false.
     */
    public static boolean checkNetwork(Context context) {
        if (NetworkUtils.isOnline(context)) {
            return true;
        }
        MessageDialogs.showMessageRes(context, R.string.no_connection_error);
        return false;
    }

    /**
     * Shows the response's error, or the given message when it has none.
     */
    public static void showError(Context context, ApiResponse response, String title, String message) {
        String error = response.getErrorMessage();
        MessageDialogs.showHtmlMessage(context, title, StringUtils.isEmpty(error) ? message : error, null);
    }
}
