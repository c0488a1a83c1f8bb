package com.telrerix.data.config;

import android.content.Context;
import android.content.SharedPreferences;

import com.telrerix.data.purchases.RouteStore;
import com.telrerix.internals.model.Guide;
import com.telrerix.internals.model.Region;
import com.telrerix.internals.model.Route;

import java.util.List;

/**
 * The region and route last chosen in the selector (the selected guide), kept in the app's
 * preferences, and the layout the screen allows.
 */
public class ConfigStore {
    private static final String PREFS = "config";
    private static final String KEY_REGION = "lastRegion";
    private static final String KEY_ROUTE = "lastRoute";

    private final Context context;
    private final RouteStore routeStore;
    private final SharedPreferences prefs;

    public ConfigStore(Context context, RouteStore routeStore) {
        this.context = context;
        this.routeStore = routeStore;
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * False on a phone: several panes only fit a screen at least 600dp wide.
     */
    public boolean isMultiPaneLayout() {
        return context.getResources().getConfiguration().smallestScreenWidthDp >= 600;
    }

    /**
     * The region last opened, or the first region when none is stored.
     */
    public Region getLastRegion() {
        Region region = routeStore.findRegion(prefs.getString(KEY_REGION, null));
        List<Region> regions = routeStore.getRegions();
        if (region == null && !regions.isEmpty()) {
            region = regions.get(0);
        }
        return region;
    }

    public void setLastRegion(Region region) {
        prefs.edit().putString(KEY_REGION, region.getKey()).apply();
    }

    /**
     * The route last chosen, or null when none is stored.
     */
    public Route getLastRoute() {
        String key = prefs.getString(KEY_ROUTE, null);
        return key != null ? routeStore.findByKey(key) : null;
    }

    public void setLastRoute(Route route) {
        prefs.edit().putString(KEY_ROUTE, route.getKey()).apply();
    }

    /**
     * The selected region.
     */
    public Region getRegion() {
        return getLastRegion();
    }

    /**
     * The selected guide: the last chosen route's, or null when none is chosen.
     */
    public Guide getGuide() {
        Route route = getLastRoute();
        return route != null ? routeStore.findGuideByRouteId(route.getKey()) : null;
    }

    public Guide getSelectedGuide() {
        return getGuide();
    }
}
