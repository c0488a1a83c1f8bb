/*
 * A list of routes that can sort itself by title, case-sensitively. The copying constructor keeps
 * the given order until sort is called.
 */
package com.telrerix.internals.model;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;

public class RouteCollection extends ArrayList<Route> {

    public RouteCollection() {
    }

    public RouteCollection(Collection<Route> routes) {
        super(routes);
    }

    /**
     * Sorts by title.
     */
    public void sort() {
        sort(Comparator.comparing(Route::getTitle));
    }
}
