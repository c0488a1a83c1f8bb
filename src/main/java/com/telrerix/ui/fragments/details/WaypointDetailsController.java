/*
 * Fills the panel's name and coordinate lines from a waypoint and shows the panel with its shade.
 * close hides both, and isOpen reads the panel's visibility. The views are held until release;
 * after that, isOpen answers false and close does nothing.
 */
package com.telrerix.ui.fragments.details;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LifecycleOwner;

import com.telrerix.R;
import com.telrerix.internals.model.Waypoint;
import com.telrerix.ui.fragments.MainController;
import com.telrerix.utils.DateFormatter;

/**
 * The panel of one waypoint over the main screen's pages, with the shade behind it.
 */
public class WaypointDetailsController {
    private NestedScrollView panelView;
    private View shadeView;

    public WaypointDetailsController(Context context, MainController mainController, FragmentManager fragmentManager, LifecycleOwner lifecycleOwner, NestedScrollView panelView, View shadeView) {
        this.panelView = panelView;
        this.shadeView = shadeView;
    }

    public void show(Waypoint waypoint) {
        ((TextView) panelView.findViewById(R.id.waypointPanelName)).setText(waypoint.getWaypointDisplayName());
        ((TextView) panelView.findViewById(R.id.waypointPanelPosition)).setText(DateFormatter.formatCoordinates(waypoint.getLatitude(), waypoint.getLongitude()));
        // Panel and shade are shown and hidden together, so the shade's visibility follows the
        // panel's.
        panelView.setVisibility(View.VISIBLE);
        shadeView.setVisibility(View.VISIBLE);
    }

    public boolean isOpen() {
        return panelView != null && panelView.getVisibility() == View.VISIBLE;
    }

    public void close() {
        // This null check is what lets close be called safely after release.
        if (panelView != null) {
            panelView.setVisibility(View.GONE);
            shadeView.setVisibility(View.GONE);
        }
    }

    /**
     * Lets go of the views, which are being destroyed.
     */
    public void release() {
        panelView = null;
        shadeView = null;
    }
}
