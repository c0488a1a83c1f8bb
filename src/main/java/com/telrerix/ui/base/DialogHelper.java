/*
 * Instance wrapper over MessageDialogs: each overload passes its context and message, as text or
 * as a string resource, to the matching static call.
 */
package com.telrerix.ui.base;

import android.content.Context;

import androidx.annotation.StringRes;

import com.telrerix.ui.dialogs.MessageDialogs;

/**
 * The message dialogs as screens reach them.
 */
public class DialogHelper {

    public void showMessage(Context context, String message) {
        MessageDialogs.showMessage(context, message);
    }

    public void showMessage(Context context, @StringRes int message) {
        MessageDialogs.showMessageRes(context, message);
    }
}
