package com.telrerix.logic.routes;

/**
 * Where the user stands on the selected route: the distance along it, as shown; null when not
 * known.
 */
public class LocationResult {
    private final String distance;

    public LocationResult(String distance) {
        this.distance = distance;
    }

    public String getDistance() {
        return distance;
    }
}
