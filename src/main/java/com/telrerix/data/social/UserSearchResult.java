package com.telrerix.data.social;

import com.telrerix.internals.model.User2;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Users found by a search, or the relations a social list shows.
 */
public class UserSearchResult extends ArrayList<User2> {

    public UserSearchResult() {
    }

    public UserSearchResult(Collection<? extends User2> users) {
        super(users);
    }
}
