package com.telrerix.ui.fragments.clusters;

import android.content.Context;

import androidx.core.widget.NestedScrollView;

import com.telrerix.ui.fragments.MainController;

/**
 * The panel of a cluster of map markers. The map renderer, which would open it, is not rebuilt.
 */
public class ClusterPanelController {
    private final Context context;
    private final MainController mainController;
    private final NestedScrollView panelView;

    public ClusterPanelController(Context context, MainController mainController, NestedScrollView panelView) {
        this.context = context;
        this.mainController = mainController;
        this.panelView = panelView;
    }
}
