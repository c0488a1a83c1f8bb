/*
 * Reads the bundled JSON catalogue once, in the constructor, in a fixed order: regions, then
 * single routes that refer to regions by key, then bundles that refer to both, then older apps.
 * Lookups scan the region list, or the union of single routes and bundles that allRoutes builds.
 * Downloaded flags are restored from preferences after loading and written back by setDownloaded.
 * Purchased flags are set only by applyPurchases, which the purchase repository calls with the
 * keys the billing service reports.
 */
package com.telrerix.data.purchases;

import android.content.Context;
import android.content.SharedPreferences;

import com.telrerix.R;
import com.telrerix.internals.model.Guide;
import com.telrerix.internals.model.Region;
import com.telrerix.internals.model.Route;
import com.telrerix.internals.model.RouteCollection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The route catalogue (res/raw/catalogue.json), read once: regions, single routes, bundles and
 * older apps. It keeps which routes are downloaded in the app's preferences; which are purchased
 * comes from the billing service through the purchase repository.
 */
public class RouteStore {
    private static final String PREFS = "routes";
    private static final String KEY_DOWNLOADED = "downloaded";

    /**
     * Filled once by load and never replaced. getRegions and getOldApps return these same lists.
     */
    private final SharedPreferences prefs;
    private final List<Region> regions = new ArrayList<>();
    private final RouteCollection routes = new RouteCollection();
    private final RouteCollection bundles = new RouteCollection();
    private final List<OldApp> oldApps = new ArrayList<>();

    public RouteStore(Context context) {
        prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        try {
            // A missing or malformed catalogue is fatal: the wrapped exception leaves the
            // constructor, and since this store is built while the app graph is created at
            // application start, the app cannot start.
            load(readCatalogue(context));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("The route catalogue cannot be read", e);
        }

        // Holds the keys downloaded earlier. Any route whose key is absent, and every route when
        // nothing is stored yet, starts as not downloaded.
        Set<String> downloaded = prefs.getStringSet(KEY_DOWNLOADED, Collections.emptySet());
        for (Route route : allRoutes()) {
            route.setDownloaded(downloaded.contains(route.getKey()));
        }
    }

    private static String readCatalogue(Context context) throws IOException {
        // All bytes are collected before decoding, so a UTF-8 character split across two 4096-byte
        // reads still decodes whole.
        try (InputStream in = context.getResources().openRawResource(R.raw.catalogue)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) > 0) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }

    private void load(String json) throws JSONException {
        JSONObject catalogue = new JSONObject(json);

        // Regions must be loaded first because readRoute resolves region keys through findRegion.
        // Single routes must come before bundles because bundles resolve their route keys through
        // findByKey.
        JSONArray regionArray = catalogue.getJSONArray("regions");
        for (int i = 0; i < regionArray.length(); i++) {
            JSONObject item = regionArray.getJSONObject(i);
            regions.add(new Region(item.getString("key"), item.getString("title"), item.getString("description")));
        }

        JSONArray routeArray = catalogue.getJSONArray("routes");
        for (int i = 0; i < routeArray.length(); i++) {
            routes.add(readRoute(routeArray.getJSONObject(i)));
        }

        JSONArray bundleArray = catalogue.getJSONArray("bundles");
        for (int i = 0; i < bundleArray.length(); i++) {
            JSONObject item = bundleArray.getJSONObject(i);
            Route bundle = readRoute(item);
            JSONArray keys = item.getJSONArray("routes");
            for (int k = 0; k < keys.length(); k++) {
                // findByKey searches the single routes and the bundles added so far.
                bundle.addBundledRoute(findByKey(keys.getString(k)));
            }
            bundles.add(bundle);
        }

        JSONArray appArray = catalogue.getJSONArray("oldApps");
        for (int i = 0; i < appArray.length(); i++) {
            JSONObject item = appArray.getJSONObject(i);
            oldApps.add(new OldApp(item.getString("title"), item.getString("package")));
        }
    }

    private Route readRoute(JSONObject item) throws JSONException {
        // Every field is required: a missing key makes getLong or getString throw JSONException,
        // which aborts the whole catalogue.
        Route route = new Route(item.getLong("id"), item.getString("key"), item.getString("title"),
                item.getString("description"), item.getString("info"), item.getString("price"));
        JSONArray keys = item.getJSONArray("regions");
        for (int k = 0; k < keys.length(); k++) {
            route.getRegions().add(findRegion(keys.getString(k)));
        }
        return route;
    }

    /**
     * Builds a fresh collection on each call, with single routes first and bundles after. If a
     * single route and a bundle share a key or id, findByKey and findById return the single route.
     */
    private RouteCollection allRoutes() {
        RouteCollection all = new RouteCollection(routes);
        all.addAll(bundles);
        return all;
    }

    public List<Region> getRegions() {
        return regions;
    }

    /**
     * A null key, as ConfigStore passes when nothing is stored, matches no region and gives null.
     */
    public Region findRegion(String key) {
        for (Region region : regions) {
            if (region.getKey().equals(key)) {
                return region;
            }
        }
        return null;
    }

    /**
     * A single route or a bundle by its key (the route's global id), or null.
     */
    public Route findByKey(String key) {
        for (Route route : allRoutes()) {
            if (route.getKey().equals(key)) {
                return route;
            }
        }
        return null;
    }

    public Route findById(long id) {
        for (Route route : allRoutes()) {
            if (route.getId() == id) {
                return route;
            }
        }
        return null;
    }

    /**
     * The single routes of a region, sorted by title.
     */
    public RouteCollection getRoutes(Region region) {
        return inRegion(routes, region);
    }

    /**
     * The bundles of a region.
     */
    public RouteCollection getBundles(Region region) {
        return inRegion(bundles, region);
    }

    /**
     * Returns a new sorted collection on each call. It holds the same Route objects, so flags set
     * later by applyPurchases or setDownloaded show through it.
     */
    private static RouteCollection inRegion(RouteCollection source, Region region) {
        RouteCollection result = new RouteCollection();
        for (Route route : source) {
            if (route.getRegions().contains(region)) {
                result.add(route);
            }
        }
        result.sort();
        return result;
    }

    public List<OldApp> getOldApps() {
        return oldApps;
    }

    public RouteCollection getDownloadedRoutes() {
        RouteCollection result = new RouteCollection();
        for (Route route : allRoutes()) {
            if (route.isDownloaded()) {
                result.add(route);
            }
        }
        result.sort();
        return result;
    }

    /**
     * The guide of the route with that key, or null when the catalogue has no such route.
     */
    public Guide findGuideByRouteId(String routeKey) {
        Route route = findByKey(routeKey);
        return route != null ? new Guide(route.getKey(), route.getTitle()) : null;
    }

    /**
     * Marks the routes paid for as purchased, a bundle's routes with it.
     */
    synchronized void applyPurchases(Set<String> paidKeys) {
        // Single routes are reset from the paid keys first, and only then do paid bundles mark
        // their routes. In the other order, the first loop would clear routes that are paid only
        // through a bundle. Example: with paid keys {"b"} and bundle b holding route r, r is set
        // to false, then to true. Runs on the purchase repository's executor and is synchronized
        // with setDownloaded on this store.
        for (Route route : routes) {
            route.setPurchased(paidKeys.contains(route.getKey()));
        }
        for (Route bundle : bundles) {
            boolean paid = paidKeys.contains(bundle.getKey());
            bundle.setPurchased(paid);
            if (paid) {
                for (Route route : bundle.getBundledRoutes()) {
                    route.setPurchased(true);
                }
            }
        }
    }

    /**
     * Marks a route downloaded, a bundle's routes with it, and keeps that in the preferences.
     */
    synchronized void setDownloaded(Route route) {
        // Copied because the set returned by SharedPreferences must not be modified in place.
        Set<String> downloaded = new HashSet<>(prefs.getStringSet(KEY_DOWNLOADED, Collections.emptySet()));
        // Marks the bundled routes and the route itself, so downloading a bundle holding r1 and r2
        // stores three keys: r1, r2 and the bundle's own key.
        RouteCollection loaded = route.getBundledRoutes();
        loaded.add(route);
        for (Route item : loaded) {
            item.setDownloaded(true);
            downloaded.add(item.getKey());
        }
        prefs.edit().putStringSet(KEY_DOWNLOADED, downloaded).apply();
    }
}
