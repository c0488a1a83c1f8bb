/*
 * A waypoint comment whose id, route, waypoint and date are fixed, while its text and deleted flag
 * can change. copy returns a separate instance, so a caller can edit the text or mark it deleted
 * without touching the original; both still share one Date object.
 */
package com.telrerix.internals.model;

import java.util.Date;

/**
 * A comment, or a private note, that a user wrote on a waypoint of a route.
 */
public class Comment {
    private final String id;
    private final String routeId;
    private final String waypointId;
    private String text;
    private final Date date;
    private boolean deleted;

    public Comment(String id, String routeId, String waypointId, String text, Date date, boolean deleted) {
        this.id = id;
        this.routeId = routeId;
        this.waypointId = waypointId;
        this.text = text;
        this.date = date;
        this.deleted = deleted;
    }

    public Comment copy() {
        return new Comment(id, routeId, waypointId, text, date, deleted);
    }

    public String getId() {
        return id;
    }

    public String getRouteId() {
        return routeId;
    }

    public String getWaypointId() {
        return waypointId;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public Date getDate() {
        return date;
    }

    public boolean isDeleted() {
        return deleted;
    }

    /**
     * Marks the comment rather than removing it; the comment keeps its ids.
     */
    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }
}
