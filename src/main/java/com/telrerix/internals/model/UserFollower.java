package com.telrerix.internals.model;

import org.parceler.Parcel;

/**
 * A person who follows the signed-in user.
 */
@Parcel
public class UserFollower extends User2 {

    public UserFollower() {
    }

    public UserFollower(String userId, User userInfo) {
        super(userId, userInfo);
    }
}
