/*
 * Robolectric tests of the social hub and the screens it opens, run as a freshly signed-up user.
 * Relations and check-ins are seeded straight on the stub server before the hub is opened, so the
 * hub loads what the server already holds. The helpers read views from the top screen, lay lists
 * out by hand so their rows exist, and answer pending-relation cards. settle() follows every
 * action so queued work has run before anything is asserted.
 */
package com.telrerix.ui.fragments.social;

import static com.telrerix.TestSupport.*;
import static com.telrerix.data.social.RelationState.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.telrerix.R;
import com.telrerix.app.AppGraph;
import com.telrerix.data.social.RelationState;
import com.telrerix.data.social.SocialRepository;
import com.telrerix.internals.model.Checkin;
import com.telrerix.internals.model.User;
import com.telrerix.internals.model.User2;
import com.telrerix.stubs.AppServer;
import com.telrerix.ui.MainActivity;
import com.telrerix.ui.fragments.MainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class SocialHubTest {
    /**
     * Set again before each test by signUp(). Tests that build a second activity replace it, so
     * the helpers look at the screens now in front.
     */
    private MainActivity activity;
    private AppServer server;
    private SocialRepository repo;
    /**
     * Id of the signed-up user, used as the other side of every relation the tests seed on the
     * server.
     */
    private String me;

    @Before
    public void signUp() {
        activity = startApp();
        AppGraph graph = AppGraph.getInstance();
        graph.getUserProfileManager().signUp("anna", "anna@example.com", "secret1");
        // Sign-up has to finish before the server, the repository and the user id are read below.
        settle();
        server = graph.getServer();
        repo = graph.getSocialRepository();
        me = graph.getUserProfileManager().getUserId();
    }

    /**
     * Registers a server user whose display name is the upper-cased id, so "bob" shows as "BOB" in
     * lists. Returns the id so calls can be nested.
     */
    private String user(String name) throws IOException {
        server.putUser(name, new User(name, name.toUpperCase()));
        return name;
    }

    /**
     * The signed-up user asks to follow the hiker and the hiker accepts, which makes the hiker
     * count as one of the user's hikers. The hiker is registered on the server first through
     * user().
     */
    private void follow(String hiker) throws IOException {
        server.sendRequest(me, user(hiker));
        server.acceptRequest(hiker, me);
    }

    private void checkin(String hiker) throws IOException {
        // Every seeded check-in reuses id "c1" and route "r1" and is dated now. "At Lac Blanc" is
        // the location text the feed rows show.
        server.addCheckin(hiker, new Checkin("c1", hiker, "r1", "At Lac Blanc", 0, 0, null, new Date()));
    }

    private View pendingPage() {
        // First child fragment of the top screen: the pending-actions page that holds the title
        // and the accept and decline buttons.
        return top(activity).getChildFragmentManager().getFragments().get(0).getView();
    }

    private View view(int id) {
        return top(activity).getView().findViewById(id);
    }

    private String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private String text(int id) {
        return text(top(activity).getView(), id);
    }

    private View row(int listId, int i) {
        RecyclerView list = (RecyclerView) view(listId);
        // The list is measured and laid out at 480x2000 by hand so its adapter binds rows. Without
        // this, getChildAt can find no children.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list.getChildAt(i);
    }

    private String badge(int counterId) {
        // The badge is the second child of the counter's parent. Its content description, such as
        // "+2", is returned while it is shown, and null when it is hidden.
        View badge = ((ViewGroup) view(counterId).getParent()).getChildAt(1);
        return badge.isShown() ? badge.getContentDescription().toString() : null;
    }

    private FragmentSocial hub() {
        click(activity, R.id.drawerSocial);
        return (FragmentSocial) top(activity);
    }

    private void back() {
        activity.onBackPressed();
        settle();
    }

    private void menu(int id) {
        activity.onOptionsItemSelected(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(id));
        settle();
    }

    /**
     * Clicks a button on the pending page. When a question is given, the latest dialog must show
     * exactly that text and is confirmed with its positive button. Null skips the dialog check.
     */
    private void answer(int buttonId, String question) {
        pendingPage().findViewById(buttonId).performClick();
        settle();
        if (question != null) {
            AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
            assertEquals(question, ((TextView) dialog.findViewById(R.id.message)).getText().toString());
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            settle();
        }
    }

    @Test
    public void hubShowsCountsBadgesAndFeedAndOpensAListOnce() throws IOException {
        MainFragment main = (MainFragment) top(activity);
        // Opening the check-ins from the main screen lands on the hikers list. After one back, the
        // hub is left showing the empty-feed message for a user with no hikers.
        main.showSocialCheckins();
        settle();
        assertTrue(top(activity) instanceof FragmentSocialHikers);
        back();
        assertEquals(activity.getString(R.string.empty_checkin_feed_message_1, "hikers"), text(R.id.emptyStateMessage));
        back();
        main.showSocialProfile();
        settle();
        assertTrue(top(activity) instanceof FragmentSocialFollowers);
        back();
        back();
        // Seeded: two followed hikers, one check-in by bob, one invitation from dan, and requests
        // from eve and fay. The hub should show 2 hikers, "+1" for dan's invitation and "+2" for
        // the two follow requests.
        follow("bob");
        follow("cid");
        checkin("bob");
        server.sendInvitation(user("dan"), me);
        server.sendRequest(user("eve"), me);
        server.sendRequest(user("fay"), me);
        hub();

        assertEquals("2", text(R.id.hikersCounterView));
        assertEquals("Hikers", text(R.id.nHikersLabel));
        assertEquals(activity.getString(R.string.view_list), text(R.id.viewHikersLabel));
        assertEquals("+1", badge(R.id.hikersCounterView));
        assertEquals("+2", badge(R.id.followersCounterView));
        assertEquals("BOB", text(row(R.id.feedListView, 0), R.id.nameTextView));
    }

    @Test
    public void pullToRefreshReloadsOrStopsOrToasts() throws IOException {
        follow("bob");
        FragmentSocial hub = hub();
        // The second empty-feed message, as opposed to the first one above, is for a user who has
        // hikers but no check-ins yet.
        assertEquals(activity.getString(R.string.empty_checkin_feed_message_2, "hikers"), text(R.id.emptyStateMessage));
        checkin("bob");
        // The check-in is added after the hub has loaded, so it appears only if onRefresh reloads
        // the feed.
        hub.onRefresh();
        settle();
        assertEquals("At Lac Blanc", text(row(R.id.feedListView, 0), R.id.locationTextView));

        server.setReachable(false);
        hub.onRefresh();
        settle();
        assertEquals("The server cannot be reached.", ShadowToast.getTextOfLatestToast());
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        hub.swipeRefresh.setRefreshing(true);
        // No settle() comes before the assertion. With no active network the spinner must stop
        // inside onRefresh itself.
        hub.onRefresh();
        assertFalse(hub.swipeRefresh.isRefreshing());
    }

    @Test
    public void eachPullRedrawsTheFeedAsOftenAsTheLast() throws IOException {
        follow("bob");
        checkin("bob");
        FragmentSocial hub = hub();
        // A one-element array lets the anonymous observer increment a counter the test reads
        // afterwards.
        int[] draws = {0};
        ((RecyclerView) view(R.id.feedListView)).getAdapter().registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onChanged() {
                draws[0]++;
            }
        });
        hub.onRefresh();
        settle();
        int first = draws[0];
        hub.onRefresh();
        settle();
        // The second pull must notify as often as the first. If the first pull gave 1 change and
        // the second 2, draws would go from 1 to 3, and 1 against 2 fails.
        assertEquals(first, draws[0] - first);
    }

    /** As after a rotation: the screen in front is made again by the system. */
    private void recreate(ActivityController<MainActivity> controller) {
        activity = controller.recreate().get();
        settle();
    }

    @Test
    public void screensTheSystemRecreatesStillWork() throws IOException {
        server.sendInvitation(user("dan"), me);
        // A second activity comes from a controller so recreate() can rebuild it. The field now
        // points at it.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        hub();
        // Menu item 1 opens the new-invite screen, as menuOpensTheInvitationScreens checks. That
        // screen is then rebuilt by recreate.
        menu(1);
        recreate(controller);
        back();
        back();
        hub();
        click(activity, R.id.viewHikersLabel);
        recreate(controller);
        // Dan's invitation is accepted on the rebuilt hikers list. The counter must update there
        // and not on a screen left behind by the recreation.
        answer(R.id.acceptButton, null);
        assertEquals("1 Hiker", text(R.id.listCounterTextView));
    }

    @Test
    public void menuOpensTheInvitationScreens() {
        hub();
        menu(0);
        assertTrue(top(activity) instanceof FragmentInvitationFollowHiker);
        back();
        menu(1);
        assertTrue(top(activity) instanceof FragmentInvitationNewInvite);
    }

    @Test
    public void listsShowRelationsEmptyStateAndAdd() throws IOException {
        // cid is followed before bob, yet the list's first row is BOB.
        follow("cid");
        follow("bob");
        hub();
        click(activity, R.id.viewHikersLabel);
        assertEquals("2 Hikers", text(R.id.listCounterTextView));
        assertEquals("BOB", text(row(R.id.relationsList, 0), R.id.nameTextView));
        row(R.id.relationsList, 1).performClick();
        settle();
        assertTrue(top(activity) instanceof FragmentPublicProfile);
        back();
        back();

        click(activity, R.id.viewFollowersLabel);
        // Nobody follows the user, so the followers list shows its empty state, and its search
        // prompt leads to the new-invite screen.
        assertTrue(view(R.id.emptyStateView).isShown());
        click(activity, R.id.searchPrompt);
        assertTrue(top(activity) instanceof FragmentInvitationNewInvite);
    }

    @Test
    public void pendingRelationsAreAnsweredOnlineAndCountsFollow() throws IOException {
        server.sendInvitation(user("dan"), me);
        server.sendInvitation(user("gus"), me);
        server.sendRequest(user("eve"), me);
        server.sendRequest(user("fay"), me);
        hub();
        click(activity, R.id.viewHikersLabel);
        assertTrue(view(R.id.pendingActionsIndicator).isShown());
        assertEquals("DAN would like you to follow them", text(pendingPage(), R.id.titleTextView));
        // Accepting an invitation asks nothing, while declining one asks for confirmation with the
        // inviter's name, here GUS.
        answer(R.id.acceptButton, null);
        assertEquals("1 Hiker", text(R.id.listCounterTextView));
        assertFalse(view(R.id.pendingActionsIndicator).isShown());
        answer(R.id.declineButton, activity.getString(R.string.reject_invite_confirm, "GUS"));
        // Once both invitations are answered, the pending pager is hidden.
        assertFalse(view(R.id.pendingActionsViewPager).isShown());
        back();

        click(activity, R.id.viewFollowersLabel);
        // Accepting a follow request asks for confirmation first, unlike accepting an invitation.
        answer(R.id.acceptButton, activity.getString(R.string.accept_request_confirm, "EVE"));
        assertEquals("1 Follower", text(R.id.listCounterTextView));
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        // Without a network, accept and decline each show only the no-connection toast. Two toasts
        // in the whole test means none of the earlier answers showed one.
        answer(R.id.acceptButton, null);
        assertEquals(activity.getString(R.string.no_connection_error), ShadowToast.getTextOfLatestToast());
        answer(R.id.declineButton, null);
        assertEquals(2, ShadowToast.shownToastCount());
        back();
        // fay's request is still unanswered, so the followers badge reads "+1".
        assertEquals("+1", badge(R.id.followersCounterView));
    }

    @Test
    public void checkinsShowOnTheMapAndChartPages() throws IOException {
        follow("bob");
        checkin("bob");
        hub();
        row(R.id.feedListView, 0).performClick();
        settle();
        // The check-in panel title is looked up from the window's decor view rather than from the
        // top screen's view.
        assertEquals("BOB", text(activity.getWindow().getDecorView(), R.id.checkinsPanelTitle));

        // Showing a check-in on the elevation switches the pager to page index 2.
        new CheckinItemListener(top(activity)).showCheckinOnElevation(repo.getHikers().get(0), repo.getHikerCheckins(repo.getHikers().get(0)).get(0));
        settle();
        assertEquals(2, ((ViewPager) activity.findViewById(R.id.viewPagerView)).getCurrentItem());
    }

    @Test
    public void relationStatesFollowTheServerInBothModes() throws IOException {
        User2 bob = new User2(user("bob"), null);
        assertStates(bob, Unknown, Unknown);
        // true selects invite mode and false follow mode. Each mode keeps its own state for the
        // same user.
        repo.sendRelationRequest(bob, true);
        repo.sendRelationRequest(bob, false);
        settle();
        assertStates(bob, CancelInvite, CancelRequest);
        // Once bob accepts both and the repository refreshes, the states become Remove and
        // Unfollow. Blocking then turns both into Unblock.
        server.acceptInvitation("bob", me);
        server.acceptRequest("bob", me);
        repo.refresh();
        settle();
        assertStates(bob, Remove, Unfollow);
        repo.blockUser(bob);
        settle();
        assertStates(bob, Unblock, Unblock);
    }

    private void assertStates(User2 user, RelationState invite, RelationState follow) {
        assertEquals(invite, repo.getRelationState(user, true));
        assertEquals(follow, repo.getRelationState(user, false));
    }
}
