/*
 * An immutable route point: each field is final and set once by the constructor, so a Waypoint
 * never changes after it is built.
 */
package com.telrerix.internals.model;

/**
 * A named point on a route.
 */
public class Waypoint {
    private final String id;
    /**
     * The id of the route this point belongs to; the constructor stores it without checking that
     * such a route exists.
     */
    private final String routeId;
    private final String name;
    private final double latitude;
    private final double longitude;

    public Waypoint(String id, String routeId, String name, double latitude, double longitude) {
        this.id = id;
        this.routeId = routeId;
        this.name = name;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public String getId() {
        return id;
    }

    public String getRouteId() {
        return routeId;
    }

    public String getWaypointDisplayName() {
        return name;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
