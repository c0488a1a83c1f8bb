/*
 * Exercises the route selector under Robolectric, from the region list through the routes, bundle
 * and details pages to purchases, refresh and the store link. The helpers find the page fragment
 * inside the top fragment's container, reach nested child fragments, and force RecyclerView
 * layouts so that rows exist to read and tap. Billing state is changed through the app graph, and
 * presenters are constructed directly where a test needs data the store lacks. The fields are set
 * per test instance, so each test starts the app afresh and reads the shared store from the app
 * graph.
 */
package com.telrerix.ui.fragments.selector;

import static com.telrerix.TestSupport.click;
import static com.telrerix.TestSupport.settle;
import static com.telrerix.TestSupport.startApp;
import static com.telrerix.TestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.telrerix.AppConfig;
import com.telrerix.R;
import com.telrerix.app.AppGraph;
import com.telrerix.data.purchases.RouteStore;
import com.telrerix.internals.model.Region;
import com.telrerix.internals.model.RouteCollection;
import com.telrerix.ui.MainActivity;
import com.telrerix.ui.components.PagesIndicator;
import com.telrerix.ui.fragments.MainFragment;
import com.telrerix.ui.fragments.downloads.FragmentDownloads;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SelectorTest {
    /**
     * Field initialisers run in order, so the app is started before the graph and store are read.
     */
    private final MainActivity activity = startApp();
    private final AppGraph app = AppGraph.getInstance();
    private final RouteStore store = app.getPurchaseRepository().getRouteStore();

    private Fragment page() {
        // The visible selector page is the child fragment in the container of whatever fragment is
        // on top.
        return top(activity).getChildFragmentManager().findFragmentById(R.id.container);
    }

    private <T extends Fragment> T child(Class<T> type) {
        // Bundle cards live one level deeper, inside the bundles fragment, so that lookup recurses
        // once. Every other type is searched among the page's children.
        Fragment parent = type == FragmentBundle.class ? child(FragmentFragmentSelectorBundles.class) : page();
        // get() throws if no child of the type exists, which fails the test at the point of
        // lookup.
        return type.cast(parent.getChildFragmentManager().getFragments().stream().filter(type::isInstance).findFirst().get());
    }

    private static boolean shown(Fragment f, int id) {
        return f.getView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    private static String text(Object in, int id) {
        View v = in instanceof Fragment ? ((Fragment) in).getView() : (View) in;
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return text(page(), id);
    }

    private static View row(Fragment f, int i) {
        // The bundles fragment keeps its route rows in a different RecyclerView id from the other
        // lists.
        RecyclerView list = f.getView().findViewById(f instanceof FragmentFragmentSelectorBundles ? R.id.routesRecyclerView : R.id.recyclerView);
        list.measure(0, 0);
        // Measuring and laying out at a fixed 480x2000 makes the RecyclerView create its row
        // views; getChildAt returns null past the last laid-out row.
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(i);
    }

    private static void tap(View v) {
        v.performClick();
        settle();
    }

    private static void tap(Fragment f, int id) {
        tap(f.getView().findViewById(id));
    }

    private void open(int region) {
        click(activity, R.id.drawerSelector);
        // The region index is the row position in the region list that the drawer's selector item
        // opens.
        tap(row(page(), region));
    }

    private void back() {
        activity.onBackPressed();
        settle();
    }

    private void menuRefresh() {
        // Toolbar item 0 is the refresh action used by menuRefresh.
        activity.onOptionsItemSelected(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(0));
        settle();
    }

    @Test
    public void regionsAndTheSelectorStarts() {
        click(activity, R.id.drawerSelector);
        // With nobody signed in, the selector opens on the region list with its generic header.
        assertEquals("Where to?", text(R.id.header));
        assertEquals("Choose a region to see its routes.", text(R.id.subheader));
        back();
        app.getUserProfileManager().signUp("anna", "anna@x.org", "secret1");
        settle();
        click(activity, R.id.drawerProfile);
        click(activity, R.id.changeRouteButton);
        // Right after sign-up, the profile's change-route button opens the Alps region.
        assertEquals("Alps", text(R.id.header));
        back();
        // Opening region row 1 and backing out makes the same button land on the Scottish
        // Highlands afterwards.
        tap(row(page(), 1));
        back();
        back();
        click(activity, R.id.changeRouteButton);
        assertEquals("Scottish Highlands", text(R.id.header));

        activity.getNavigator().push(FragmentSelectorRoot.newRouteInstance(store.findById(4)));
        settle();
        // Opened for route 4, the first row's background is fully transparent and the second's has
        // alpha 0x40, i.e. 64 of 255.
        assertEquals(0, row(page(), 0).getBackground().getAlpha());
        assertEquals(0x40, row(page(), 1).getBackground().getAlpha());
    }

    @Test
    public void tabsOnlyWithBundlesAndTheLinkCanHide() {
        open(0);
        assertEquals("High trails between Mont Blanc and the Matterhorn.", text(R.id.subheader));
        TabLayout tabs = page().getView().findViewById(R.id.tabLayout);
        assertEquals("Single routes", tabs.getTabAt(0).getText());
        assertEquals("Route bundles", tabs.getTabAt(1).getText());

        // The flag is static and is read while the region opens, so it is set only around the tap
        // and reset at once to keep it out of later tests.
        AppConfig.hideSelectorActionLink = true;
        back();
        tap(row(page(), 1));
        AppConfig.hideSelectorActionLink = false;
        assertFalse(shown(page(), R.id.tabLayout) || shown(page(), R.id.actionLink));
        // Without tabs or the action link, the pager holds one page.
        assertEquals(1, ((ViewPager) page().getView().findViewById(R.id.viewPager)).getAdapter().getCount());
    }

    @Test
    public void routeListShowsPricesAndTheMap() {
        // The list button is clicked before the selector opens, and the map button below returns
        // to the main fragment on its first page.
        click(activity, R.id.listButton);
        open(1);
        assertEquals("Great Glen Way", text(row(page(), 0), R.id.titleTextView));
        assertEquals("$3.99", text(row(page(), 0), R.id.priceTextView));
        tap(page(), R.id.viewOnMapButton);
        assertTrue(top(activity) instanceof MainFragment);
        assertEquals(0, activity.getNavigator().getCurrentPage());
    }

    @Test
    public void detailsBuyAndBackStepsOut() {
        open(0);
        tap(row(page(), 0));
        assertEquals("Eiger Trail", text(R.id.titleTextView));
        assertEquals("A day walk under the north face of the Eiger.", text(R.id.descriptionTextView));
        assertEquals("6 km, 1 stage", text(R.id.infoTextView));
        assertEquals("Buy for $1.99", text(R.id.actionButton));
        tap(page(), R.id.actionButton);
        // Buying without payment shows the not-paid toast and stays on the details page.
        assertEquals(activity.getString(R.string.selector_purchase_not_paid), ShadowToast.getTextOfLatestToast());
        // Each back press steps out one level: details, then routes, then the region list, then
        // the main fragment.
        back();
        assertTrue(page() instanceof FragmentRoutesRoot);
        back();
        assertTrue(page() instanceof FragmentRegionList);
        back();
        assertTrue(top(activity) instanceof MainFragment);
    }

    @Test
    public void oneBundleOnAPlainPagerSeveralOnAPeekPager() {
        open(0);
        FragmentFragmentSelectorBundles bundles = child(FragmentFragmentSelectorBundles.class);
        // A single bundle shows on a plain pager, with both the peek pager and the page indicator
        // hidden.
        assertFalse(shown(bundles, R.id.peekViewPager) || shown(bundles, R.id.indicator));
        assertEquals("Alps Classics", text(child(FragmentBundle.class), R.id.titleTextView));
        assertEquals("$7.99", text(child(FragmentBundle.class), R.id.priceTextView));
        assertEquals("Alps Classics", text(row(bundles, 0), R.id.titleTextView));
        // The read-more link opens the bundle's details, and two back presses return to the
        // selector root.
        tap(child(FragmentBundle.class), R.id.readMoreLink);
        assertEquals("2 routes, 350 km", text(R.id.infoTextView));
        back();
        back();

        FragmentSelectorRoot root = (FragmentSelectorRoot) top(activity);
        // This anonymous presenter adds route 4 to the real bundles so that the Alps region is
        // shown again with two bundles.
        new SelectorPresenter(activity, root, root.getChildFragmentManager(), activity.getMainController()) {
            @Override
            public RouteCollection getBundles() {
                RouteCollection two = super.getBundles();
                two.add(store.findById(4));
                return two;
            }
        }.showRegion(store.findRegion("alps"), null, false);
        settle();
        bundles = child(FragmentFragmentSelectorBundles.class);
        assertTrue(shown(bundles, R.id.peekViewPager));
        // With two bundles, the peek pager is shown and it and the indicator both count 2.
        assertEquals(2, ((ViewPager) bundles.getView().findViewById(R.id.peekViewPager)).getAdapter().getCount());
        assertEquals(2, ((PagesIndicator) bundles.getView().findViewById(R.id.indicator)).getCount());
    }

    @Test
    public void buyIsRefusedAndALoadedBundleOpensDownloads() {
        open(0);
        tap(child(FragmentBundle.class), R.id.buyButton);
        // An unpaid buy leaves the button label unchanged.
        assertEquals("Buy", text(child(FragmentBundle.class), R.id.buyButton));

        // Marking the bundle paid takes effect only after the refresh, which relabels the price
        // and the button.
        app.getBilling().markPaid("alps-classics");
        menuRefresh();
        assertEquals("Purchased", text(child(FragmentBundle.class), R.id.priceTextView));
        assertEquals("Load", text(child(FragmentBundle.class), R.id.buyButton));
        tap(child(FragmentBundle.class), R.id.buyButton);
        // Loading opens the downloads only after a delay, so the main looper is advanced 300 ms
        // first.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        settle();
        assertTrue(top(activity) instanceof FragmentDownloads);
        // The downloads screen replaces the stack at depth 1 and lists three items.
        assertEquals(1, activity.getNavigator().getDepth());
        assertEquals(3, ((ListView) activity.findViewById(R.id.downloadsList)).getCount());

        open(0);
        // Once loaded, the bundle has no buy button, and the bundles list starts with its first
        // route.
        assertFalse(shown(child(FragmentBundle.class), R.id.buyButton));
        assertEquals("Tour du Mont Blanc", text(row(child(FragmentFragmentSelectorBundles.class), 0), R.id.titleTextView));
    }

    @Test
    public void refreshAsksBillingButNotOffline() {
        open(1);
        app.getBilling().markPaid("great-glen-way");
        SwipeRefreshLayout swipe = page().getView().findViewById(R.id.swipeRefresh);
        // With no active network the swipe refresh stops its spinner at once and leaves the price
        // unpaid.
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        swipe.setRefreshing(true);
        child(FragmentRouteList.class).onRefresh();
        assertFalse(swipe.isRefreshing());
        settle();
        assertEquals("$3.99", text(row(page(), 0), R.id.priceTextView));

        // The menu refresh, with the network still off, does pick up the payment.
        menuRefresh();
        assertEquals("Purchased", text(row(page(), 0), R.id.priceTextView));
    }

    @Test
    public void oldAppsOpenTheStoreAndTheLinkGoesBack() {
        open(0);
        // The action link switches the page to a list whose rows start an outside activity, and
        // tapping it again returns to the routes page.
        tap(page(), R.id.actionLink);
        assertEquals("Telrerix Alps Classic", text(row(page(), 0), R.id.titleTextView));
        tap(row(page(), 0));
        assertTrue(shadowOf(activity).getNextStartedActivity().getDataString().endsWith("alpsclassic"));
        tap(page(), R.id.actionLink);
        assertTrue(page() instanceof FragmentRoutesRoot);
    }

    @Test
    public void noRoutesOrNoBundlesLeaveTheirPagesEmpty() {
        // The added region has no routes, so its pager has no pages.
        store.getRegions().add(new Region("arctic", "Arctic", "Routes to come."));
        open(2);
        assertEquals("Arctic", text(R.id.header));
        assertEquals(0, ((ViewPager) page().getView().findViewById(R.id.viewPager)).getAdapter().getCount());
        back();

        tap(row(page(), 0));
        FragmentFragmentSelectorBundles bundles = child(FragmentFragmentSelectorBundles.class);
        // Clearing bundle 6's regions and refreshing hides the bundle pager and empties its routes
        // list, while the map button still leads to the routes page.
        store.findById(6).getRegions().clear();
        menuRefresh();
        assertFalse(shown(bundles, R.id.viewPager));
        assertEquals(0, ((RecyclerView) bundles.getView().findViewById(R.id.routesRecyclerView)).getAdapter().getItemCount());
        tap(bundles, R.id.viewOnMapButton);
        assertTrue(page() instanceof FragmentRoutesRoot);
    }
}
