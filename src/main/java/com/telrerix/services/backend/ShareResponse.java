/*
 * Carries an invite link with the status; it is always built finished, so it never serves as a
 * running response.
 */
package com.telrerix.services.backend;

/**
 * A response that carries an invite link.
 */
public class ShareResponse extends ApiResponse {
    private final String result;

    public ShareResponse(StatusCode status, String message, String result) {
        super(status, message, true);
        this.result = result;
    }

    public String getResult() {
        return result;
    }
}
