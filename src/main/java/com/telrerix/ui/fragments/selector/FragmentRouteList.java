/*
 * Lists the selected region's single routes. When the arguments carry a route id, it scrolls to
 * that route once and can also highlight it. setupViews reads the arguments and builds the adapter
 * before calling refresh, which needs both. When the presenter has no routes, the screen pops
 * itself off the navigator instead.
 */
package com.telrerix.ui.fragments.selector;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.utils.NetworkUtils;
import com.telrerix.internals.model.RouteCollection;

public class FragmentRouteList extends SelectorFragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.recyclerView)
    protected RecyclerView recyclerView;

    @BindView(R.id.viewOnMapButton)
    protected TextView viewOnMapButton;

    @BindView(R.id.swipeRefresh)
    protected SwipeRefreshLayout swipeRefresh;

    private RouteListAdapter adapter;

    /**
     * Id of the route to scroll to. It is set to -1 once the route has been shown, so later
     * refreshes leave the scroll position alone. Without arguments it keeps the field default of
     * 0.
     */
    private long routeId;
    private boolean animate;

    public FragmentRouteList() {
        setLayoutResource(R.layout.selector_routes_list);
    }

    private void hideRefresh() {
        swipeRefresh.setRefreshing(false);
    }

    // region Handlers

    private void onViewOnMapClick(View view) {
        getPresenter().showRoutesOnMap();
    }

    //endregion

    @Override
    protected void setupViews(ViewGroup parent) {

        if (getArguments() != null) {
            routeId = getArguments().getLong("routeId", 0);
            animate = getArguments().getBoolean("animate", false);
        }

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new RouteListAdapter(getContext(), getPresenter());
        recyclerView.setAdapter(adapter);

        refresh();

        viewOnMapButton.setOnClickListener(v -> onViewOnMapClick(v));

        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    @Override
    public void onRefresh() {
        if (!NetworkUtils.isConnected(getContext())) {
            swipeRefresh.setRefreshing(false);
            return;
        }

        presenter.refreshPurchases(true, () -> hideRefresh());
    }

    @Override
    public void refresh() {
        RouteCollection routes = getPresenter().getRoutes();
        if (routes == null || routes.size() == 0) {
            getNavigator().pop();
            return;
        }

        adapter.setRoutes(routes);

        // Example: with routeId 42 at adapter position 5, the list scrolls to 5, routeId becomes
        // -1 and, if animate is set, row 5 is highlighted. If the id is not found, routeId stays
        // as it is and is tried again on the next refresh.
        if (routeId > -1) {
            int index = adapter.findPosition(routeId);
            if (index > -1) {
                recyclerView.scrollToPosition(index);

                routeId = -1;

                if (animate) {
                    adapter.highlight(index);
                }
            }
        }
    }
}
