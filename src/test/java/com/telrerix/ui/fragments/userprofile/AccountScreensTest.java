/*
 * Robolectric tests of the signed-in user's profile screen and of the account settings, edit
 * profile and social settings screens it opens. Before each test the app starts, "erin" signs up,
 * and the profile is opened from the drawer, so every test begins with the private profile on top.
 * The helpers tap views on the top screen only, settle the queued work, and read or answer the
 * latest dialog. signInAgain() signs out and back in so later checks go through a new sign-in. One
 * test registers the class on the app's event bus to count profile-change events.
 */
package com.telrerix.ui.fragments.userprofile;

import static com.telrerix.TestSupport.settle;
import static com.telrerix.TestSupport.startApp;
import static com.telrerix.TestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.parse.ParseException;
import com.parse.ParseUser;
import com.telrerix.R;
import com.telrerix.app.AppGraph;
import com.telrerix.core.account.UserProfileManager;
import com.telrerix.data.config.ConfigStore;
import com.telrerix.data.purchases.RouteStore;
import com.telrerix.events.ProfileChangedEvent;
import com.telrerix.internals.model.Region;
import com.telrerix.internals.model.UserProfilePrivate;
import com.telrerix.services.backend.StatusCode;
import com.telrerix.stubs.ParseServerStandIn;
import com.telrerix.ui.MainActivity;
import com.telrerix.ui.components.CustomButtonViewOpen;
import com.telrerix.ui.fragments.MainFragment;
import com.telrerix.ui.fragments.imagepicker.FragmentImagePicker;
import com.telrerix.ui.fragments.selector.FragmentSelectorRoot;
import com.telrerix.utils.DateFormatter;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private MainActivity activity;
    private UserProfileManager accounts;
    /**
     * Incremented by onProfileChanged. It only counts once a test registers this object on the
     * event bus, which only the social settings test does.
     */
    private int profileEvents;

    @Before
    public void signUpAndOpenTheProfile() {
        activity = startApp();
        accounts = AppGraph.getInstance().getUserProfileManager();
        accounts.signUp("erin", "erin@example.com", "secret5");
        settle();
        activity.findViewById(R.id.drawerProfile).performClick();
        settle();
    }

    @Subscribe
    public void onProfileChanged(ProfileChangedEvent event) {
        profileEvents++;
    }

    // Several screens of the stack hold views with the same ids: look in the top one only.
    private <T extends View> T view(int id) {
        // The generic return type lets callers assign the result straight to an EditText or
        // Switch. A view of the wrong type fails with a ClassCastException at that assignment.
        return top(activity).getView().findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void tap(int id) {
        view(id).performClick();
        settle();
    }

    private void back() {
        activity.onBackPressed();
        settle();
    }

    private static AlertDialog dialog() {
        // Latest dialog shown in the test. The cast fails if that dialog is not an AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static void answer(int button) {
        dialog().getButton(button).performClick();
        settle();
    }

    private static String message() {
        // Uses the app's R.id.message. The discard dialog in
        // cancelOrBackWithChangesAsksBeforeDiscarding is read through android.R.id.message
        // instead.
        return ((TextView) dialog().findViewById(R.id.message)).getText().toString();
    }

    private void signInAgain() {
        // Both steps settle, so the sign-out has finished before the new sign-in starts.
        accounts.signOut();
        settle();
        accounts.signIn("erin", "secret5");
        settle();
    }

    // region profile

    @Test
    public void theProfileShowsTheUserAndItsItemsOpenTheirScreens() {
        assertTrue(top(activity) instanceof FragmentUserProfilePrivate);
        // With no display name set, the profile shows the username "erin" in the display name
        // field as well.
        assertEquals("erin", text(R.id.displayName));
        assertEquals("erin", text(R.id.username));
        assertEquals(View.GONE, view(R.id.bio).getVisibility());
        assertEquals(activity.getString(R.string.profile_is_private), text(R.id.publicProfile));
        assertEquals(View.GONE, view(R.id.locationLayout).getVisibility());
        String notes = ((CustomButtonViewOpen) view(R.id.notesItem)).getTitle().toString();
        // Notes are not downloaded yet, so the item title ends with the not-downloaded note in
        // parentheses.
        assertTrue(notes, notes.endsWith("(" + activity.getString(R.string.not_downloaded) + ")"));

        tap(R.id.publicProfile);
        assertEquals(activity.getString(R.string.make_profile_public_info), message());
        dialog().dismiss();

        // items and screens are parallel arrays: items[i] must open screens[i]. Both need the same
        // length and order.
        int[] items = {R.id.accountSettingsItem, R.id.editUserProfile, R.id.socialSettings, R.id.commentsItem};
        Class<?>[] screens = {FragmentAccountSettings.class, FragmentAccountEditUserProfile.class,
                FragmentUserProfileSocialSettings.class, FragmentUserProfileComments.class};
        for (int i = 0; i < items.length; i++) {
            tap(items[i]);
            assertEquals(screens[i], top(activity).getClass());
            back();
        }

        // a chosen route and region fill the location block
        back();
        RouteStore routes = AppGraph.getInstance().getPurchaseRepository().getRouteStore();
        Region region = routes.getRegions().get(0);
        ConfigStore config = AppGraph.getInstance().getConfigStore();
        config.setLastRegion(region);
        config.setLastRoute(routes.getRoutes(region).get(0));
        activity.findViewById(R.id.drawerProfile).performClick();
        settle();
        assertEquals(View.VISIBLE, view(R.id.locationLayout).getVisibility());
        // The route line shows the guide's name from the config, and the region line the chosen
        // region's name.
        assertEquals(config.getGuide().getName(), text(R.id.locationRoute));
        assertEquals(region.getName(), text(R.id.locationRegion));

        tap(R.id.changeRouteButton);
        assertTrue(top(activity) instanceof FragmentSelectorRoot);
    }

    @Test
    public void aProfileTheSystemMakesAgainKeepsItsPageWorking() {
        // The profile is opened in a second activity that the controller can recreate. The field
        // then takes the recreated instance.
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        controller.get().findViewById(R.id.drawerProfile).performClick();
        settle();
        activity = controller.recreate().get();
        settle();
        assertEquals("erin", text(R.id.displayName));
        tap(R.id.accountSettingsItem);
        tap(R.id.deleteAccount);
        answer(DialogInterface.BUTTON_POSITIVE);
        // Deleting from the recreated screens still works and leaves no screen pushed on the
        // navigator.
        assertEquals(0, activity.getNavigator().getDepth());
    }

    @Test
    public void signingOutAsksThenClosesTheProfileAfterTheRefresh() {
        tap(R.id.signOutItem);
        assertEquals(activity.getString(R.string.logout_confirm), message());
        // The negative answer keeps the user signed in and the profile open.
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(accounts.isSignedIn());

        tap(R.id.signOutItem);
        answer(DialogInterface.BUTTON_POSITIVE);
        assertFalse(accounts.isSignedIn());
        // Right after sign-out the profile is still on top, and it closes only once the delayed
        // refresh runs.
        assertTrue(top(activity) instanceof FragmentUserProfilePrivate);

        // Moves the main looper's clock forward 200 ms so the delayed close can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        settle();
        assertTrue(top(activity) instanceof MainFragment);
    }

    // endregion

    // region account settings

    @Test
    public void accountSettingsCheckNameThenEmailAndSaveThroughTheSignInServer() {
        tap(R.id.accountSettingsItem);
        EditText name = view(R.id.nickname);
        EditText email = view(R.id.email);
        View buttons = view(R.id.saveCancelButtonsLayout);
        assertEquals("erin", name.getText().toString());
        assertEquals("erin@example.com", email.getText().toString());
        assertEquals(View.GONE, buttons.getVisibility());

        // Surrounding spaces do not count as a change: " erin " against the saved "erin" leaves
        // the save buttons hidden.
        name.setText(" erin ");
        assertEquals(View.GONE, buttons.getVisibility());

        name.setText(" ");
        email.setText("");
        // Both fields are invalid here, but only the name is flagged and focused. The name is
        // checked before the email.
        tap(R.id.saveButton);
        assertEquals(activity.getString(R.string.you_must_enter_a_user_name), name.getError());
        assertTrue(name.hasFocus());

        name.setText("erin2");
        tap(R.id.saveButton);
        assertNull(name.getError());
        assertEquals(activity.getString(R.string.please_enter_your_email_address), email.getError());
        assertTrue(email.hasFocus());

        // A value with no "@" gets the invalid-address error rather than the missing-address
        // error.
        email.setText("erin.example.com");
        tap(R.id.saveButton);
        assertEquals(activity.getString(R.string.this_email_address_is_invalid), email.getError());

        email.setText("erin2@example.com");
        tap(R.id.saveButton);
        assertEquals(activity.getString(R.string.update_successful), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, buttons.getVisibility());
        // A successful save updates the Parse user and the cached profile, and hides the buttons
        // again.
        assertEquals("erin2", ParseUser.getCurrentUser().getUsername());
        assertEquals("erin2@example.com", ParseUser.getCurrentUser().getEmail());
        assertEquals("erin2", accounts.getUserProfile().getUserName());
    }

    @Test
    public void aRefusedSaveShowsTheServersErrorAndKeepsTheButtons() throws ParseException {
        // A second Parse user "fay" is created while erin is signed out. Then the Parse session is
        // closed and erin signs in again.
        accounts.signOut();
        settle();
        ParseUser other = new ParseUser();
        other.setUsername("fay");
        other.setPassword("secret6");
        other.signUp();
        ParseUser.logOut();
        accounts.signIn("erin", "secret5");
        settle();

        tap(R.id.accountSettingsItem);
        ((EditText) view(R.id.nickname)).setText("fay");
        tap(R.id.saveButton);

        // The rename clashes with fay's username, so the server's own message is shown, the
        // buttons stay visible and the username is unchanged.
        assertEquals("Account already exists for this username.", message());
        assertEquals(View.VISIBLE, view(R.id.saveCancelButtonsLayout).getVisibility());
        assertEquals("erin", ParseUser.getCurrentUser().getUsername());
    }

    @Test
    public void cancelOrBackWithChangesAsksBeforeDiscarding() {
        tap(R.id.accountSettingsItem);
        ((EditText) view(R.id.nickname)).setText("erin3");

        tap(R.id.cancelButton);
        assertEquals(activity.getString(R.string.close_without_save),
                ((TextView) dialog().findViewById(android.R.id.message)).getText().toString());
        answer(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(top(activity) instanceof FragmentAccountSettings);

        back();
        // Back with unsaved changes asks the same question. Confirming it discards the edit and
        // returns to the profile with the old username.
        answer(DialogInterface.BUTTON_POSITIVE);
        assertTrue(top(activity) instanceof FragmentUserProfilePrivate);
        assertEquals("erin", accounts.getUserProfile().getUserName());
    }

    @Test
    public void changePasswordMailsAResetLinkToTheLoadedAddress() {
        tap(R.id.accountSettingsItem);
        ((EditText) view(R.id.email)).setText("other@example.com");
        tap(R.id.passwordLayout);

        // The reset mail goes to the address loaded into the screen, not to the unsaved text in
        // the field.
        assertEquals("[erin@example.com]", ParseServerStandIn.get().getPasswordResetMails().toString());
        assertEquals(activity.getString(R.string.account_password_reset_sent, "erin@example.com"),
                ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void afterASaveTheSavedValuesAreTheOnesToCompareAndMailTo() {
        tap(R.id.accountSettingsItem);
        EditText email = view(R.id.email);
        email.setText("erin2@example.com");
        tap(R.id.saveButton);
        // After the save, the saved email is the new reference. Typing the old address back counts
        // as a change and shows the buttons.
        email.setText("erin@example.com");
        assertEquals(View.VISIBLE, view(R.id.saveCancelButtonsLayout).getVisibility());

        email.setText("erin2@example.com");
        tap(R.id.passwordLayout);
        assertEquals("[erin2@example.com]", ParseServerStandIn.get().getPasswordResetMails().toString());
    }

    @Test
    public void aFailedDeletionShowsTheErrorAndKeepsTheScreen() {
        tap(R.id.accountSettingsItem);
        // the sign-in session ended, so the deletion cannot be done
        ParseUser.logOut();
        tap(R.id.deleteAccount);
        answer(DialogInterface.BUTTON_POSITIVE);

        // The deletion fails with the not-signed-in message, and the settings screen stays open.
        assertEquals(activity.getString(StatusCode.StatusNotSignedIn.getMessageResId()), message());
        assertTrue(top(activity) instanceof FragmentAccountSettings);
    }

    @Test
    public void deletingTheAccountSignsOutAndClosesEveryScreen() throws Exception {
        String id = accounts.getUserId();
        tap(R.id.accountSettingsItem);
        tap(R.id.deleteAccount);
        answer(DialogInterface.BUTTON_POSITIVE);

        assertFalse(accounts.isSignedIn());
        assertTrue(top(activity) instanceof MainFragment);
        assertEquals(0, activity.getNavigator().getDepth());
        // After deletion the old credentials no longer sign in, and a user search finds no "erin".
        accounts.signIn("erin", "secret5");
        settle();
        assertFalse(accounts.isSignedIn());
        assertTrue(AppGraph.getInstance().getServer().searchUsers("x", "erin").isEmpty());
    }

    // endregion

    // region edit profile

    private void saveFromTheMenu() {
        // Menu item id 1 is the save action of the edit profile screen, as the tests below use it.
        top(activity).optionsItemSelected(new RoboMenuItem(1));
        settle();
    }

    @Test
    public void editProfileSavesChangesAndCloses() throws Exception {
        tap(R.id.editUserProfile);
        // The display name field starts empty even though the profile shows "erin" as the display
        // name.
        assertEquals("", text(R.id.displayName));
        ((EditText) view(R.id.displayName)).setText("Erin E");
        ((EditText) view(R.id.bio)).setText("Long walks");
        ((Switch) view(R.id.publicSwitcher)).setChecked(true);
        saveFromTheMenu();

        assertTrue(top(activity) instanceof FragmentUserProfilePrivate);
        assertEquals("Erin E", text(R.id.displayName));
        assertEquals("Long walks", text(R.id.bio));
        assertEquals(activity.getString(R.string.profile_is_public), text(R.id.publicProfile));
        // The saved display name also reaches the server's user record.
        assertEquals("Erin E", AppGraph.getInstance().getServer().getUser(accounts.getUserId()).getDisplayName());

        tap(R.id.editUserProfile);
        assertEquals("Erin E", text(R.id.displayName));
        assertTrue(((Switch) view(R.id.publicSwitcher)).isChecked());
        // Saving with nothing changed shows the no-changes toast but still closes the screen.
        saveFromTheMenu();
        assertEquals(activity.getString(R.string.no_changes), ShadowToast.getTextOfLatestToast());
        assertTrue(top(activity) instanceof FragmentUserProfilePrivate);
    }

    @Test
    public void changingTheCoverOpensTheImagePicker() {
        tap(R.id.editUserProfile);
        tap(R.id.changeCoverLink);
        assertTrue(top(activity) instanceof FragmentImagePicker);
    }

    @Test
    public void editProfileClosesAtOnceWhenSignedOut() {
        accounts.signOut();
        settle();
        activity.getNavigator().push(new FragmentAccountEditUserProfile());
        settle();
        // Pushed while signed out, the edit screen leaves the top at once.
        assertFalse(top(activity) instanceof FragmentAccountEditUserProfile);
    }

    // endregion

    // region social settings

    private void pickDate(int button, Calendar day) {
        tap(button);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // Year, zero-based month and day go from the Calendar straight into updateDate, which uses
        // the same zero-based months.
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    @Test
    public void socialSettingsSaveEachChangeAndAnnounceIt() {
        // From here on, every ProfileChangedEvent increments profileEvents.
        AppGraph.getInstance().getEventBus().register(this);
        tap(R.id.socialSettings);
        // Defaults: check-ins shown on the map, all check-ins selected, and an open range from the
        // first to the most recent check-in.
        assertTrue(((Switch) view(R.id.showOnMapSwitcher)).isChecked());
        assertEquals(View.GONE, view(R.id.customPeriodLayout).getVisibility());
        assertEquals(activity.getString(R.string.first_checkin), text(R.id.fromTimeRangeSubtitle));
        assertEquals(activity.getString(R.string.most_recent_checkin), text(R.id.toTimeRangeSubtitle));

        tap(R.id.customCheckins);
        assertEquals(View.VISIBLE, view(R.id.customPeriodLayout).getVisibility());
        Calendar from = Calendar.getInstance();
        from.set(2020, Calendar.MAY, 3);
        pickDate(R.id.fromTimeRangeButton, from);
        assertEquals(DateFormatter.formatDate(from.getTime()), text(R.id.fromTimeRangeSubtitle));
        // Each setting is saved and announced as soon as it changes: the from date makes 1, the to
        // date 2 and the map switch 3.
        assertEquals(1, profileEvents);

        // a "to" date of tomorrow is no limit at all
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        pickDate(R.id.toTimeRangeButton, tomorrow);
        assertNull(accounts.getUserProfile().getCheckinsDateRangeTo());
        assertEquals(activity.getString(R.string.most_recent_checkin), text(R.id.toTimeRangeSubtitle));
        assertEquals(2, profileEvents);

        tap(R.id.showOnMapSwitcher);
        // Turning off the map switch hides all the check-in history settings.
        assertEquals(View.GONE, view(R.id.checkinHistorySettings).getVisibility());
        assertEquals(3, profileEvents);

        // reopened, the screen shows what was saved
        back();
        tap(R.id.socialSettings);
        assertFalse(((Switch) view(R.id.showOnMapSwitcher)).isChecked());
        assertEquals(View.GONE, view(R.id.checkinHistorySettings).getVisibility());

        signInAgain();
        UserProfilePrivate saved = accounts.getUserProfile();
        assertFalse(saved.isShowCheckinsHistory());
        Calendar savedFrom = Calendar.getInstance();
        savedFrom.setTime(saved.getCheckinsDateRangeFrom());
        // Only the year and the day of the saved from date are checked after signing in again.
        assertEquals(2020, savedFrom.get(Calendar.YEAR));
        assertEquals(3, savedFrom.get(Calendar.DAY_OF_MONTH));
    }

    @Test
    public void allCheckinsClearsTheChosenPeriod() {
        tap(R.id.socialSettings);
        tap(R.id.customCheckins);
        Calendar day = Calendar.getInstance();
        day.set(2021, Calendar.JANUARY, 10);
        // January 10, 2021 is a past day, so unlike tomorrow it is kept as the to date and shown
        // in the subtitle.
        pickDate(R.id.toTimeRangeButton, day);
        assertEquals(DateFormatter.formatDate(day.getTime()), text(R.id.toTimeRangeSubtitle));

        // Choosing all check-ins hides the custom period and clears the saved to date. The saved
        // value is checked after signing in again.
        tap(R.id.allCheckins);
        assertEquals(View.GONE, view(R.id.customPeriodLayout).getVisibility());
        assertEquals(activity.getString(R.string.most_recent_checkin), text(R.id.toTimeRangeSubtitle));
        signInAgain();
        assertNull(accounts.getUserProfile().getCheckinsDateRangeTo());
    }

    // endregion
}
