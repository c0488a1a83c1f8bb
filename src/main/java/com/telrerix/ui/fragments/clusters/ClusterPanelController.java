package com.telrerix.ui.fragments.clusters;

import android.content.Context;

import androidx.core.widget.NestedScrollView;

import com.telrerix.ui.fragments.MainController;

/**
 * The panel of a cluster of map markers. The map renderer, which would fill and open it, is not
 * rebuilt, so nothing opens it.
 */
public class ClusterPanelController {

    public ClusterPanelController(Context context, MainController mainController, NestedScrollView panelView) {
    }
}
