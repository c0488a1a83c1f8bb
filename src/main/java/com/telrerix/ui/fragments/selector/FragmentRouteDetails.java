package com.telrerix.ui.fragments.selector;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.telrerix.R;
import com.telrerix.app.AppGraph;
import com.telrerix.internals.model.Route;

/**
 * Details of a route or a bundle: title, description, info and photo. The action button buys the
 * route, loads it once purchased, and is gone once it is downloaded.
 */
public class FragmentRouteDetails extends FragmentDetailsBase {

    private Route route;

    /**
     * The selector shows the action bar, so it comes back when the details close.
     */
    public static FragmentRouteDetails newInstance(Route route) {
        FragmentRouteDetails fragment = new FragmentRouteDetails();
        Bundle args = new Bundle();
        args.putString("routeId", route.getKey());
        args.putBoolean("bar", true);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void setupViews(ViewGroup parent) {
        super.setupViews(parent);
        refresh();

        actionButton.setOnClickListener(v -> presenter.buyOrLoadRoute(route));
    }

    public void refresh() {
        route = AppGraph.getInstance().getPurchaseRepository().getRouteStore().findByKey(getArguments().getString("routeId"));

        titleTextView.setText(route.getTitle());
        descriptionTextView.setText(route.getDescription());
        infoTextView.setText(route.getInfo());

        if (!route.isPurchased()) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(getString(R.string.selector_buy_for, route.getPrice()));
        } else if (!route.isDownloaded()) {
            actionButton.setVisibility(View.VISIBLE);
            actionButton.setText(R.string.load);
        } else {
            actionButton.setVisibility(View.GONE);
        }
    }
}
