package com.telrerix.services.backend;

import com.telrerix.app.AppGraph;

/**
 * Answer of a repository call, posted through LiveData. A call first posts a running response,
 * then a finished one with its status; a failure carries a message.
 */
public class ApiResponse {
    private final StatusCode status;
    private final String message;
    private final boolean finished;

    public ApiResponse(StatusCode status, String message, boolean finished) {
        this.status = status;
        this.message = message;
        this.finished = finished;
    }

    public ApiResponse(StatusCode status) {
        this(status, null, true);
    }

    public static ApiResponse running() {
        return new ApiResponse(StatusCode.StatusSuccess, null, false);
    }

    public static ApiResponse success() {
        return new ApiResponse(StatusCode.StatusSuccess);
    }

    public static ApiResponse error(String message) {
        return new ApiResponse(StatusCode.StatusServerError, message, true);
    }

    public boolean isFinished() {
        return finished;
    }

    public boolean isComplete() {
        return isFinished();
    }

    public boolean isSuccessful() {
        return finished && status == StatusCode.StatusSuccess;
    }

    public boolean isSuccess() {
        return isSuccessful();
    }

    /**
     * The server's message when it gave one, else the status's own text; null on success.
     */
    public String getMessage() {
        if (message != null || status == StatusCode.StatusSuccess) {
            return message;
        }
        return AppGraph.getInstance().getContext().getString(status.getMessageResId());
    }

    public String getError() {
        return getMessage();
    }

    public String getErrorMessage() {
        return getMessage();
    }
}
