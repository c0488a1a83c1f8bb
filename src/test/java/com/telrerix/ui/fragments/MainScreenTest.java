/*
 * Checks the main screen under Robolectric: its three pages, its toolbar, the back key, the
 * checkin panel, downloads, permission results and the migration notice. main finds the
 * MainFragment through the navigator, and page picks a page fragment by its index in that
 * fragment's child manager: 0 map, 1 list, 2 chart. Tests change state through the activity's main
 * controller or the MainFragment, then settle before the asserts.
 */
package com.telrerix.ui.fragments;

import static com.telrerix.TestSupport.click;
import static com.telrerix.TestSupport.settle;
import static com.telrerix.TestSupport.startApp;
import static com.telrerix.TestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.telrerix.R;
import com.telrerix.app.AppGraph;
import com.telrerix.internals.model.Checkin;
import com.telrerix.internals.model.Waypoint;
import com.telrerix.ui.MainActivity;
import com.telrerix.ui.components.CustomViewPager;
import com.telrerix.ui.fragments.downloads.FragmentDownloads;
import com.telrerix.ui.fragments.social.FragmentSocial;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

    private static MainFragment main(MainActivity activity) {
        return (MainFragment) activity.getNavigator().findFragment(MainFragment.class);
    }

    private static BaseContentFragment page(MainActivity activity, int index) {
        // Relies on the child manager listing the pages in the order the pager holds them.
        return (BaseContentFragment) main(activity).getChildFragmentManager().getFragments().get(index);
    }

    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void startsOnTheMapPageWithTheFullMainToolbar() {
        MainActivity activity = startApp();

        // At start the map page is current and selected, its toolbar button is selected, the
        // navigation toolbar is hidden and the action bar is off.
        assertEquals(0, ((CustomViewPager) activity.findViewById(R.id.viewPagerView)).getCurrentItem());
        assertTrue(page(activity, 0).isPageSelected());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.listButton).getVisibility());
        assertTrue(activity.findViewById(R.id.mapButton).isSelected());
        assertEquals(View.GONE, activity.findViewById(R.id.navToolbar).getVisibility());
        assertFalse(activity.getActionBarController().isVisible());
        assertEquals("Map", text(activity, R.id.pageTitle));
    }

    @Test
    public void toolbarButtonsSelectPagesAndSwipingStaysOff() {
        MainActivity activity = startApp();
        click(activity, R.id.listButton);

        assertTrue(page(activity, 1).isPageSelected());
        assertFalse(page(activity, 0).isPageSelected());
        assertEquals(1, activity.getNavigator().getCurrentPage());

        // showChartPage called while Downloads is pushed returns to the main screen and selects
        // the chart page.
        main(activity).showFragment(FragmentDownloads.newInstance());
        settle();
        main(activity).showChartPage();
        settle();
        assertTrue(top(activity) instanceof MainFragment);
        assertTrue(page(activity, 2).isPageSelected());

        MotionEvent down = MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0);
        // The pager does not consume a touch, so it cannot be swiped between pages.
        assertFalse(activity.findViewById(R.id.viewPagerView).onTouchEvent(down));
    }

    @Test
    public void backClosesAPanelThenStepsLeftThenLeavesTheApp() {
        MainActivity activity = startApp();
        click(activity, R.id.chartButton);
        // Showing a waypoint while the chart page is current opens the panel and moves to the map
        // page.
        activity.getMainController().showWaypoint(new Waypoint("w1", "r1", "Col de Balme", 46.0, 7.0));
        settle();
        assertTrue(activity.getMainController().isPanelOpen());
        assertEquals(0, ((CustomViewPager) activity.findViewById(R.id.viewPagerView)).getCurrentItem());
        click(activity, R.id.listButton);

        // The first back only closes the panel and leaves the list page current.
        activity.onBackPressed();
        assertFalse(activity.getMainController().isPanelOpen());
        assertEquals(1, ((CustomViewPager) activity.findViewById(R.id.viewPagerView)).getCurrentItem());

        // The second back steps to the map page without finishing.
        activity.onBackPressed();
        settle();
        assertEquals(0, ((CustomViewPager) activity.findViewById(R.id.viewPagerView)).getCurrentItem());
        assertFalse(activity.isFinishing());

        // Back on the map page with no panel finishes the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void showFragmentPushesOnceAScreenOfAClass() {
        MainActivity activity = startApp();
        main(activity).showSocialFeed();
        settle();
        FragmentSocial social = (FragmentSocial) top(activity);

        // A second showSocialFeed keeps the same instance on top instead of pushing another.
        main(activity).showSocialFeed();
        settle();
        assertSame(social, top(activity));
        assertEquals(1, activity.getNavigator().getDepth());

        // Downloads replaces the social screen, so the depth stays 1.
        main(activity).showDownloads();
        settle();
        assertTrue(top(activity) instanceof FragmentDownloads);
        assertEquals(1, activity.getNavigator().getDepth());
    }

    @Test
    public void permissionResultsReachTheMapAndChartPages() {
        MainActivity activity = startApp();
        // The MainFragment forwards the result for request code 1 to both the map page and the
        // chart page.
        main(activity).onRequestPermissionsResult(1, new String[]{"location"}, new int[]{PackageManager.PERMISSION_GRANTED});

        assertEquals("Location permitted", ((TextView) page(activity, 0).getContentView().findViewById(R.id.pageStatus)).getText().toString());
        assertEquals("Location permitted", ((TextView) page(activity, 2).getContentView().findViewById(R.id.pageStatus)).getText().toString());
    }

    @Test
    public void checkinsShowInThePanelOfTheMapOrChartPage() {
        MainActivity activity = startApp();
        click(activity, R.id.listButton);
        Checkin checkin = new Checkin("c1", "u1", "r1", "Lac Blanc", 45.9, 6.8, 3.0, new Date(0));

        // Showing checkins on the map switches from the list page to page 0 and fills the panel
        // with the title and one row per checkin.
        activity.getMainController().showCheckinsOnMap("Anna", Arrays.asList(checkin));
        settle();
        assertEquals(0, ((CustomViewPager) activity.findViewById(R.id.viewPagerView)).getCurrentItem());
        assertEquals("Anna", text(activity, R.id.checkinsPanelTitle));
        assertTrue(((TextView) ((android.view.ViewGroup) activity.findViewById(R.id.checkinsPanelList)).getChildAt(0)).getText().toString().contains("Lac Blanc"));

        activity.getMainController().showCheckinsOnElevation("Anna", Arrays.asList(checkin));
        settle();
        // The elevation variant switches to the chart page.
        assertEquals(2, ((CustomViewPager) activity.findViewById(R.id.viewPagerView)).getCurrentItem());

        activity.getMainController().closePanel();
        assertEquals(View.GONE, activity.findViewById(R.id.checkinsPanelView).getVisibility());
    }

    @Test
    public void downloadsListsTheDownloadedRoutes() {
        MainActivity activity = startApp();
        main(activity).showDownloads();
        settle();
        // With no downloaded routes the empty view is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView).getVisibility());

        activity.onBackPressed();
        // Loading route 1 into the purchase repository gives one downloaded route; back first
        // removes the Downloads screen, so showDownloads builds it again.
        AppGraph.getInstance().getPurchaseRepository().load(AppGraph.getInstance().getPurchaseRepository().getRouteStore().findById(1));
        main(activity).showDownloads();
        settle();
        assertEquals(View.GONE, activity.findViewById(R.id.emptyView).getVisibility());
    }

    @Test
    public void migrationNoticeShowsHalfASecondAfterStartForSignedOutUsers() {
        MainActivity activity = startApp();
        // Nothing is shown right after start.
        assertNull(ShadowDialog.getLatestDialog());

        // After 500 ms the notice shows the signed-out texts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.message_account_is_needed), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals(activity.getString(R.string.create_an_account), ((TextView) dialog.findViewById(R.id.mainButton)).getText().toString());

        // The later link closes the notice without any other action.
        dialog.findViewById(R.id.laterLink).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void migrationNoticeHasTheSignedInTextsAndItsSupportLinkOpensMail() {
        MainActivity activity = startApp();
        AppGraph.getInstance().getUserProfileManager().signUp("anna", "anna@example.com", "secret1");
        settle();
        ResolveInfo mail = new ResolveInfo();
        mail.activityInfo = new android.content.pm.ActivityInfo();
        mail.activityInfo.packageName = "mail";
        mail.activityInfo.name = "Mail";
        // A mail app is registered for mailto send intents so the support link's intent has
        // something to resolve to.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, android.net.Uri.parse("mailto:")), mail);

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.message_transfer_purchases), ((TextView) dialog.findViewById(R.id.message)).getText().toString());
        assertEquals(activity.getString(R.string.migrate_to_guthook), ((TextView) dialog.findViewById(R.id.mainButton)).getText().toString());

        TextView link = dialog.findViewById(R.id.supportLink);
        android.text.Spanned spanned = (android.text.Spanned) link.getText();
        // Runs the first clickable span in the support link's text as if it had been tapped.
        spanned.getSpans(0, spanned.length(), android.text.style.ClickableSpan.class)[0].onClick(link);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO, sent.getAction());
    }
}
