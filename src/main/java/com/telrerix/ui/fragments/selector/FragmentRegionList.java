/*
 * Lists the regions to choose from, with a header, a map button and pull to refresh. The adapter
 * needs both the presenter and the bound recycler view, so ensureAdapter is tried from setupViews
 * and from setPresenter. Whichever of the two runs second creates the adapter, so their order does
 * not matter. refresh hands the presenter's regions to the adapter once it exists.
 */
package com.telrerix.ui.fragments.selector;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.utils.NetworkUtils;

public class FragmentRegionList extends SelectorFragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.recyclerView)
    protected RecyclerView recyclerView;

    @BindView(R.id.header)
    protected TextView header;

    @BindView(R.id.subheader)
    protected TextView subheader;

    @BindView(R.id.viewOnMapButton)
    protected TextView viewOnMapButton;

    @BindView(R.id.swipeRefresh)
    protected SwipeRefreshLayout swipeRefresh;

    private RecyclerView.LayoutManager layoutManager;
    private RegionAdapter adapter;

    public FragmentRegionList() {
        setLayoutResource(R.layout.selector_region_list_layout);
    }

    private void ensureAdapter() {
        // If either piece is missing this does nothing, and the adapter is made at most once per
        // fragment instance.
        if (adapter == null && recyclerView != null) {
            adapter = new RegionAdapter(getContext(), presenter);
            recyclerView.setAdapter(adapter);
        }
    }

    private void hideRefresh() {
        swipeRefresh.setRefreshing(false);
    }

    // region Handlers

    private void onViewOnMapClick(View view) {
        presenter.showRegionsOnMap();
    }

    // endregion

    @Override
    protected void setupViews(ViewGroup parent) {
        layoutManager = new LinearLayoutManager(getActivity());

        header.setText(R.string.trail_selector_where_to_header);
        subheader.setText(R.string.onboarding_regions_subtitle);

        recyclerView.setLayoutManager(layoutManager);

        viewOnMapButton.setOnClickListener(v -> onViewOnMapClick(v));

        if (presenter != null) {
            ensureAdapter();
        }

        // The four colours cycle on the pull-to-refresh spinner.
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    @Override
    public void setPresenter(SelectorPresenter presenter) {
        // ensureAdapter reads the inherited presenter field, so the call to super comes first.
        super.setPresenter(presenter);

        if (presenter != null) {
            ensureAdapter();
        }
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
    }

    @Override
    public void onRefresh() {
        // Offline, the spinner is stopped at once; online it runs until the presenter calls back
        // into hideRefresh.
        if (!NetworkUtils.isConnected(getContext())) {
            swipeRefresh.setRefreshing(false);
            return;
        }

        presenter.refreshPurchases(true, () -> hideRefresh());
    }

    @Override
    public void refresh() {
        // Before the adapter exists this does nothing; the adapter takes the regions when it is
        // made.
        if (adapter != null) {
            adapter.setRegions(presenter.getRegions());
        }
    }
}
