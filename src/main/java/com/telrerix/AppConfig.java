package com.telrerix;

/**
 * Build-wide switches of the app.
 */
public class AppConfig {

    /**
     * Hides the route selector's link to the list of older apps.
     */
    public static boolean hideSelectorActionLink = false;
}
