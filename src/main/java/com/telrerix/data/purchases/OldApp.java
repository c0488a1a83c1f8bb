package com.telrerix.data.purchases;

/**
 * An older app of the catalogue, opened on its store page.
 */
public class OldApp {
    private final String title;
    private final String packageName;

    public OldApp(String title, String packageName) {
        this.title = title;
        this.packageName = packageName;
    }

    public String getTitle() {
        return title;
    }

    public String getPackageName() {
        return packageName;
    }
}
