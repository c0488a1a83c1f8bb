package com.telrerix.internals.model;

import org.parceler.Parcel;

/**
 * A person the signed-in user follows (a hiker); their check-ins can be shown.
 */
@Parcel
public class UserHiker extends UserFollower {

    public UserHiker() {
    }

    public UserHiker(String userId, User userInfo) {
        super(userId, userInfo);
    }
}
