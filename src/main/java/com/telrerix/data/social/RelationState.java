package com.telrerix.data.social;

/**
 * What the signed-in user can do about a relation with another user. In invite mode (the other as
 * the user's follower): Unknown (invite), CancelInvite (an invitation is pending), Remove (they
 * follow the user) or Unblock. In follow mode (the other as the user's hiker): Unknown (follow),
 * CancelRequest (a follow request is pending), Unfollow (the user follows them) or Unblock.
 */
public enum RelationState {
    Unknown,
    CancelInvite,
    CancelRequest,
    Remove,
    Unfollow,
    Unblock
}
