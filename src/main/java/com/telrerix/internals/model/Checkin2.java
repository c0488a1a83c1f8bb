package com.telrerix.internals.model;

import org.parceler.Parcel;

import java.util.Date;

/**
 * A check-in as listed in a page of a hiker's check-ins.
 */
@Parcel
public class Checkin2 extends Checkin {

    public Checkin2() {
    }

    public Checkin2(String id, String userId, String routeGlobId, String locationMessage, double latitude, double longitude, Double distance, Date dateCreated) {
        super(id, userId, routeGlobId, locationMessage, latitude, longitude, distance, dateCreated);
    }
}
