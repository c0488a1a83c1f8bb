/*
 * A null date becomes an empty string and dates follow the device locale, while coordinates always
 * use US number formatting.
 */
package com.telrerix.utils;

import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Texts for dates and positions as the screens show them.
 */
public class DateFormatter {

    public static String formatDate(Date date) {
        if (date == null) {
            return "";
        }
        return DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault()).format(date);
    }

    public static String formatCoordinates(double latitude, double longitude) {
        // Locale.US keeps the decimal point a dot, so 45.9 and 6.8 give "45.90000, 6.80000" in any
        // device language.
        return String.format(Locale.US, "%.5f, %.5f", latitude, longitude);
    }
}
