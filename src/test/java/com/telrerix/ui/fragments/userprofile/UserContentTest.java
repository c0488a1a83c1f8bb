/*
 * Robolectric tests that drive the main activity through the profile screens listing the signed-in
 * user's check-ins, comments, notes and custom waypoints. Content is seeded straight into the
 * in-memory server taken from AppGraph, and the tests check what the lists, row popup menus,
 * toolbar menu, map panels and dialogs show. signUp runs before every test, opening the app and
 * registering one user whose id keys every server call. The comment tests sign out and back in
 * after seeding, through signInAgain. The private helpers reach views and dialogs through
 * Robolectric shadows, and each UI step is followed by settle() before anything is asserted.
 */
package com.telrerix.ui.fragments.userprofile;

import static com.telrerix.TestSupport.click;
import static com.telrerix.TestSupport.settle;
import static com.telrerix.TestSupport.startApp;
import static com.telrerix.TestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.telrerix.R;
import com.telrerix.app.AppGraph;
import com.telrerix.core.account.UserProfileManager;
import com.telrerix.internals.model.Checkin;
import com.telrerix.internals.model.Comment;
import com.telrerix.internals.model.WaypointCustom;
import com.telrerix.stubs.AppServer;
import com.telrerix.ui.MainActivity;
import com.telrerix.ui.fragments.MainFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class UserContentTest {
    /**
     * Set afresh by signUp before every test; userId is the owner key for all content the tests
     * seed on the server.
     */
    private MainActivity activity;
    private AppServer server;
    private String userId;

    @Before
    public void signUp() {
        activity = startApp();
        // The server and user id are read only after settle(), once the sign-up has been let run,
        // so userId belongs to the account just created.
        AppGraph.getInstance().getUserProfileManager().signUp("anna", "anna@example.com", "secret1");
        settle();
        server = AppGraph.getInstance().getServer();
        userId = AppGraph.getInstance().getUserProfileManager().getUserId();
    }

    /**
     * What the user wrote in earlier sessions is on the server when they sign in again.
     */
    private void signInAgain() {
        UserProfileManager manager = AppGraph.getInstance().getUserProfileManager();
        // Signs out and back in with the same credentials signUp used, settling after each step so
        // the sign-in starts from a finished sign-out.
        manager.signOut();
        settle();
        manager.signIn("anna", "secret1");
        settle();
    }

    private void openProfile() {
        // The profile screen opened here is where the check-ins, comments, notes and waypoints
        // items that the tests click are found.
        activity.findViewById(R.id.drawerProfile).performClick();
        settle();
    }

    private RecyclerView list(int id) {
        RecyclerView list = top(activity).getView().findViewById(id);
        // A RecyclerView attaches its row views only during layout, so the list is measured (a
        // spec of 0 is UNSPECIFIED) and laid out at 480 by 2000 pixels by hand; without this
        // getChildCount is 0 and getChildAt returns null. 2000 pixels leaves room for the at most
        // two rows any test seeds.
        list.measure(0, 0);
        list.layout(0, 0, 480, 2000);
        return list;
    }

    private static String text(View row, int id) {
        // findViewById returns null when the row has no such view, which makes getText throw
        // NullPointerException; a view that is not a TextView throws ClassCastException.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private String messageShown() {
        // Expects the latest dialog to be an AlertDialog with a TextView under the app's
        // R.id.message; any other dialog type throws ClassCastException.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        return ((TextView) dialog.findViewById(R.id.message)).getText().toString();
    }

    /**
     * The comment-edit dialog, titled with the waypoint's name (other notices may show after it).
     */
    private static AlertDialog editDialog(String title) {
        // isShowing is checked first, so a dismissed dialog with the same title from earlier in
        // the test is never returned; the title must match exactly, and each showing dialog is
        // cast to AlertDialog.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && title.equals(shadowOf((AlertDialog) dialog).getTitle().toString())) {
                return (AlertDialog) dialog;
            }
        }
        throw new AssertionError("no edit dialog");
    }

    /**
     * The screen's menu as the window's toolbar shows it.
     */
    private Menu optionsMenu() {
        // Tests look up the sync action as item id 1 here; Menu.findItem returns null when no item
        // has that id, which is how they assert the action is absent.
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu();
    }

    /**
     * Taps the row and returns the list of its popup menu, which holds the items shown.
     */
    private static ListView rowMenu(View row) {
        row.performClick();
        settle();
        // The popup's content view is either the ListView itself or a container whose first child
        // is the list, so both shapes are handled.
        View content = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        return content instanceof ListView ? (ListView) content : (ListView) ((ViewGroup) content).getChildAt(0);
    }

    private static boolean shows(ListView menu, int itemId) {
        // Each adapter entry is a MenuItem matched by id; an empty adapter or no matching id gives
        // false.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == itemId) {
                return true;
            }
        }
        return false;
    }

    private static void choose(View row, int itemId) {
        ListView menu = rowMenu(row);
        // Clicks by position every item whose id matches; with no match nothing is clicked and the
        // test only fails on a later assertion.
        for (int i = 0; i < menu.getAdapter().getCount(); i++) {
            if (((MenuItem) menu.getAdapter().getItem(i)).getItemId() == itemId) {
                menu.performItemClick(null, i, 0);
            }
        }
        settle();
    }

    @Test
    public void myCheckinsAreListedNewestFirstAndShownOnTheMap() throws IOException {
        // Dates of 1000 and 2000 ms fix the order: c2, the later one, must come first, so a
        // newest-first list reads "At Col de la Seigne" then "At Les Houches".
        server.addCheckin(userId, new Checkin("c1", userId, "tour-du-mont-blanc", "At Les Houches", 45.89, 6.79, null, new Date(1000)));
        server.addCheckin(userId, new Checkin("c2", userId, "tour-du-mont-blanc", "At Col de la Seigne", 45.75, 6.80, null, new Date(2000)));
        openProfile();
        click(activity, R.id.checkinsItem);
        click(activity, R.id.checkinsItem);

        assertTrue(top(activity) instanceof FragmentUserProfileCheckIns);
        RecyclerView list = list(R.id.list);
        assertEquals(2, list.getChildCount());
        assertEquals("At Col de la Seigne", text(list.getChildAt(0), R.id.location));
        assertEquals("At Les Houches", text(list.getChildAt(1), R.id.location));

        // Showing on the map returns to MainFragment, whose check-in panel is titled my_checkins
        // and has one child view per check-in, 2 here.
        click(activity, R.id.showOnMapItem);
        assertTrue(top(activity) instanceof MainFragment);
        assertEquals(activity.getString(R.string.my_checkins), ((TextView) activity.findViewById(R.id.checkinsPanelTitle)).getText().toString());
        assertEquals(2, ((ViewGroup) activity.findViewById(R.id.checkinsPanelList)).getChildCount());
    }

    @Test
    public void withoutCheckinsAMessageShowsAndDismissingItGoesBack() {
        openProfile();
        click(activity, R.id.checkinsItem);
        click(activity, R.id.checkinsItem);

        // With nothing seeded the screen answers with a dialog; dismissing it must pop back to
        // FragmentUserProfilePrivate, the profile screen opened first.
        assertEquals(activity.getString(R.string.no_user_checkins), messageShown());
        ShadowDialog.getLatestDialog().dismiss();
        settle();
        assertTrue(top(activity) instanceof FragmentUserProfilePrivate);
    }

    @Test
    public void commentsShowRouteWaypointTextAndDeletedOnesGreyed() throws IOException {
        server.addComment(userId, "tour-du-mont-blanc", "tmb-1", "Lovely start", new Date());
        // The second comment names a waypoint id the test treats as unknown and is then marked
        // deleted on the server, so its row must show an empty waypoint name and disabled text
        // colour.
        String old = server.addComment(userId, "haute-route", "no-such-waypoint", "Old remark", new Date());
        server.updateComment(userId, old, "Old remark", true);
        signInAgain();
        openProfile();
        click(activity, R.id.commentsItem);

        RecyclerView list = list(R.id.listView);
        View first = list.getChildAt(0);
        assertEquals("Tour du Mont Blanc", text(first, R.id.route));
        assertEquals("Les Houches", text(first, R.id.waypointName));
        assertEquals("Lovely start", text(first, R.id.text));
        View second = list.getChildAt(1);
        assertEquals("", text(second, R.id.waypointName));
        int disabled = ContextCompat.getColor(activity, R.color.textColorDisabled);
        assertEquals(disabled, ((TextView) second.findViewById(R.id.text)).getCurrentTextColor());
        // The first row's colour differs from the disabled one, so the grey comes from the deleted
        // flag, not from every row.
        assertFalse(disabled == ((TextView) first.findViewById(R.id.text)).getCurrentTextColor());
    }

    @Test
    public void withoutCommentsAMessageShowsAndDismissingItGoesBack() {
        openProfile();
        click(activity, R.id.commentsItem);

        assertEquals(activity.getString(R.string.no_user_comments), messageShown());
        ShadowDialog.getLatestDialog().dismiss();
        settle();
        assertTrue(top(activity) instanceof FragmentUserProfilePrivate);
    }

    @Test
    public void editAndDeleteAreHeldUntilSynchronized() throws IOException {
        // The id is kept to prove that synchronizing updates this same record rather than adding a
        // new one.
        String id = server.addComment(userId, "tour-du-mont-blanc", "tmb-1", "Lovely start", new Date());
        signInAgain();
        openProfile();
        click(activity, R.id.commentsItem);
        // No pending local change yet, so the sync item with id 1 is absent.
        assertNull(optionsMenu().findItem(1));

        choose(list(R.id.listView).getChildAt(0), R.id.edit_comment);
        // The edit dialog is titled with the waypoint name resolved from tmb-1.
        AlertDialog dialog = editDialog("Les Houches");
        ((EditText) dialog.findViewById(R.id.commentEditText)).setText("Lovely start, steep end");
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();

        // The list shows the new text at once while the server still holds "Lovely start": the
        // edit is kept locally until a sync.
        assertEquals("Lovely start, steep end", text(list(R.id.listView).getChildAt(0), R.id.text));
        assertEquals("Lovely start", server.getComments(userId).get(0).getText());
        // A pending change adds menu item 1, titled with the synchronization string.
        MenuItem sync = optionsMenu().findItem(1);
        assertEquals(activity.getString(R.string.synchronization), sync.getTitle().toString());

        // The delete is held as well; selecting the sync item then sends both changes, so the
        // single stored comment keeps its id, carries the edited text and is flagged deleted
        // rather than removed.
        choose(list(R.id.listView).getChildAt(0), R.id.delete_comment);
        activity.onOptionsItemSelected(sync);
        settle();

        Comment stored = server.getComments(userId).get(0);
        assertEquals(id, stored.getId());
        assertEquals("Lovely start, steep end", stored.getText());
        assertTrue(stored.isDeleted());
        // With nothing left pending, the sync item is gone again.
        assertNull(optionsMenu().findItem(1));
    }

    @Test
    public void goToWaypointIsHiddenUntilTheRouteIsDownloadedAndThenShowsTheMap() throws IOException {
        server.addComment(userId, "tour-du-mont-blanc", "tmb-1", "Lovely start", new Date());
        signInAgain();
        openProfile();
        click(activity, R.id.commentsItem);

        View row = list(R.id.listView).getChildAt(0);
        ListView menu = rowMenu(row);
        // Before the route is downloaded only go_to_waypoint is missing from the row menu; edit
        // and delete are offered.
        assertFalse(shows(menu, R.id.go_to_waypoint));
        assertTrue(shows(menu, R.id.edit_comment));
        assertTrue(shows(menu, R.id.delete_comment));

        // Sets the route's downloaded flag directly in the purchase repository's route store
        // instead of downloading it.
        AppGraph.getInstance().getPurchaseRepository().getRouteStore().findByKey("tour-du-mont-blanc").setDownloaded(true);
        // This popup is opened from the row's menuButton rather than the row itself; choosing the
        // item must land on the map with the waypoint panel naming "Les Houches".
        choose(row.findViewById(R.id.menuButton), R.id.go_to_waypoint);
        assertTrue(top(activity) instanceof MainFragment);
        assertEquals("Les Houches", ((TextView) activity.findViewById(R.id.waypointPanelName)).getText().toString());
    }

    @Test
    public void notesAndCustomWaypointsAreListedAfterTheirDownload() throws IOException {
        server.addNote(userId, "tour-du-mont-blanc", "tmb-2", "Water at the hut", new Date());
        server.addCustomWaypoint(userId, new WaypointCustom("w1", "haute-route", "Campsite", "Flat ground", 45.9, 6.8, new Date()));
        openProfile();
        click(activity, R.id.notesItem);
        click(activity, R.id.notesItem);

        assertEquals("Water at the hut", text(list(R.id.listView).getChildAt(0), R.id.text));
        // Back returns to the profile screen so its waypoints item can be clicked next.
        activity.onBackPressed();
        settle();

        click(activity, R.id.waypointsItem);
        View row = list(R.id.listView).getChildAt(0);
        assertEquals("Campsite", text(row, R.id.name));
        assertEquals("Flat ground", text(row, R.id.description));
    }

    @Test
    public void withoutNotesOrWaypointsAMessageShows() {
        openProfile();
        click(activity, R.id.notesItem);
        click(activity, R.id.notesItem);
        assertEquals(activity.getString(R.string.no_user_notes), messageShown());
        ShadowDialog.getLatestDialog().dismiss();
        settle();

        click(activity, R.id.waypointsItem);
        assertEquals(activity.getString(R.string.no_user_waypoints), messageShown());
    }

    /**
     * A sync started elsewhere ends while the list screen, empty at setup, shows its message.
     */
    @Test
    public void aSyncEndingOnAnEmptyListLeavesItsMessageUp() {
        openProfile();
        // downloads every kind, all empty
        click(activity, R.id.notesItem);
        // For each screen, the sync is run from the comment action controller rather than the
        // screen, and the latest dialog must still be showing after it settles; dismissing it
        // returns to the profile screen for the next item.
        for (int item : new int[] {R.id.commentsItem, R.id.notesItem, R.id.waypointsItem}) {
            click(activity, item);
            AppGraph.getInstance().getCommentActionController().synchronize();
            settle();
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            ShadowDialog.getLatestDialog().dismiss();
            settle();
        }
    }

    @Test
    public void aLeftContentScreenIsLetGo() throws IOException {
        server.addComment(userId, "tour-du-mont-blanc", "tmb-1", "Lovely start", new Date());
        server.addNote(userId, "tour-du-mont-blanc", "tmb-2", "Water at the hut", new Date());
        server.addCustomWaypoint(userId, new WaypointCustom("w1", "haute-route", "Campsite", "Flat ground", 45.9, 6.8, new Date()));
        // Every kind is seeded, so each screen opens with a list instead of the empty-list dialog.
        server.addCheckin(userId, new Checkin("c1", userId, "tour-du-mont-blanc", "At Les Houches", 45.89, 6.79, null, new Date()));
        signInAgain();
        openProfile();
        click(activity, R.id.notesItem);
        for (int item : new int[] {R.id.commentsItem, R.id.notesItem, R.id.waypointsItem, R.id.checkinsItem}) {
            click(activity, item);
            // The screen is held only through a WeakReference, so after back, a sync and
            // System.gc() it must have been collected: nothing, the sync controller included, may
            // still hold a strong reference to the screen that was left.
            WeakReference<Object> left = new WeakReference<>(top(activity));
            activity.onBackPressed();
            // a sync ending later reloads no screen that is gone
            AppGraph.getInstance().getCommentActionController().synchronize();
            settle();
            System.gc();
            assertNull(left.get());
        }
    }
}
