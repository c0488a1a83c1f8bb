package com.telrerix.internals.model;

import org.parceler.Parcel;

/**
 * Another person as the social screens list them: an id and the public profile.
 */
@Parcel
public class User2 {
    String userId;
    User userInfo;

    public User2() {
    }

    public User2(String userId, User userInfo) {
        this.userId = userId;
        this.userInfo = userInfo;
    }

    public String getUserId() {
        return userId;
    }

    public User getUserInfo() {
        return userInfo;
    }
}
