package com.telrerix.data.settings;

import android.content.Context;

/**
 * The app's own settings. The screens read none.
 */
public class AppSettings {

    public AppSettings(Context context) {
    }
}
