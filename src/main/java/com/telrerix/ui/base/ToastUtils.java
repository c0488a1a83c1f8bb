/*
 * Shows short toasts. The resource overload resolves the string through the context, and every
 * other method passes its text to the text overload.
 */
package com.telrerix.ui.base;

import android.content.Context;
import android.widget.Toast;

import androidx.annotation.StringRes;

public class ToastUtils {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * The id is resolved before anything is shown, so an unknown id throws here.
     */
    public static void showToast(Context context, @StringRes int message) {
        showToast(context, context.getString(message));
    }

    public static void showToastMessage(Context context, String message) {
        showToast(context, message);
    }

    public static void showError(Context context, String message) {
        showToast(context, message);
    }
}
