/*
 * A catalogue route with fixed descriptive fields, a price held as text, and two mutable flags for
 * purchase and download. Regions are handed out as the live list, so callers fill it in place.
 * Bundled routes are added one at a time through addBundledRoute and read back as a fresh
 * RouteCollection. A bundle holds other Route objects, each with its own flags.
 */
package com.telrerix.internals.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A route of the catalogue, or a bundle of routes sold together. Whether it is purchased and
 * downloaded is set by the purchase repository.
 */
public class Route {
    private final long id;
    private final String key;
    private final String title;
    private final String description;
    private final String info;
    private final String price;
    private final List<Region> regions = new ArrayList<>();
    private final List<Route> bundledRoutes = new ArrayList<>();
    private boolean purchased;
    private boolean downloaded;

    public Route(long id, String key, String title, String description, String info, String price) {
        this.id = id;
        this.key = key;
        this.title = title;
        this.description = description;
        this.info = info;
        this.price = price;
    }

    public long getId() {
        return id;
    }

    public String getKey() {
        return key;
    }

    public String getTitle() {
        return title;
    }

    public String getDisplayName() {
        return getTitle();
    }

    public String getDescription() {
        return description;
    }

    public String getInfo() {
        return info;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Returns the backing list itself, so changes made by the caller change the route.
     */
    public List<Region> getRegions() {
        return regions;
    }

    /**
     * A new collection on every call, so callers may add to it.
     */
    public RouteCollection getBundledRoutes() {
        // Adding to the returned collection does not change this route's bundle; addBundledRoute
        // does.
        return new RouteCollection(bundledRoutes);
    }

    public void addBundledRoute(Route route) {
        bundledRoutes.add(route);
    }

    public boolean isPurchased() {
        return purchased;
    }

    public void setPurchased(boolean purchased) {
        this.purchased = purchased;
    }

    public boolean isDownloaded() {
        return downloaded;
    }

    public void setDownloaded(boolean downloaded) {
        this.downloaded = downloaded;
    }
}
