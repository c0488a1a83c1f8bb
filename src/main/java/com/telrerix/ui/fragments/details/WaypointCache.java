/*
 * Loads every waypoint of the raw catalogue JSON into a static map on the first init call and
 * serves lookups from it. Both methods hold the class lock, so a get during loading waits until
 * loading ends.
 */
package com.telrerix.ui.fragments.details;

import android.content.Context;

import com.telrerix.R;
import com.telrerix.core.logging.ErrorLogger;
import com.telrerix.internals.model.Waypoint;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;

/**
 * The waypoints of the catalogue's routes, by id, read once from the catalogue file.
 */
public class WaypointCache {
    private static final Map<String, Waypoint> waypoints = new HashMap<>();

    public static synchronized void init(Context context) {
        // A non-empty map means a load already ran. If reading fails before any waypoint is
        // stored, the map stays empty and the next init tries again.
        if (!waypoints.isEmpty()) {
            return;
        }
        try (InputStream in = context.getResources().openRawResource(R.raw.catalogue)) {
            // The \A delimiter matches only the start of input, so next() returns the whole file
            // as one string.
            JSONArray items = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("waypoints");
            for (int i = 0; i < items.length(); i++) {
                JSONObject w = items.getJSONObject(i);
                waypoints.put(w.getString("id"), new Waypoint(w.getString("id"), w.getString("route"), w.getString("name"), w.getDouble("lat"), w.getDouble("lon")));
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    /**
     * The waypoint, or null when the catalogue has none of that id.
     */
    public static synchronized Waypoint get(String waypointId) {
        return waypoints.get(waypointId);
    }
}
