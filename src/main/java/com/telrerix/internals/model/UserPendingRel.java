package com.telrerix.internals.model;

import org.parceler.Parcel;

/**
 * A relation waiting for an answer. An invitation asks the invited person to follow the sender; a
 * request asks to follow the person it is sent to. Received ones are answered by the signed-in
 * user, sent ones by the other person.
 */
@Parcel
public class UserPendingRel extends User2 {
    public static final int RECEIVED_INVITE = 0;
    public static final int RECEIVED_REQUEST = 1;
    public static final int SENT_INVITE = 2;
    public static final int SENT_REQUEST = 3;

    int kind;

    public UserPendingRel() {
    }

    public UserPendingRel(String userId, User userInfo, int kind) {
        super(userId, userInfo);
        this.kind = kind;
    }

    public int getKind() {
        return kind;
    }

    public boolean isReceivedInvite() {
        return kind == RECEIVED_INVITE;
    }

    public boolean isReceivedRequest() {
        return kind == RECEIVED_REQUEST;
    }

    /**
     * Answering yes makes the other person one of the user's hikers: a received invitation or a
     * sent request. The other kinds add a follower.
     */
    public boolean isHikerRelation() {
        return kind == RECEIVED_INVITE || kind == SENT_REQUEST;
    }
}
