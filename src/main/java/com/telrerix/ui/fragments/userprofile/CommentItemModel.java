package com.telrerix.ui.fragments.userprofile;

import com.telrerix.internals.model.Comment;
import com.telrerix.internals.model.Route;
import com.telrerix.internals.model.Waypoint;

/**
 * A row of the comments or notes list: the comment, and its route and waypoint once looked up.
 */
public class CommentItemModel {
    private final Comment comment;
    private Route route;
    private Waypoint waypoint;

    public CommentItemModel(Comment comment) {
        this.comment = comment;
    }

    public Comment getComment() {
        return comment;
    }

    public Route getRoute() {
        return route;
    }

    public void setRoute(Route route) {
        this.route = route;
    }

    public Waypoint getWaypoint() {
        return waypoint;
    }

    public void setWaypoint(Waypoint waypoint) {
        this.waypoint = waypoint;
    }
}
