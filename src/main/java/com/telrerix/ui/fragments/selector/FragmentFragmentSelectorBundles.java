/*
 * Lists the region's route bundles as swipeable pages and, below them, the routes inside the
 * bundle currently shown. reloadBundles builds one FragmentBundle page per sorted bundle and
 * chooses between two pagers: the peek pager for more than one bundle, the plain pager for exactly
 * one. currentBundle reads the position from whichever pager the multiple flag selects. Selecting
 * a page moves the indicator and calls updateRouteList, which fills the recycler with that
 * bundle's routes. refresh repeats both steps, and a pull to refresh asks the presenter to refresh
 * purchases when online.
 */
package com.telrerix.ui.fragments.selector;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.utils.NetworkUtils;
import com.telrerix.internals.model.Route;
import com.telrerix.internals.model.RouteCollection;
import com.telrerix.ui.components.PagesIndicator;
import com.telrerix.ui.components.PeekViewPager;

import java.util.ArrayList;
import java.util.List;

public class FragmentFragmentSelectorBundles extends SelectorFragment implements SwipeRefreshLayout.OnRefreshListener {

    @BindView(R.id.indicator)
    protected PagesIndicator indicator;
    @BindView(R.id.swipeRefresh)
    protected SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.viewOnMapButton)
    protected TextView viewOnMapButton;
    @BindView(R.id.routesRecyclerView)
    protected RecyclerView routesRecyclerView;
    @BindView(R.id.peekViewPager)
    protected PeekViewPager peekViewPager;
    @BindView(R.id.viewPager)
    protected ViewPager viewPager;
    /**
     * Pages are kept in the same order as the sorted routes, so a pager position indexes both.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private BundleAdapter adapter;
    private RouteCollection routes;

    /**
     * True when there is more than one bundle; it decides which pager is shown and read.
     */
    private boolean multiple = false;

    public FragmentFragmentSelectorBundles() {
        setLayoutResource(R.layout.selector_routes_bundles_page);
    }

    private Route currentBundle() {
        return multiple ? routes.get(peekViewPager.getCurrentItem()) : routes.get(viewPager.getCurrentItem());
    }

    private void reloadBundles() {
        fragments.clear();

        routes = getPresenter().getBundles();

        // A null result becomes an empty collection, so the size checks below and in
        // updateRouteList need no null checks.
        if (routes != null) {
            // Sorting before the pages are built keeps the page order and the routes order
            // identical.
            routes.sort();

            for (Route bundle : routes) {
                FragmentBundle page = FragmentBundle.newInstance(bundle);
                page.setPresenter(getPresenter());
                fragments.add(page);
            }
        } else {
            routes = new RouteCollection();
        }

        multiple = routes.size() > 1;
        setupPagers();

        indicator.setIndicator(fragments.size());

        // One adapter is made per reload. With several bundles it is set on both pagers, with one
        // bundle only on the plain pager, and with none on neither.
        BundlePagerAdapter pagerAdapter = new BundlePagerAdapter();
        if (multiple) {
            peekViewPager.setAdapter(pagerAdapter);
        }

        if (routes.size() > 0) {
            viewPager.setAdapter(pagerAdapter);
        }
    }

    private void setupPagers() {
        viewOnMapButton.setOnClickListener(v -> onViewOnMapClick(v));

        // Each refresh adds its listener, so the one of an earlier refresh is removed first.
        peekViewPager.clearOnPageChangeListeners();
        viewPager.clearOnPageChangeListeners();
        if (multiple) {
            peekViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    indicator.setPosition(position);

                    updateRouteList();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        } else {
            viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    indicator.setPosition(position);

                    updateRouteList();
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });
        }

        // With no bundles, both pagers and the indicator are hidden, and the method returns before
        // the swipe-refresh listener is attached.
        if (routes.size() == 0) {
            viewPager.setVisibility(View.GONE);
            peekViewPager.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
            return;
        } else if (routes.size() == 1) {
            viewPager.setVisibility(View.VISIBLE);
            peekViewPager.setVisibility(View.GONE);
            indicator.setVisibility(View.GONE);
        } else {
            viewPager.setVisibility(View.GONE);
            peekViewPager.setVisibility(View.VISIBLE);
            indicator.setVisibility(View.VISIBLE);
        }

        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);
    }

    private void onViewOnMapClick(View view) {
        if (routes.size() > 0) {
            getPresenter().showRouteOnMap(currentBundle());
        }
    }

    private void hideRefresh() {
        swipeRefresh.setRefreshing(false);
    }

    /**
     * The layout manager and adapter are made on the first call only; later calls just replace the
     * data.
     */
    private void updateRouteList() {
        if (adapter == null) {
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            routesRecyclerView.setLayoutManager(layoutManager);

            adapter = new BundleAdapter(getPresenter());
            routesRecyclerView.setAdapter(adapter);
        }

        // With no bundles there is no current one, and the list is left empty.
        if (routes.size() == 0) {
            adapter.setRoutes(new RouteCollection(), null);
            return;
        }

        // Example: for an undownloaded bundle B whose bundled routes are r1 and r2, the list
        // becomes B, r1, r2 with B as the current bundle. Once B is downloaded the list is just
        // r1, r2. The contains check keeps B from being inserted a second time.
        RouteCollection collection = currentBundle().getBundledRoutes();
        if (currentBundle().isDownloaded()) {
            adapter.setRoutes(collection, currentBundle());
        } else {
            if (!collection.contains(currentBundle())) {
                collection.add(0, currentBundle());
            }
            adapter.setRoutes(collection, currentBundle());
        }


        adapter.notifyDataSetChanged();
    }

    @Override
    protected void setupViews(ViewGroup parent) {
        refresh();

    }

    @Override
    public void onRefresh() {
        // Offline, the spinner is stopped at once; otherwise it keeps turning until the
        // presenter's callback runs hideRefresh.
        if (!NetworkUtils.isConnected(getContext())) {
            swipeRefresh.setRefreshing(false);
            return;
        }

        presenter.refreshPurchases(true, () -> hideRefresh());
    }

    /**
     * Serves the pages straight from fragments, through the child fragment manager.
     */
    class BundlePagerAdapter extends FragmentStatePagerAdapter {
        BundlePagerAdapter() {
            super(getChildFragmentManager());
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public Fragment getItem(int index) {
            return fragments.get(index);
        }
    }

    @Override
    public void refresh() {
        reloadBundles();
        updateRouteList();
    }
}
