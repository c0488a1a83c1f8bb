package com.telrerix.ui.fragments.selector;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.telrerix.R;
import com.telrerix.app.AppGraph;
import com.telrerix.data.config.ConfigStore;
import com.telrerix.data.purchases.OldApp;
import com.telrerix.data.purchases.PurchaseRepository;
import com.telrerix.data.purchases.RouteStore;
import com.telrerix.internals.model.Region;
import com.telrerix.internals.model.Route;
import com.telrerix.internals.model.RouteCollection;
import com.telrerix.ui.base.ToastUtils;
import com.telrerix.ui.fragments.MainController;
import com.telrerix.util.PackageHelper;

import java.util.List;

/**
 * Runs the route selector. Its pages (regions, a region's routes, details, old apps) are shown one
 * above the other in the host's child fragment manager, each on its back stack, so back steps
 * through them; buying, loading and refreshing purchases go through the purchase repository.
 */
public class SelectorPresenter {
    private final Context context;
    private final OptionsMenuHost host;
    private final FragmentManager fragmentManager;
    private final MainController mainController;
    private final PurchaseRepository repository;
    private final RouteStore routeStore;
    private final ConfigStore configStore;

    private Region selectedRegion;
    private boolean released;

    public SelectorPresenter(Context context, OptionsMenuHost host, FragmentManager fragmentManager, MainController mainController) {
        this.context = context;
        this.host = host;
        this.fragmentManager = fragmentManager;
        this.mainController = mainController;
        repository = AppGraph.getInstance().getPurchaseRepository();
        routeStore = repository.getRouteStore();
        configStore = AppGraph.getInstance().getConfigStore();
    }

    /**
     * Shows a page above the current one, which stays beneath, hidden, until back.
     */
    private void showPage(Fragment page) {
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        Fragment current = fragmentManager.findFragmentById(R.id.container);
        if (current != null) {
            transaction.hide(current);
        }
        transaction.add(R.id.container, page).addToBackStack(null).commit();
        fragmentManager.executePendingTransactions();
    }

    private Fragment currentPage() {
        return fragmentManager.findFragmentById(R.id.container);
    }

    /**
     * Shows the pages again with the repository's current purchase and download state.
     */
    private void refreshPages() {
        if (released) {
            return;
        }
        for (Fragment page : fragmentManager.getFragments()) {
            if (page.getView() == null) {
                continue;
            }
            if (page instanceof SelectorFragment) {
                ((SelectorFragment) page).refresh();
            } else if (page instanceof FragmentRouteDetails) {
                ((FragmentRouteDetails) page).refresh();
            }
        }
    }

    /**
     * Remembers the chosen route as the selected guide.
     */
    private void selectRoute(Route route) {
        configStore.setLastRoute(route);
    }

    /**
     * Leaves the selector for the main screen's map page.
     */
    private void showMapPage() {
        mainController.getFragmentNavigator().popToRoot();
        mainController.showMapPage();
    }

    // region pages

    public void showRegionList() {
        FragmentRegionList page = new FragmentRegionList();
        page.setPresenter(this);
        showPage(page);
    }

    /**
     * Opens a region's routes, scrolled to the route when one is given and, with animate, that
     * route highlighted. Opened first, the region list is put beneath it.
     */
    public void showRegion(Region region, Route route, boolean animate) {
        if (fragmentManager.getBackStackEntryCount() == 0) {
            showRegionList();
        }

        selectedRegion = region;
        configStore.setLastRegion(region);

        FragmentRoutesRoot page = FragmentRoutesRoot.newInstance(route, animate);
        page.setPresenter(this);
        showPage(page);
    }

    /**
     * Opens a route's or a bundle's details. Pages open without transitions, so animate changes
     * nothing.
     */
    public void showRouteDetails(Route route, boolean animate) {
        selectRoute(route);

        FragmentRouteDetails page = FragmentRouteDetails.newInstance(route);
        page.setPresenter(this);
        showPage(page);
    }

    public void closeDetails() {
        fragmentManager.popBackStackImmediate();
    }

    /**
     * Opens the old-apps list, or closes it when it is the page shown.
     */
    public void toggleOldApps() {
        if (currentPage() instanceof FragmentOldAppsList) {
            fragmentManager.popBackStackImmediate();
            return;
        }

        FragmentOldAppsList page = new FragmentOldAppsList();
        page.setPresenter(this);
        showPage(page);
    }

    /**
     * Steps back one page; false when none is left.
     */
    public boolean handleBack() {
        if (fragmentManager.getBackStackEntryCount() == 0) {
            return false;
        }
        fragmentManager.popBackStackImmediate();
        return true;
    }

    public void showRegionsOnMap() {
        showMapPage();
    }

    public void showRoutesOnMap() {
        showMapPage();
    }

    public void showRouteOnMap(Route route) {
        selectRoute(route);
        showMapPage();
    }

    public void openOldApp(OldApp app) {
        PackageHelper.openPlayStorePage(host.getBaseFragment().getActivity(), app.getPackageName());
    }

    // endregion

    // region data

    public List<Region> getRegions() {
        return routeStore.getRegions();
    }

    public Region getSelectedRegion() {
        return selectedRegion;
    }

    /**
     * The selected region's single routes.
     */
    public RouteCollection getRoutes() {
        return routeStore.getRoutes(selectedRegion);
    }

    public RouteCollection getBundles() {
        return routeStore.getBundles(selectedRegion);
    }

    public List<OldApp> getOldApps() {
        return routeStore.getOldApps();
    }

    // endregion

    // region purchases

    /**
     * Asks the billing service again for the purchases, then refreshes the pages and runs done.
     * Not from a swipe, the window's progress shows meanwhile.
     */
    public void refreshPurchases(boolean fromSwipe, Runnable done) {
        if (!fromSwipe) {
            host.getBaseFragment().showProgress();
        }

        repository.restorePurchases().observe(host.getBaseFragment(), response -> {
            if (!response.isFinished()) {
                return;
            }
            if (!fromSwipe) {
                host.getBaseFragment().hideProgress();
            }
            refreshPages();
            if (done != null) {
                done.run();
            }
        });
    }

    /**
     * Buys a route not purchased yet; loads a purchased one, which then shows in Downloads.
     */
    public void buyOrLoadRoute(Route route) {
        if (route.isPurchased()) {
            repository.load(route);
            selectRoute(route);
            host.onRefreshRequested(true);
            return;
        }

        repository.buy(route).observe(host.getBaseFragment(), response -> {
            if (!response.isFinished()) {
                return;
            }
            if (!response.isSuccessful()) {
                ToastUtils.showToast(context, response.getMessage());
            }
            refreshPages();
        });
    }

    // endregion

    /**
     * The host's view is gone: later answers no longer touch the pages.
     */
    public void release() {
        released = true;
    }
}
