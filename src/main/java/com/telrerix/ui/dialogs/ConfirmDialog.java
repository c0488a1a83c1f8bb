/*
 * Keeps the four string resource ids in the fragment arguments, so the dialog can be rebuilt from
 * them, and builds an AlertDialog in onCreateDialog. Each button calls its listener, if one is
 * set, with that same arguments bundle. The listeners live only in fields, so a dialog recreated
 * by the system has none until they are set again.
 */
package com.telrerix.ui.dialogs;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.fragment.app.DialogFragment;

import com.telrerix.R;

/**
 * A yes/no question. Each answer calls its listener with the dialog's arguments.
 */
public class ConfirmDialog extends DialogFragment {
    private static final String TITLE = "title";
    private static final String MESSAGE = "message";
    private static final String YES = "yes";
    private static final String NO = "no";

    private OnButtonListener onYesListener;
    private OnButtonListener onNoListener;

    /**
     * A title of 0 shows none.
     */
    public static ConfirmDialog newInstance(@StringRes int title, @StringRes int message, @StringRes int yes, @StringRes int no) {
        ConfirmDialog dialog = new ConfirmDialog();
        Bundle args = new Bundle();
        args.putInt(TITLE, title);
        args.putInt(MESSAGE, message);
        args.putInt(YES, yes);
        args.putInt(NO, no);
        dialog.setArguments(args);
        return dialog;
    }

    public void setOnYesListener(OnButtonListener listener) {
        onYesListener = listener;
    }

    public void setOnNoListener(OnButtonListener listener) {
        onNoListener = listener;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws when the dialog was not made through newInstance.
        Bundle args = requireArguments();
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), R.style.AlertDialogTheme);
        if (args.getInt(TITLE) != 0) {
            builder.setTitle(args.getInt(TITLE));
        }
        builder.setMessage(args.getInt(MESSAGE));
        // The listener gets the bundle, so the caller can read the ids back; the AlertDialog
        // dismisses itself after either button.
        builder.setPositiveButton(args.getInt(YES), (dialog, which) -> {
            if (onYesListener != null) {
                onYesListener.onClick(args);
            }
        });
        builder.setNegativeButton(args.getInt(NO), (dialog, which) -> {
            if (onNoListener != null) {
                onNoListener.onClick(args);
            }
        });
        return builder.create();
    }

    /**
     * Receives the dialog's own arguments bundle, not a copy made for the call.
     */
    public interface OnButtonListener {
        void onClick(Bundle data);
    }
}
