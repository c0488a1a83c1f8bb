package com.telrerix.logic.routes;

import com.telrerix.app.AppGraph;
import com.telrerix.data.config.ConfigStore;

/**
 * The user's place on the selected route, for the profile's location block.
 */
public class LocationState {

    /**
     * A result while a route and a region are selected, else null. The app takes no position
     * fixes, so the distance is not known.
     */
    public LocationResult getResult() {
        ConfigStore configStore = AppGraph.getInstance().getConfigStore();
        if (configStore.getGuide() == null || configStore.getRegion() == null) {
            return null;
        }
        return new LocationResult(null);
    }
}
