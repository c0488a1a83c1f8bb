package com.telrerix.ui.base;

/**
 * An activity that can tell when no dialog may be shown, because it is stopped or has saved its
 * state.
 */
public interface DialogGuard {
    boolean isDialogBlocked();
}
