package com.telrerix.app;

import android.app.Application;

/**
 * The application: builds the app graph when the process starts.
 */
public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        AppGraph.init(this);
    }
}
