/*
 * Hosts the selector flow. It owns one SelectorPresenter, created on the first view setup with the
 * child fragment manager. Depending on the arguments, the presenter shows a route's region, the
 * region list, or the last region and route from the config store. While shown, it takes over the
 * action bar, disables the drawer and swaps the overflow icon, undoing these on pause and on view
 * destruction. The menu's refresh item and back presses go to the presenter, and a refresh request
 * pops back out and may reopen downloads after a short delay.
 */
package com.telrerix.ui.fragments.selector;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.app.AppGraph;
import com.telrerix.data.purchases.PurchaseRepository;
import com.telrerix.data.config.ConfigStore;
import com.telrerix.internals.model.Route;
import com.telrerix.ui.base.BaseFragment;
import com.telrerix.ui.fragments.downloads.FragmentDownloads;

public class FragmentSelectorRoot extends BaseFragment
    implements OptionsMenuHost {

    @BindView(R.id.container)
    protected FrameLayout container;

    private SelectorPresenter presenter;

    public FragmentSelectorRoot() {
        setLayoutResource(R.layout.fragment_root_container);
    }

    private void openDownloads() {
        getNavigator().push(new FragmentDownloads());
    }

    /**
     * Pops the top screen, then up to two more while this root type is on top, so nested selector
     * roots are removed too. With reload set, downloads are pushed 100 ms later.
     */
    private void popToRoot(boolean reload) {
        getNavigator().pop();

        if (getNavigator().isCurrent(FragmentSelectorRoot.class)) {
            getNavigator().pop();
        }

        if (getNavigator().isCurrent(FragmentSelectorRoot.class)) {
            getNavigator().pop();
        }

        if (reload) {
            Handler handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(() -> openDownloads(), 100);
        }
    }

    public static FragmentSelectorRoot newRegionsInstance () {
        FragmentSelectorRoot fragment = new FragmentSelectorRoot();

        Bundle args = new Bundle();
        args.putBoolean("regions", true);

        fragment.setArguments(args);

        return fragment;
    }

    public static FragmentSelectorRoot newRouteInstance (Route route) {
        FragmentSelectorRoot fragment = new FragmentSelectorRoot();

        Bundle args = new Bundle();
        args.putLong("routeId", route.getId());

        fragment.setArguments(args);

        return fragment;
    }

    private void restoreOverflowIcon() {
        Drawable icon = getResources().getDrawable(R.drawable.ic_more_overflow_light);
        getActionBarController().getToolbar().setOverflowIcon(icon);
    }

    private void applyRefreshOverflowIcon() {
        Drawable icon = getResources().getDrawable(R.drawable.ic_refresh_white);
        getActionBarController().getToolbar().setOverflowIcon(icon);
    }

    @Override
    public boolean createMenu(Menu menu) {
        if (getActivity() == null) {
            return false;
        }

        // Item id 0 is the id handleMenuItem matches to refresh purchases.
        menu.add(0, 0, 0, R.string.refresh_purchases).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW |
                        MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        return true;
    }

    @Override
    public boolean handleMenuItem(MenuItem item) {
        int id = item.getItemId();

        switch (id) {
            case 0:
                // Passes false and no completion callback, unlike the pull-to-refresh screens,
                // which pass true and hide their spinner in the callback.
                presenter.refreshPurchases(false, null);
                return true;
        }

        return false;
    }

    @Override
    public boolean handleBackPressed() {

        if(presenter.handleBack()){
            // When the presenter has handled back and no child screen remains, the root itself
            // leaves the navigator.
            if (getChildFragmentManager().getBackStackEntryCount() == 0 && getNavigator().isCurrent(FragmentSelectorRoot.class)) {
                getNavigator().pop();
            }

            return true;
        }

        return false;
    }

    @Override
    protected void setupViews(ViewGroup parent) {
        // The presenter is made once per instance; later view setups keep the one already showing
        // its screens.
        if (presenter == null) {
            presenter = new SelectorPresenter(getContext(), this, getChildFragmentManager(), getHostController());

            ConfigStore configStore = AppGraph.getInstance().getConfigStore();
            PurchaseRepository purchases = AppGraph.getInstance().getPurchaseRepository();

            Route route = null;
            boolean listRegions = false;
            if (getArguments() != null) {
                long routeId = getArguments().getLong("routeId", 0);
                // 0 is the default when no id was stored, so it means no route.
                if (routeId != 0) {
                    route = purchases.getRouteStore().findById(routeId);
                }

                listRegions = getArguments().getBoolean("regions");
            }

            if (route != null) {
                // The route's first region is opened with the route selected, which requires the
                // route to have at least one region.
                presenter.showRegion(route.getRegions().get(0), route, true);
            } else if (listRegions) {
                presenter.showRegionList();
            } else {
                presenter.showRegion(configStore.getLastRegion(), configStore.getLastRoute(), false);
            }
        }
    }

    @Override
    public void onRefreshRequested(boolean clearCache) {
        Handler refreshHandler = new Handler(Looper.getMainLooper());
        // Delayed by 100 ms on the main thread, so the pops happen outside the call that requested
        // the refresh.
        refreshHandler.postDelayed(() -> popToRoot(clearCache), 100);
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.release();
        }

        // Reverses configureActionBar: the bar is hidden and the drawer is enabled again.
        getActionBarController().setVisible(false);
        getDrawerController().setEnabled(true);

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Puts back the regular overflow icon that configureActionBar replaced with the refresh
        // icon.
        restoreOverflowIcon();
    }

    @Override
    protected void configureActionBar() {
        setTitleResource(R.string.back);
        getActionBarController().setVisible(true);
        getActionBarController().configure(true, false, false);

        getDrawerController().setEnabled(false);

        applyRefreshOverflowIcon();
    }

    // region OptionsMenuHost

    @Override
    public BaseFragment getBaseFragment() {
        return this;
    }

    // endregion
}
