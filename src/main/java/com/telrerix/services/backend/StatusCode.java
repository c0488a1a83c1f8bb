package com.telrerix.services.backend;

import com.telrerix.R;

/**
 * Outcome of a call to the app's server. Each failure carries the text shown to the user.
 */
public enum StatusCode {
    StatusSuccess(0),
    StatusInternetConnectionError(R.string.no_connection_error),
    StatusServerError(R.string.server_error),
    StatusNotSignedIn(R.string.not_signed_in_error);

    private final int messageResId;

    StatusCode(int messageResId) {
        this.messageResId = messageResId;
    }

    public int getMessageResId() {
        return messageResId;
    }
}
