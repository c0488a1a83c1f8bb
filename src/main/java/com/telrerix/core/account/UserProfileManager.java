package com.telrerix.core.account;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.parse.Parse;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.telrerix.R;
import com.telrerix.core.logging.ErrorLogger;
import com.telrerix.internals.model.User;
import com.telrerix.internals.model.UserProfilePrivate;
import com.telrerix.services.backend.ApiResponse;
import com.telrerix.services.backend.StatusCode;
import com.telrerix.stubs.AppServer;
import com.telrerix.stubs.ParseServerStandIn;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;
import java.util.concurrent.ExecutorService;

import okhttp3.OkHttpClient;

/**
 * The signed-in user: signs up, in and out through the Parse SDK, keeps the user's private profile
 * (read from the Parse user's fields), stages the edits of the profile screens and saves them, and
 * puts the user's public profile on the app's server so that other people find the user there.
 * Server work runs on the executor; results come as LiveData.
 */
public class UserProfileManager {
    private static final String KEY_DISPLAY_NAME = "displayName";
    private static final String KEY_FIRST_NAME = "firstName";
    private static final String KEY_LAST_NAME = "lastName";
    private static final String KEY_BIO = "bio";
    private static final String KEY_PUBLIC = "privacyIsPublic";
    private static final String KEY_COVER = "cover";
    private static final String KEY_PHOTO = "photo";
    private static final String KEY_SHOW_CHECKINS = "showCheckins";
    private static final String KEY_CHECKINS_FROM = "checkinsDateRangeFrom";
    private static final String KEY_CHECKINS_TO = "checkinsDateRangeTo";

    private static boolean parseInitialized;

    private final Context context;
    private final AppServer server;
    private final ExecutorService executor;
    private final MutableLiveData<ApiResponse> profileState = new MutableLiveData<>();

    private UserProfilePrivate profile;
    /** Edits staged by the profile screens; null when none. */
    private User editedUser;
    private String editedEmail;
    private String editedPassword;

    public UserProfileManager(Context context, AppServer server, ExecutorService executor) {
        this.context = context;
        this.server = server;
        this.executor = executor;
        initParse(context);
    }

    /**
     * The SDK can be set up once per process; later calls keep the first setup.
     */
    private static synchronized void initParse(Context context) {
        if (parseInitialized) {
            return;
        }
        OkHttpClient.Builder http = new OkHttpClient.Builder().addInterceptor(ParseServerStandIn.get());
        Parse.initialize(new Parse.Configuration.Builder(context)
                .applicationId(context.getString(R.string.parse_application_id))
                .server(context.getString(R.string.parse_server_url))
                .clientBuilder(http)
                .build());
        parseInitialized = true;
    }

    // region the signed-in user

    public boolean isSignedIn() {
        return ParseUser.getCurrentUser() != null;
    }

    /**
     * The Parse user's objectId, which is also the user's id on the app's server; null when signed
     * out.
     */
    public String getUserId() {
        ParseUser user = ParseUser.getCurrentUser();
        return user != null ? user.getObjectId() : null;
    }

    /**
     * The signed-in user's profile, the same object until the user changes; null when signed out.
     */
    public synchronized UserProfilePrivate getUserProfilePrivate() {
        ParseUser user = ParseUser.getCurrentUser();
        if (user == null) {
            profile = null;
        } else if (profile == null || !user.getObjectId().equals(profile.getUserId())) {
            profile = new UserProfilePrivate();
            readProfile(profile, user);
        }
        return profile;
    }

    public UserProfilePrivate getPrivateProfile() {
        return getUserProfilePrivate();
    }

    public UserProfilePrivate getUserProfile() {
        return getUserProfilePrivate();
    }

    /**
     * Posted on every sign in, sign out and profile change.
     */
    public LiveData<ApiResponse> getProfileState() {
        return profileState;
    }

    // endregion

    // region signing up, in and out

    /**
     * Signs in with a user name or an email address.
     */
    public LiveData<ApiResponse> signIn(String nameOrEmail, String password) {
        return run(() -> {
            ParseUser.logIn(nameOrEmail, password);
            onSignedIn();
        });
    }

    public LiveData<ApiResponse> signUp(String userName, String email, String password) {
        return run(() -> {
            ParseUser user = new ParseUser();
            user.setUsername(userName);
            user.setEmail(email);
            user.setPassword(password);
            user.signUp();
            onSignedIn();
        });
    }

    public LiveData<ApiResponse> signOut() {
        return run(() -> {
            ParseUser.logOut();
            onSignedOut();
        });
    }

    /**
     * Deletes the account on both servers and signs out. Posts only the finished answer.
     */
    public LiveData<ApiResponse> deleteAccount() {
        MutableLiveData<ApiResponse> result = new MutableLiveData<>();
        executor.execute(() -> result.postValue(attempt(() -> {
            ParseUser user = ParseUser.getCurrentUser();
            if (user == null) {
                throw new NotSignedIn();
            }
            String id = user.getObjectId();
            user.delete();
            try {
                server.deleteUser(id);
            } catch (IOException e) {
                // the sign-in account is gone either way; the app's server may never have had it
                ErrorLogger.logException(e);
            }
            ParseUser.logOut();
            onSignedOut();
        })));
        return result;
    }

    public LiveData<ApiResponse> requestPasswordReset(String email) {
        return run(() -> ParseUser.requestPasswordReset(email));
    }

    private void onSignedIn() {
        ParseUser user = ParseUser.getCurrentUser();
        synchronized (this) {
            profile = null;
            clearEdits();
        }
        try {
            server.putUser(user.getObjectId(), publicProfile(getUserProfilePrivate()));
        } catch (IOException e) {
            // the app's server gets the profile with the next save
            ErrorLogger.logException(e);
        }
        profileState.postValue(ApiResponse.success());
    }

    private void onSignedOut() {
        synchronized (this) {
            profile = null;
            clearEdits();
        }
        profileState.postValue(ApiResponse.success());
    }

    // endregion

    // region edits staged by the profile screens

    /**
     * The user with the staged edits, or null when nothing is staged.
     */
    public synchronized User getEditedUser() {
        return editedUser;
    }

    /**
     * Starts the edits anew from the signed-in user's profile.
     */
    public synchronized void reloadUser() {
        clearEdits();
        UserProfilePrivate current = getUserProfilePrivate();
        if (current != null) {
            editedUser = new User();
            copyUser(current, editedUser);
        }
    }

    public synchronized void cancelChanges() {
        clearEdits();
    }

    private void clearEdits() {
        editedUser = null;
        editedEmail = null;
        editedPassword = null;
    }

    private User edits() {
        if (editedUser == null) {
            editedUser = new User();
            UserProfilePrivate current = getUserProfilePrivate();
            if (current != null) {
                copyUser(current, editedUser);
            }
        }
        return editedUser;
    }

    public synchronized void setUserName(String userName) {
        edits().setUserName(userName);
    }

    public synchronized void setEmail(String email) {
        editedEmail = email;
    }

    public synchronized void setPassword(String password) {
        editedPassword = password;
    }

    public synchronized void setDisplayName(String displayName) {
        edits().setDisplayName(displayName);
    }

    public synchronized void setFirstName(String firstName) {
        edits().setFirstName(firstName);
    }

    public synchronized void setLastName(String lastName) {
        edits().setLastName(lastName);
    }

    public synchronized void setBio(String bio) {
        edits().setBio(bio);
    }

    public synchronized void setPublic(boolean isPublic) {
        edits().setPrivacyIsPublic(isPublic);
    }

    /**
     * Saves the staged edits to the Parse user and the public profile to the app's server. A
     * refused save leaves the Parse user as it was and keeps the edits.
     */
    public LiveData<ApiResponse> saveChanges() {
        final User edits;
        final String email;
        final String password;
        synchronized (this) {
            edits = editedUser;
            email = editedEmail;
            password = editedPassword;
        }
        return run(() -> {
            ParseUser user = ParseUser.getCurrentUser();
            if (user == null) {
                throw new NotSignedIn();
            }
            try {
                if (edits != null) {
                    writeUser(edits, user);
                }
                if (email != null) {
                    user.setEmail(email);
                }
                if (password != null) {
                    user.setPassword(password);
                }
                user.save();
            } catch (ParseException e) {
                user.revert();
                throw e;
            }
            synchronized (this) {
                clearEdits();
            }
            onProfileSaved(user);
        });
    }

    /**
     * Stores the check-in sharing settings on the Parse user and on the app's server.
     */
    public LiveData<ApiResponse> saveSettings(UserProfilePrivate settings) {
        final boolean show = settings.isShowCheckinsHistory();
        final Date from = settings.getCheckinsDateRangeFrom();
        final Date to = settings.getCheckinsDateRangeTo();
        return run(() -> {
            ParseUser user = ParseUser.getCurrentUser();
            if (user == null) {
                throw new NotSignedIn();
            }
            user.put(KEY_SHOW_CHECKINS, show);
            putOrRemove(user, KEY_CHECKINS_FROM, from);
            putOrRemove(user, KEY_CHECKINS_TO, to);
            try {
                user.save();
            } catch (ParseException e) {
                user.revert();
                throw e;
            }
            server.saveCheckinSettings(user.getObjectId(), show, from, to);
            onProfileSaved(user);
        });
    }

    private void onProfileSaved(ParseUser user) throws IOException {
        UserProfilePrivate current = getUserProfilePrivate();
        synchronized (this) {
            readProfile(current, user);
        }
        server.putUser(user.getObjectId(), publicProfile(current));
        profileState.postValue(ApiResponse.success());
    }

    public LiveData<Bitmap> loadCoverImage(Uri imageUri) {
        return loadImage(imageUri, true);
    }

    public LiveData<Bitmap> loadPhotoImage(Uri imageUri) {
        return loadImage(imageUri, false);
    }

    /**
     * Copies the picked image into the app's files and stages it as the cover or the photo. Posts
     * the image, or null when it cannot be read.
     */
    private LiveData<Bitmap> loadImage(Uri imageUri, boolean cover) {
        MutableLiveData<Bitmap> result = new MutableLiveData<>();
        executor.execute(() -> {
            Bitmap bitmap = null;
            File dir = new File(context.getFilesDir(), "profile");
            File file = new File(dir, (cover ? "cover_" : "photo_") + System.currentTimeMillis());
            try (InputStream in = open(imageUri)) {
                dir.mkdirs();
                try (OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int count;
                    while ((count = in.read(buffer)) > 0) {
                        out.write(buffer, 0, count);
                    }
                }
                try (InputStream saved = new FileInputStream(file)) {
                    bitmap = BitmapFactory.decodeStream(saved);
                }
            } catch (IOException e) {
                ErrorLogger.logException(e);
            }
            if (bitmap != null) {
                String uri = Uri.fromFile(file).toString();
                synchronized (this) {
                    if (cover) {
                        edits().setCover(uri);
                    } else {
                        edits().setPhoto(uri);
                    }
                }
            } else {
                file.delete();
            }
            result.postValue(bitmap);
        });
        return result;
    }

    private InputStream open(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) {
            return new FileInputStream(uri.getPath());
        }
        InputStream in = context.getContentResolver().openInputStream(uri);
        if (in == null) {
            throw new IOException("Cannot read " + uri);
        }
        return in;
    }

    // endregion

    // region Parse user fields

    private static String text(ParseUser user, String key) {
        String value = user.has(key) ? user.getString(key) : null;
        return value != null ? value : "";
    }

    private static void putOrRemove(ParseUser user, String key, Object value) {
        if (value == null) {
            user.remove(key);
        } else {
            user.put(key, value);
        }
    }

    /**
     * Unset texts read as empty.
     */
    private static void readProfile(UserProfilePrivate target, ParseUser user) {
        target.setUserId(user.getObjectId());
        target.setUserName(user.getUsername());
        target.setDisplayName(text(user, KEY_DISPLAY_NAME));
        target.setFirstName(text(user, KEY_FIRST_NAME));
        target.setLastName(text(user, KEY_LAST_NAME));
        target.setBio(text(user, KEY_BIO));
        target.setPrivacyIsPublic(user.has(KEY_PUBLIC) && user.getBoolean(KEY_PUBLIC));
        target.setCover(user.has(KEY_COVER) ? user.getString(KEY_COVER) : null);
        target.setPhoto(user.has(KEY_PHOTO) ? user.getString(KEY_PHOTO) : null);
        target.setShowCheckins(!user.has(KEY_SHOW_CHECKINS) || user.getBoolean(KEY_SHOW_CHECKINS));
        target.setCheckinsDateRangeFrom(user.has(KEY_CHECKINS_FROM) ? user.getDate(KEY_CHECKINS_FROM) : null);
        target.setCheckinsDateRangeTo(user.has(KEY_CHECKINS_TO) ? user.getDate(KEY_CHECKINS_TO) : null);
    }

    private static void writeUser(User source, ParseUser user) {
        if (source.getUserName() != null && !source.getUserName().equals(user.getUsername())) {
            user.setUsername(source.getUserName());
        }
        putOrRemove(user, KEY_DISPLAY_NAME, source.getDisplayName());
        putOrRemove(user, KEY_FIRST_NAME, source.getFirstName());
        putOrRemove(user, KEY_LAST_NAME, source.getLastName());
        putOrRemove(user, KEY_BIO, source.getBio());
        user.put(KEY_PUBLIC, source.getPrivacyIsPublic());
        putOrRemove(user, KEY_COVER, source.getCover());
        putOrRemove(user, KEY_PHOTO, source.getPhoto());
    }

    private static void copyUser(User source, User target) {
        target.setUserName(source.getUserName());
        target.setDisplayName(source.getDisplayName());
        target.setFirstName(source.getFirstName());
        target.setLastName(source.getLastName());
        target.setBio(source.getBio());
        target.setPrivacyIsPublic(source.getPrivacyIsPublic());
        target.setCover(source.getCover());
        target.setPhoto(source.getPhoto());
    }

    private static User publicProfile(UserProfilePrivate source) {
        User user = new User();
        copyUser(source, user);
        return user;
    }

    // endregion

    // region running calls

    private interface Call {
        void run() throws Exception;
    }

    private static class NotSignedIn extends Exception {
    }

    /**
     * Posts a running answer, then runs the call on the executor and posts its finished answer.
     */
    private LiveData<ApiResponse> run(Call call) {
        MutableLiveData<ApiResponse> result = new MutableLiveData<>(ApiResponse.running());
        executor.execute(() -> result.postValue(attempt(call)));
        return result;
    }

    private static ApiResponse attempt(Call call) {
        try {
            call.run();
            return ApiResponse.success();
        } catch (NotSignedIn e) {
            return new ApiResponse(StatusCode.StatusNotSignedIn);
        } catch (ParseException e) {
            return ApiResponse.error(e.getMessage());
        } catch (Exception e) {
            ErrorLogger.logException(e);
            return ApiResponse.error(e.getMessage());
        }
    }

    // endregion
}
