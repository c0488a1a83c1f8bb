/*
 * A user's public profile, held in mutable fields that callers fill through setters. Parceler uses
 * the no-argument constructor and the package-visible fields to pass it between components.
 * getFinalName picks the name used for display and sorting, and getPhotoBitmap decodes the photo
 * from its file URI on each call.
 */
package com.telrerix.internals.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import org.parceler.Parcel;

/**
 * A person's public profile: names, bio and images. Images are file URIs, null when not set.
 */
@Parcel
public class User {
    String userName;
    String displayName;
    String firstName;
    String lastName;
    String bio;
    boolean privacyIsPublic;
    String cover;
    String photo;

    public User() {
    }

    public User(String userName, String displayName) {
        this.userName = userName;
        this.displayName = displayName;
    }

    /**
     * The display name when set, else the user name.
     */
    public String getFinalName() {
        // An empty display name counts as unset: displayName "" with userName "hiker1" gives
        // "hiker1", and both null gives null.
        return displayName != null && !displayName.isEmpty() ? displayName : userName;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getBio() {
        return bio;
    }

    public void setBio(String bio) {
        this.bio = bio;
    }

    public boolean getPrivacyIsPublic() {
        return privacyIsPublic;
    }

    public void setPrivacyIsPublic(boolean privacyIsPublic) {
        this.privacyIsPublic = privacyIsPublic;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public Bitmap getPhotoBitmap() {
        return photo == null ? null : BitmapFactory.decodeFile(Uri.parse(photo).getPath());
    }
}
