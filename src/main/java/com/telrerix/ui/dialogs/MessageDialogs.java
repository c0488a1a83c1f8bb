/*
 * Builds and shows themed alert dialogs from one shared message layout. The confirm dialog reports
 * the user's choice through ResultCallback. The plain message dialog renders its text as HTML with
 * clickable links and reports its dismissal through DismissCallback. Both paths show nothing when
 * the context is a finishing Activity or a DialogGuard that blocks dialogs, and the resource-id
 * helpers resolve their strings and delegate to showHtmlMessage.
 */
package com.telrerix.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.StringRes;

import com.telrerix.R;
import com.telrerix.ui.base.DialogGuard;

public class MessageDialogs {

    public static Dialog createConfirmDialog(Context context, String title, String message, String okTitle, final ResultCallback callback) {
        return createDialog(context, title, message, okTitle, null, callback);
    }

    public static Dialog showConfirm(Context context, String title, String message, String okTitle, final ResultCallback callback) {
        return createConfirmDialog(context, title, message, okTitle, callback);
    }

    /**
     * Returns the dialog already shown, or null without ever calling the callback when a guard
     * check refuses. A null okTitle or cancelTitle falls back to the platform OK string or the
     * app's cancel string.
     */
    public static Dialog createDialog(Context context, String title, String message, String okTitle, String cancelTitle, final ResultCallback callback) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return null;
            }
        }
        if (context instanceof DialogGuard) {
            if (((DialogGuard)context).isDialogBlocked()) {
                return null;
            }
        }

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.dialog_message, null);

        // The message is set as plain text here, not HTML; a null message leaves the layout's own
        // text in place.
        if (message != null) {
            TextView messageView = dialogLayout.findViewById(R.id.message);
            messageView.setText(message);
        }

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        dialogBuilder.setView(dialogLayout);
        dialogBuilder.setTitle(title);
        dialogBuilder.setCancelable(true);
        // This listener runs before the dialog closes itself, so clearing the dismiss listener
        // here keeps a confirmed dialog from also reporting false; each shown dialog yields one
        // result.
        dialogBuilder.setPositiveButton(okTitle == null ? context.getString(android.R.string.ok) : okTitle, (dialog, which) -> {

            if (callback != null) {
                callback.onResult(true);
            }

            ((AlertDialog)dialog).setOnDismissListener(null);
        });
        // The negative button has no listener of its own and only dismisses, so its result comes
        // from the dismiss listener below.
        dialogBuilder.setNegativeButton(cancelTitle == null ? context.getString(R.string.cancel) : cancelTitle, null);
        final Dialog dialog = dialogBuilder.create();
        dialog.show();

        // Every other way of closing, including the negative button, back press or an outside
        // touch (the dialog is cancelable), reports false.
        dialog.setOnDismissListener(dialog1 -> {
            if (callback != null) {
                callback.onResult(false);
            }
        });

        return dialog;
    }

    public static void showMessageRes(Context context, @StringRes int message) {
        // A resource id of 0 becomes a null message instead of a lookup, so the dialog shows no
        // message text.
        showHtmlMessage(context, null, message != 0 ? context.getString(message) : null, null);
    }

    public static void showTitledMessageRes(Context context, @StringRes int title, @StringRes int message) {
        showHtmlMessage(context, title != 0 ? context.getString(title) : null, message != 0 ? context.getString(message) : null, null);
    }

    public static void showMessage(Context context, String message) {
        showHtmlMessage(context, null, message, null);
    }

    public static void showHtmlMessage(Context context, String title, String message, final DismissCallback dismissCallback) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        if (context instanceof DialogGuard) {
            if (((DialogGuard) context).isDialogBlocked()) {
                return;
            }
        }

        LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogLayout = inflater.inflate(R.layout.dialog_message, null);

        TextView messageView = dialogLayout.findViewById(R.id.message);
        if (message != null) {
            // Html.fromHtml treats plain line breaks as whitespace, so each "\n" becomes a <br/>
            // tag first to keep the message's lines apart.
            messageView.setText(Html.fromHtml(message.replace("\n", "<br/>")));
        }
        // Without this movement method, links in the HTML are drawn but do not respond to taps.
        messageView.setMovementMethod(LinkMovementMethod.getInstance());

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);
        dialogBuilder.setView(dialogLayout);
        dialogBuilder.setTitle(title);
        dialogBuilder.setCancelable(true);
        dialogBuilder.setPositiveButton(context.getString(android.R.string.ok), null);

        AlertDialog dialog = dialogBuilder.create();
        dialog.show();

        // Fires on every dismissal, including the OK button, which has no listener of its own.
        dialog.setOnDismissListener(dialog1 -> {
            if (dismissCallback != null) {
                dismissCallback.onDismiss();
            }
        });
    }

    public interface ResultCallback {
        void onResult(boolean confirmed);
    }

    public interface DismissCallback {
        void onDismiss();
    }
}
