/*
 * Carries the fetched user along with the status; the status-only constructor leaves the user
 * null, and both constructors mark the response finished.
 */
package com.telrerix.services.backend;

import com.telrerix.internals.model.User2;

/**
 * A response that carries the user the call fetched.
 */
public class ActionResult extends ApiResponse {
    private final User2 result;

    public ActionResult(StatusCode status) {
        super(status);
        this.result = null;
    }

    public ActionResult(StatusCode status, String message, User2 result) {
        super(status, message, true);
        this.result = result;
    }

    public User2 getResult() {
        return result;
    }
}
