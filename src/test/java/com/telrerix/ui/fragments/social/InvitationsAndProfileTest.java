/*
 * Tests the social hub's user search, its invite and follow actions, and public profiles against
 * the stub app server. Before each test a fresh user is signed up and four other users with fixed
 * relations are stored under one-letter ids. Search is debounced, so the helpers type and then
 * advance the main looper past the wait. Rows are read after forcing a layout, and confirmation
 * dialogs are answered through their positive button. Assertions read both the on-screen labels
 * and the server's own lists.
 */
package com.telrerix.ui.fragments.social;

import static com.telrerix.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.telrerix.R;
import com.telrerix.app.AppGraph;
import com.telrerix.internals.model.Checkin;
import com.telrerix.internals.model.User;
import com.telrerix.internals.model.UserHiker;
import com.telrerix.stubs.AppServer;
import com.telrerix.ui.MainActivity;
import com.telrerix.utils.DateFormatter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class InvitationsAndProfileTest {
    private MainActivity activity;
    private AppGraph graph;
    private AppServer server;
    private String me;

    /** Bob follows me; I invited and asked Rob; I blocked Kobe; I follow Nobby. */
    @Before
    public void setUp() throws Exception {
        activity = startApp();
        graph = AppGraph.getInstance();
        graph.getUserProfileManager().signUp("anna", "a@x.org", "secret1");
        settle();
        // Users the test makes are stored under their name's first letter, e.g. "r" for rob, and
        // these ids are what the server calls below use.
        me = graph.getUserProfileManager().getUserId();
        server = graph.getServer();
        server.putUser("b", new User("bob", "Bob Brown"));
        for (String name : new String[]{"rob", "kobe", "nobby"}) {
            server.putUser(name.substring(0, 1), new User(name, null));
        }
        server.sendRequest("b", me);
        server.acceptRequest(me, "b");
        server.sendInvitation(me, "r");
        server.sendRequest(me, "r");
        server.block(me, "k");
        server.sendRequest(me, "n");
        server.acceptRequest("n", me);
    }

    private void profile(int label) {
        click(activity, R.id.drawerSocial);
        click(activity, label);
        // The first row of the opened relations list is the only relation of that kind set up in
        // setUp, so it opens that user's profile.
        row(R.id.relationsList, 0).performClick();
        settle();
    }

    /** Menu item 0 of the social hub follows a hiker, 1 invites. */
    private void search(int item, String query) {
        click(activity, R.id.drawerSocial);
        menu(item);
        type(query);
    }

    private void menu(int item) {
        activity.onOptionsItemSelected(((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().findItem(item));
        settle();
    }

    private void type(String text) {
        ((TextView) view(R.id.searchBoxByNameEditView)).setText(text);
        // 700 ms outlasts the search delay, which searchWaitsAndDropsStaleAnswers pins between 600
        // and 700 ms after the last edit.
        idle(700);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
        settle();
    }

    private View view(int id) {
        return top(activity).getView().findViewById(id);
    }

    private String text(int id) {
        return text(top(activity).getView(), id);
    }

    private static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    private void tap(int id) {
        view(id).performClick();
        settle();
    }

    private View row(int list, int i) {
        // Forcing a layout makes the RecyclerView create its rows; getChildAt returns null past
        // the last one.
        view(list).layout(0, 0, 480, 4000);
        return ((RecyclerView) view(list)).getChildAt(i);
    }

    private void open(int i) {
        row(R.id.listView, i).performClick();
        settle();
    }

    private String rows() {
        String s = "";
        // The loop stops at the first missing row, giving "name:action" pairs joined by spaces.
        for (int i = 0; row(R.id.listView, i) != null; i++) {
            s += text(row(R.id.listView, i), R.id.userNameTextView) + ":" + text(row(R.id.listView, i), R.id.userActionTextView) + " ";
        }
        return s.trim();
    }

    private static void yes() {
        // button1 is the dialog's positive button.
        ShadowDialog.getLatestDialog().findViewById(android.R.id.button1).performClick();
        settle();
    }

    private void back() {
        activity.onBackPressed();
        settle();
    }

    @Test
    public void searchListsUsersAndShareSendsTheLink() throws Exception {
        search(1, "ob");
        // In invite mode each row's label follows its relation: Remove for a follower, Cancel
        // invitation, Unblock, or Invite for a user with none of these.
        assertEquals("Bob Brown:Remove rob:Cancel invitation kobe:Unblock nobby:Invite", rows());
        tap(R.id.inviteShareButton);
        Intent sent = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // Sharing starts a chooser whose wrapped intent carries the server's invite link as its
        // text.
        assertEquals(server.createInviteLink(me), sent.getStringExtra(Intent.EXTRA_TEXT));
        search(0, "ob");
        assertEquals("Bob Brown:Follow rob:Cancel request kobe:Unblock nobby:Unfollow", rows());
        type("zz");
        assertTrue(view(R.id.emptySearchResults).isShown());
        shadowOf(activity.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        type("ob");
        // Searching with no active network opens a dialog with the no-intent message.
        assertEquals(activity.getString(R.string.no_intent_message), text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.message));
    }

    @Test
    public void searchWaitsAndDropsStaleAnswers() throws Exception {
        search(1, "ob");
        String found = rows();
        type("o");
        // A one-letter query leaves the list empty.
        assertEquals("", rows());
        TextView box = (TextView) view(R.id.searchBoxByNameEditView);
        box.setText("ob");
        idle(600);
        // 600 ms after the edit the search has not run yet; 100 ms more and the earlier rows are
        // back.
        assertEquals("", rows());
        idle(100);
        assertEquals(found, rows());

        box.setText("nob");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Waiting on an empty task lets the nob search's background work finish before its answer
        // reaches the main looper.
        graph.getExecutor().submit(() -> { }).get();
        CountDownLatch latch = new CountDownLatch(1);
        // The task stays blocked on the latch until countDown, and the test relies on this to keep
        // the kob search from finishing before the check.
        graph.getExecutor().submit(() -> { latch.await(); return 0; });
        box.setText("kob");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        shadowOf(Looper.getMainLooper()).idle();
        // The nob answer arrives after kob was asked, so it is dropped and the list keeps the
        // earlier rows.
        assertEquals(found, rows());
        latch.countDown();
        settle();
        assertEquals("kobe:Unblock", rows());

        box.setText("rob");
        back();
        idle(700);
        // A pending search that comes due after leaving the search screen does not move the hub
        // off the top.
        assertTrue(top(activity) instanceof FragmentSocial);
    }

    /** An action that asks first changes nothing before the yes. */
    private void act(int i, boolean asks) {
        String before = rows();
        row(R.id.listView, i).findViewById(R.id.userActionTextView).performClick();
        settle();
        if (asks) {
            assertEquals(before, rows());
            yes();
        }
    }

    @Test
    public void unknownActsAtOnceOthersAskFirst() {
        search(1, "ob");
        act(3, false);
        assertEquals(activity.getString(R.string.follow_invitation_sent), ShadowToast.getTextOfLatestToast());
        act(0, true);
        act(1, true);
        act(2, true);
        // Confirmed removing, cancelling and unblocking leave the first three users at Invite, and
        // nobby's direct invite becomes Cancel invitation.
        assertEquals("Bob Brown:Invite rob:Invite kobe:Invite nobby:Cancel invitation", rows());
        search(0, "ob");
        act(1, true);
        act(3, true);
        // In follow mode the confirmed actions cancel rob's request and unfollow nobby, so every
        // row ends at Follow.
        assertEquals("Bob Brown:Follow rob:Follow kobe:Follow nobby:Follow", rows());
    }

    /** Taps the labelled action on a found user's profile. */
    private void profileAction(int i, int id, int label, boolean asks) {
        open(i);
        assertEquals(activity.getString(label), text(id));
        tap(id);
        if (asks) {
            yes();
        }
    }

    @Test
    public void rowOpensTheFetchedProfileWhoseActionsWork() throws Exception {
        search(1, "ob");
        User bob = new User("bob", "Bobby");
        bob.setBio("Likes ridges");
        server.putUser("b", bob);
        open(0);
        // The profile shows the server's current data, Bobby and the bio, not the name from the
        // search result.
        assertEquals("Bobby bob Likes ridges", text(R.id.name) + " " + text(R.id.nickName) + " " + text(R.id.bio));
        back();
        profileAction(0, R.id.actionTextView1, R.string.following_me, true);
        profileAction(1, R.id.actionTextView1, R.string.cancel_invite, true);
        profileAction(1, R.id.actionTextView2, R.string.cancel_request, true);
        profileAction(3, R.id.actionTextView1, R.string.invite, false);
        profileAction(3, R.id.actionTextView2, R.string.following, true);
        // The confirmed actions empty followers, hikers and sent requests, leaving only the new
        // invitation to n.
        assertEquals("[][][n][]", "" + server.getFollowers(me) + server.getHikers(me) + server.getSentInvitations(me) + server.getSentRequests(me));

        server.putUser("b", new User("bob", "Robert"));
        server.setReachable(false);
        open(0);
        // With the server unreachable, opening the row shows the profile fetched earlier rather
        // than Robert.
        assertEquals("Bobby", text(R.id.name));
    }

    @Test
    public void hikerProfileShowsCheckinsAndItsMenuWorks() throws Exception {
        for (int i = 1; i <= 7; i++) {
            server.addCheckin("n", new Checkin("c" + i, "n", "tour-du-mont-blanc", "Stage " + i, 45, 6, null, new Date(i * 1000L)));
        }
        profile(R.id.viewHikersLabel);
        assertEquals("Tour du Mont Blanc Stage 7", text(R.id.selectedGuideTextView) + " " + text(R.id.locationMessage));
        assertEquals(activity.getString(R.string.latest_checkin, DateFormatter.formatDate(new Date(7000))), text(R.id.lastCheckinHeader));
        assertEquals("Stage 7", text(row(R.id.listView, 0), R.id.locationTextView));
        // Only five check-ins, rows 0-4, show until load more adds the rest and hides its button.
        assertNull(row(R.id.listView, 5));
        tap(R.id.loadMoreButton);
        assertNotNull(row(R.id.listView, 6));
        assertFalse(view(R.id.loadMoreButton).isShown());

        server.addCheckin("n", new Checkin("c8", "n", null, null, 45.5, 6.5, null, new Date(8000)));
        server.putUser("n", new User("nobby", "Nob"));
        ((FragmentPublicProfile) top(activity)).onRefresh();
        settle();
        // A check-in without route or place shows coordinates to five decimals and hides the route
        // line.
        assertEquals("Nob 45.50000, 6.50000", text(R.id.name) + " " + text(R.id.locationMessage));
        assertFalse(view(R.id.selectedGuideTextView).isShown());

        menu(2);
        tap(R.id.showOnMapSwitch);
        // Menu item 2 opens settings whose map switch hides this hiker from the map.
        assertFalse(graph.getSocialRepository().isHikerVisible(new UserHiker("n", null)));
        back();
        menu(0);
        assertEquals("Nob", text(activity.findViewById(R.id.content), R.id.checkinsPanelTitle));
        profile(R.id.viewFollowersLabel);
        menu(2);
        tap(R.id.removeFollowerItem);
        yes();
        // Removing a follower asks first and empties the server's followers list.
        assertEquals("[]", server.getFollowers(me).toString());
    }

    @Test
    public void aFollowerIFollowShowsTheirCheckinOnTheMap() throws Exception {
        server.sendRequest(me, "b");
        server.acceptRequest("b", me);
        server.addCheckin("b", new Checkin("c1", "b", null, "Col de Balme", 46, 7, null, new Date(1000)));
        profile(R.id.viewFollowersLabel);
        menu(0);
        View panel = activity.findViewById(R.id.content);
        assertEquals("Bob Brown", text(panel, R.id.checkinsPanelTitle));
        // The panel's first list entry carries the check-in's place name.
        assertTrue(((TextView) ((android.view.ViewGroup) panel.findViewById(R.id.checkinsPanelList)).getChildAt(0)).getText().toString().contains("Col de Balme"));
    }

    @Test
    public void aPendingInviteIsAnsweredOnItsProfile() throws Exception {
        server.putUser("c", new User("carl", null));
        server.sendInvitation("c", me);
        profile(R.id.viewHikersLabel);
        back();
        // The view-profile button leads to the inviter's profile with the accept item shown.
        activity.findViewById(R.id.viewProfileButton).performClick();
        settle();
        assertTrue(view(R.id.acceptInviteItem).isShown());
        ConnectivityManager network = activity.getSystemService(ConnectivityManager.class);
        // The network info is saved so it can be restored after the offline decline.
        android.net.NetworkInfo online = network.getActiveNetworkInfo();
        shadowOf(network).setActiveNetworkInfo(null);
        tap(R.id.declineInviteItem);
        // Declining while offline only shows the no-connection toast.
        assertEquals(activity.getString(R.string.no_connection_error), ShadowToast.getTextOfLatestToast());
        shadowOf(network).setActiveNetworkInfo(online);
        tap(R.id.acceptInviteItem);
        yes();
        assertTrue(server.getHikers(me).contains("c"));
        // A confirmed accept adds carl to my hikers and closes the profile.
        assertFalse(top(activity) instanceof FragmentPublicProfile);
    }
}
