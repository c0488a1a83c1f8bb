/*
 * Extends Waypoint with a description and a date, both final, so a custom point is as fixed as its
 * parent.
 */
package com.telrerix.internals.model;

import java.util.Date;

/**
 * A waypoint the user added to a route, with a description.
 */
public class WaypointCustom extends Waypoint {
    private final String description;
    private final Date date;

    /**
     * The description comes between name and latitude here, unlike the parent's order of
     * arguments.
     */
    public WaypointCustom(String id, String routeId, String name, String description, double latitude, double longitude, Date date) {
        super(id, routeId, name, latitude, longitude);
        this.description = description;
        this.date = date;
    }

    public String getDescription() {
        return description;
    }

    public Date getDate() {
        return date;
    }
}
