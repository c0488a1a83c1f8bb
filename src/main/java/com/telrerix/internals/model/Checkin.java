/*
 * Holds one check-in's fields as the full constructor sets them. The no-argument constructor and
 * package-visible fields let Parceler build and fill instances when check-ins are passed between
 * components.
 */
package com.telrerix.internals.model;

import org.parceler.Parcel;

import java.util.Date;

/**
 * A check-in: where a person was on a route, and when.
 */
@Parcel
public class Checkin {
    String id;
    String userId;
    String routeGlobId;
    String locationMessage;
    /**
     * The coordinates are primitives and default to 0 when not set, while distance is boxed so it
     * can be null.
     */
    double latitude;
    double longitude;
    Double distance;
    /**
     * Compared in the social feed to put the newest check-in first.
     */
    Date dateCreated;

    public Checkin() {
    }

    public Checkin(String id, String userId, String routeGlobId, String locationMessage, double latitude, double longitude, Double distance, Date dateCreated) {
        this.id = id;
        this.userId = userId;
        this.routeGlobId = routeGlobId;
        this.locationMessage = locationMessage;
        this.latitude = latitude;
        this.longitude = longitude;
        this.distance = distance;
        this.dateCreated = dateCreated;
    }

    public String getId() {
        return id;
    }

    public String getUserId() {
        return userId;
    }

    public String getRouteGlobId() {
        return routeGlobId;
    }

    public String getLocationMessage() {
        return locationMessage;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Distance along the route, null when unknown.
     */
    public Double getDistance() {
        return distance;
    }

    public Date getDateCreated() {
        return dateCreated;
    }
}
