/*
 * Checks the app shell under Robolectric: the start screen, drawer navigation and the back key.
 * Each test starts a fresh, signed-out app with startApp. click and settle run the queued
 * main-thread and executor work, so the asserts see the settled state. The navigator's depth
 * counts the screens pushed above the main screen: 0 on the main screen and 1 after a single push.
 */
package com.telrerix.ui;

import static com.telrerix.TestSupport.click;
import static com.telrerix.TestSupport.settle;
import static com.telrerix.TestSupport.startApp;
import static com.telrerix.TestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.viewpager.widget.ViewPager;

import com.telrerix.R;
import com.telrerix.app.AppGraph;
import com.telrerix.ui.fragments.MainFragment;
import com.telrerix.ui.fragments.downloads.FragmentDownloads;
import com.telrerix.ui.fragments.drawer.FragmentDrawer;
import com.telrerix.ui.fragments.help.FragmentHelpRoot;
import com.telrerix.ui.fragments.selector.FragmentSelectorRoot;
import com.telrerix.ui.fragments.signup.FragmentLoginMain;
import com.telrerix.ui.fragments.social.FragmentSocial;
import com.telrerix.ui.fragments.userprofile.FragmentUserProfilePrivate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppShellTest {

    @Test
    public void startsOnTheMainScreenWithItsPagesAndTheDrawer() {
        MainActivity activity = startApp();

        assertTrue(top(activity) instanceof MainFragment);
        ViewPager pager = activity.findViewById(R.id.viewPagerView);
        // The main screen's pager holds three pages.
        assertEquals(3, pager.getAdapter().getCount());
        assertTrue(activity.getSupportFragmentManager().findFragmentById(R.id.drawer) instanceof FragmentDrawer);
    }

    @Test
    public void eachDrawerItemOpensItsArea() {
        MainActivity activity = startApp();
        // Each pair holds a drawer item id and the fragment class expected on top after tapping
        // it. The profile item leads to the login form because startApp signs the user out.
        Object[][] items = {
                {R.id.drawerSelector, FragmentSelectorRoot.class},
                {R.id.drawerDownloads, FragmentDownloads.class},
                {R.id.drawerSocial, FragmentSocial.class},
                {R.id.drawerProfile, FragmentLoginMain.class},
                {R.id.drawerHelp, FragmentHelpRoot.class},
        };
        for (Object[] item : items) {
            click(activity, (Integer) item[0]);
            assertEquals(item[1], top(activity).getClass());
        }

        int[] pages = {R.id.drawerChart, R.id.drawerList, R.id.drawerMap};
        // The chart, list and map drawer items return to the main screen at pages 2, 1 and 0,
        // which fixes the page order as map, list, chart.
        int[] expected = {2, 1, 0};
        for (int i = 0; i < pages.length; i++) {
            click(activity, pages[i]);
            assertTrue(top(activity) instanceof MainFragment);
            assertEquals(expected[i], ((ViewPager) activity.findViewById(R.id.viewPagerView)).getCurrentItem());
        }
    }

    @Test
    public void aDrawerItemReplacesAnOpenProfile() {
        MainActivity activity = startApp();
        // Signing up leaves a signed-in user, so the profile item opens the private profile
        // instead of the login form. settle lets the sign-up finish first.
        AppGraph.getInstance().getUserProfileManager().signUp("anna", "anna@example.com", "secret1");
        settle();
        click(activity, R.id.drawerProfile);
        assertTrue(top(activity) instanceof FragmentUserProfilePrivate);

        click(activity, R.id.drawerSelector);
        assertEquals(FragmentSelectorRoot.class, top(activity).getClass());
        // Depth 1 shows the selector replaced the open profile instead of stacking over it.
        assertEquals(1, activity.getNavigator().getDepth());
    }

    @Test
    public void backOnAPushedScreenReturnsToTheMainScreen() {
        MainActivity activity = startApp();
        click(activity, R.id.drawerDownloads);
        // The action bar shows over a pushed screen and hides again once back returns to the main
        // screen.
        assertTrue(activity.getActionBarController().isVisible());

        activity.onBackPressed();
        settle();

        assertTrue(top(activity) instanceof MainFragment);
        assertEquals(0, activity.getNavigator().getDepth());
        assertFalse(activity.getActionBarController().isVisible());
    }
}
