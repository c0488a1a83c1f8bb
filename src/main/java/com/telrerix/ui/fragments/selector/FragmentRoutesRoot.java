/*
 * Shows the selected region's header and a tabbed pager with up to two pages: single routes and
 * route bundles. RoutesPagerAdapter decides from the presenter's routes and bundles how many pages
 * exist and which fragment goes at each index. It keeps weak references to the pages it creates,
 * so refresh can forward to each live page. setupViews needs the presenter already set, as it
 * reads the selected region and the bundle list. The pager is reset to its first page on a later
 * pass of the main loop.
 */
package com.telrerix.ui.fragments.selector;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.AppConfig;
import com.telrerix.internals.model.Route;
import com.google.android.material.tabs.TabLayout;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class FragmentRoutesRoot extends SelectorFragment {

    @BindView(R.id.header)
    protected TextView header;
    @BindView(R.id.subheader)
    protected TextView subheader;
    @BindView(R.id.actionLink)
    protected TextView actionLink;

    @BindView(R.id.tabLayout)
    protected TabLayout tabLayout;

    @BindView(R.id.viewPager)
    protected ViewPager viewPager;

    /**
     * Kept on the fragment, so it survives view recreation together with the pages it tracks.
     */
    private RoutesPagerAdapter pagerAdapter;

    public FragmentRoutesRoot() {
        setLayoutResource(R.layout.selector_routes_root_fragment);
    }

    private void setupPager() {
        // A view made again gets the adapter it had, which still holds the pages.
        if (viewPager.getAdapter() == null) {
            if (pagerAdapter == null) {
                pagerAdapter = new RoutesPagerAdapter(getChildFragmentManager());
            }
            viewPager.setAdapter(pagerAdapter);
            // With a limit of 2, both possible pages stay attached.
            viewPager.setOffscreenPageLimit(2);

            // With no bundles there is at most the route list page, so the tab strip is hidden.
            if (presenter.getBundles().size() > 0) {
                tabLayout.setupWithViewPager(viewPager);
            } else {
                tabLayout.setVisibility(View.GONE);
            }
        } else {
            pagerAdapter.refreshPages();
        }
    }

    class RoutesPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Weak references let the fragment manager drop pages without this list keeping them
         * alive. Each getItem call adds a new entry.
         */
        private final List<WeakReference<SelectorFragment>> pages = new ArrayList<>(2);

        RoutesPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public void refreshPages() {
            for (WeakReference<SelectorFragment> page: pages) {
                if (page != null && page.get() != null) {
                    page.get().refresh();
                }
            }

            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // The count is 2 only when there are both bundles and single routes, 0 when there are
            // neither, otherwise 1.
            if (presenter.getRoutes().size() == 0 && (presenter.getBundles() == null || presenter.getBundles().size() == 0)) {
                return 0;
            }
            return (presenter.getBundles() != null && presenter.getBundles().size() > 0 && presenter.getRoutes().size() > 0) ? 2 : 1;
        }

        @Override
        public Fragment getItem(int index) {
            SelectorFragment fragment = null;
            // Index 0 is the route list when there are routes. Index 1, or index 0 when there are
            // no routes, is the bundles page if bundles exist. Any other case yields null.
            if (index != 1 && (index != 0 || presenter.getRoutes().size() != 0)) {
                if (index == 0) {
                    fragment = new FragmentRouteList();
                }
            } else {
                if (presenter.getBundles().size() > 0) {
                    fragment = new FragmentFragmentSelectorBundles();
                }
            }

            if (fragment != null) {
                fragment.setPresenter(presenter);
                // The root's own arguments, with routeId and animate, are passed on so the route
                // list can scroll to and highlight the requested route.
                fragment.setArguments(getArguments());
                pages.add(new WeakReference<>(fragment));
            }

            return fragment;
        }

        @Override
        public int getItemPosition(Object object) {
            // Positions come from the creation order in pages. A fragment not found there is
            // reported as POSITION_NONE, which makes the pager drop it on notifyDataSetChanged.
            for (int i = 0; i < pages.size(); i++) {
                WeakReference<SelectorFragment> page = pages.get(i);
                if (page != null && page.get() == object) {
                    return i;
                }
            }

            return POSITION_NONE;
        }

        @Override
        public CharSequence getPageTitle(int index) {
            String title = null;
            // Titles follow the same index rule as getItem, so each tab matches its page.
            if (index == 1 || (index == 0 && presenter.getRoutes().size() == 0)) {
                title = getContext().getString(R.string.route_bundles);
            } else if (index == 0) {
                title = getContext().getString(R.string.single_routes);
            }

            return title;
        }
    }

    private void onActionClick(View view) {
        presenter.toggleOldApps();
    }

    private void resetPage() {
        viewPager.setCurrentItem(0);
    }

    /**
     * With a null route, routeId is left out of the arguments and only animate is stored.
     */
    public static FragmentRoutesRoot newInstance(Route route, boolean animate) {
        FragmentRoutesRoot fragment = new FragmentRoutesRoot();

        Bundle args = new Bundle();
        if (route != null) {
            args.putLong("routeId", route.getId());
        }
        args.putBoolean("animate", animate);

        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void setupViews(ViewGroup parent) {
        header.setText(presenter.getSelectedRegion().getTitle());
        subheader.setText(presenter.getSelectedRegion().getDescription());

        if (!AppConfig.hideSelectorActionLink) {
            actionLink.setVisibility(View.VISIBLE);
            actionLink.setOnClickListener(v -> onActionClick(v));
        } else {
            actionLink.setVisibility(View.GONE);
        }

        setupPager();

        // Posted rather than called, so the reset to the first page runs after setupViews has
        // returned.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(() -> resetPage());
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
    }

    @Override
    public void refresh() {
        // Before the pager is first set up there are no pages to refresh.
        if (pagerAdapter != null) {
            pagerAdapter.refreshPages();
        }
    }
}
