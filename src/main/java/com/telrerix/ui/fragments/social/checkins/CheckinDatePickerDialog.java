package com.telrerix.ui.fragments.social.checkins;

import android.app.DatePickerDialog;
import android.content.Context;

/**
 * Asks for one day of the check-in history. The listener hears once: the chosen day, or set =
 * false when the picker closed without a choice.
 */
public class CheckinDatePickerDialog {
    private final Context context;
    private DateSelectionListener listener;

    public CheckinDatePickerDialog(Context context) {
        this.context = context;
    }

    /**
     * The month is zero-based, as in Calendar.
     */
    public void show(int year, int month, int day, DateSelectionListener listener) {
        this.listener = listener;
        DatePickerDialog dialog = new DatePickerDialog(context,
                (view, y, m, d) -> report(true, y, m, d), year, month, day);
        dialog.setOnDismissListener(d -> report(false, year, month, day));
        dialog.show();
    }

    private void report(boolean set, int year, int month, int day) {
        if (listener != null) {
            DateSelectionListener l = listener;
            listener = null;
            l.onDateSelected(set, year, month, day);
        }
    }

    public interface DateSelectionListener {
        void onDateSelected(boolean set, int year, int month, int day);
    }
}
