package com.telrerix.data.settings;

import android.content.Context;

/**
 * The app's own settings. The screens read none yet.
 */
public class AppSettings {

    public AppSettings(Context context) {
    }
}
