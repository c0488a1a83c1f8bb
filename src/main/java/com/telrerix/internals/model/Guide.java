package com.telrerix.internals.model;

/**
 * The guide of a route: the route's content as the map and profile name it.
 */
public class Guide {
    private final String globalId;
    private final String name;

    public Guide(String globalId, String name) {
        this.globalId = globalId;
        this.name = name;
    }

    public String getGlobalId() {
        return globalId;
    }

    public String getName() {
        return name;
    }
}
