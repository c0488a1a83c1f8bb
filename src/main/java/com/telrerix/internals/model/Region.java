/*
 * An immutable catalogue region with a key, a title and a description; getName returns the title.
 */
package com.telrerix.internals.model;

/**
 * A region of the route catalogue.
 */
public class Region {
    private final String key;
    private final String title;
    private final String description;

    public Region(String key, String title, String description) {
        this.key = key;
        this.title = title;
        this.description = description;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return getTitle();
    }

    public String getDescription() {
        return description;
    }
}
