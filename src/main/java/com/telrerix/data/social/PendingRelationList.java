package com.telrerix.data.social;

import com.telrerix.internals.model.UserPendingRel;

import java.util.ArrayList;

/**
 * Relations waiting for the signed-in user's answer.
 */
public class PendingRelationList extends ArrayList<UserPendingRel> {

    /**
     * Those that would add a hiker: received invitations.
     */
    public PendingRelationList getPendingHikers() {
        PendingRelationList result = new PendingRelationList();
        for (UserPendingRel rel : this) {
            if (rel.isHikerRelation()) {
                result.add(rel);
            }
        }
        return result;
    }

    /**
     * Those that would add a follower: received follow requests.
     */
    public PendingRelationList getPendingFollowers() {
        PendingRelationList result = new PendingRelationList();
        for (UserPendingRel rel : this) {
            if (!rel.isHikerRelation()) {
                result.add(rel);
            }
        }
        return result;
    }

    public ArrayList<UserPendingRel> toList() {
        return new ArrayList<>(this);
    }
}
