/*
 * Checks the message dialogs, the update notices, the message screen and the help screens against
 * what a user would see. JUnit builds a new instance for each test, so the activity field gives
 * every test a freshly started, signed-out app. The small helpers read the most recent dialog
 * through ShadowDialog, or the top fragment's view. press and tap settle the app after each click,
 * so the callbacks have run before the asserts.
 */
package com.telrerix.ui.dialogs;

import static android.content.DialogInterface.*;
import static com.telrerix.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.telrerix.R;
import com.telrerix.ui.MainActivity;
import com.telrerix.ui.fragments.FragmentMessage;
import com.telrerix.ui.fragments.MainFragment;
import com.telrerix.ui.fragments.help.FragmentHelpArticle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.Objects;

@RunWith(RobolectricTestRunner.class)
public class DialogsAndHelpTest {
    /**
     * One fresh app per test. helpKeepsItsScreensWhenTheWindowIsRecreated replaces it with an
     * activity it can recreate.
     */
    private MainActivity activity = startApp();

    private static AlertDialog latest() {
        // Returns null when no dialog has been shown.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static String message() {
        return text(latest().getWindow().getDecorView(), R.id.message);
    }

    private static String title() {
        // A dialog with no title compares as an empty string rather than as null.
        return Objects.toString(shadowOf(latest()).getTitle(), "");
    }

    private static void press(int which) {
        tap(latest().getButton(which));
    }

    private static void tap(View view) {
        view.performClick();
        settle();
    }

    private void back() {
        activity.onBackPressed();
        settle();
    }

    private View screen() {
        View view = top(activity).getView();
        // RecyclerView only adds its rows during layout, so this fixed 480 by 2000 pass is what
        // lets rows() report children for getChildCount and getChildAt.
        view.measure(0, 0);
        view.layout(0, 0, 480, 2000);
        return view;
    }

    @Test
    public void confirmDialogShowsItsTextsAndCallsBackOnce() {
        StringBuilder results = new StringBuilder();
        MessageDialogs.createDialog(activity, "T", "M", "Go", "Stay", results::append);
        assertEquals("T M Stay", title() + " " + message() + " " + latest().getButton(BUTTON_NEGATIVE).getText());
        TypedValue background = new TypedValue();
        latest().getContext().getTheme().resolveAttribute(android.R.attr.colorBackground, background, true);
        // The positive button's text colour must differ from the theme background, or the button
        // would not be readable.
        assertNotEquals(background.data, latest().getButton(BUTTON_POSITIVE).getCurrentTextColor());
        press(BUTTON_POSITIVE);
        // A null title and null button text give the default OK and Cancel labels.
        MessageDialogs.showConfirm(activity, null, "?", null, results::append);
        assertEquals("OK Cancel", latest().getButton(BUTTON_POSITIVE).getText() + " " + latest().getButton(BUTTON_NEGATIVE).getText());
        press(BUTTON_NEGATIVE);
        // Dismissing by the back key and by cancel() must also report false.
        MessageDialogs.createConfirmDialog(activity, null, "?", null, results::append).onBackPressed();
        MessageDialogs.createConfirmDialog(activity, null, "?", null, results::append).cancel();
        settle();
        // In order: positive true, negative false, back false, cancel false. Four entries for four
        // dialogs shows each one calls back exactly once.
        assertEquals("truefalsefalsefalse", results.toString());
    }

    @Test
    public void noDialogShowsWhileFinishingOrStopped() {
        // One activity is stopped through pause and stop; the shared one is finished on the next
        // line.
        MainActivity stopped = Robolectric.buildActivity(MainActivity.class).setup().pause().stop().get();
        activity.finish();
        for (MainActivity blocked : new MainActivity[]{activity, stopped}) {
            assertNull(MessageDialogs.createConfirmDialog(blocked, null, "?", null, null));
            MessageDialogs.showMessage(blocked, "x");
            UpdateNoticeDialogs.showUpdateNotice(blocked, 1, true);
        }
        // Null means not one dialog was shown, including by createConfirmDialog, which returns
        // null for both activities.
        assertNull(latest());
    }

    @Test
    public void messagesShowHtmlAndReportEachDismissal() {
        int[] dismissed = {0};
        MessageDialogs.showHtmlMessage(activity, "Tip", "One\n<a href=\"http://x\">link</a>", () -> dismissed[0]++);
        // The anchor tag is reduced to its text and the newline is kept. The LinkMovementMethod
        // makes the link tappable.
        assertEquals("One\nlink", message());
        assertTrue(((TextView) latest().findViewById(R.id.message)).getMovementMethod() instanceof LinkMovementMethod);
        press(BUTTON_POSITIVE);
        MessageDialogs.showHtmlMessage(activity, null, "Bye", () -> dismissed[0]++);
        latest().onBackPressed();
        settle();
        // The dismissal callback runs both for the OK press and for the back key.
        assertEquals(2, dismissed[0]);

        MessageDialogs.showTitledMessageRes(activity, R.string.help, R.string.ok);
        assertEquals("Help OK", title() + " " + message());
        // A resource id of 0 gives an empty title and message instead of failing.
        MessageDialogs.showMessageRes(activity, 0);
        assertEquals("", title() + message());
    }

    @Test
    public void updateNoticeShowsTheTextAndOpensItsPageOnline() {
        // The notice with true as its last argument carries the update title; the one with false
        // has none. Each positive press opens the matching page's URL.
        notice(1, R.string.release_notice_terms_of_use, R.string.terms_of_use_url);
        assertEquals(activity.getString(R.string.notice_of_update), title());
        notice(2, R.string.release_notice_privacy_policy, R.string.privacy_policy_url);
        assertEquals("", title());

        UpdateNoticeDialogs.showUpdateNotice(activity, 1, true);
        press(BUTTON_NEGATIVE);
        assertFalse(latest().isShowing());
        UpdateNoticeDialogs.showUpdateNotice(activity, 3, false);
        press(BUTTON_POSITIVE);
        assertFalse(latest().isShowing());
        // notice() already took the started intents, so null means neither the negative press nor
        // the type 3 notice's positive press started anything.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    private void notice(int type, int text, int url) {
        UpdateNoticeDialogs.showUpdateNotice(activity, type, type == 1);
        // The notice text is the first child of the dialog's custom view.
        assertEquals(activity.getString(text), ((TextView) ((ViewGroup) shadowOf(latest()).getView()).getChildAt(0)).getText().toString());
        press(BUTTON_POSITIVE);
        assertEquals(activity.getString(url), shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void messageScreenShowsTheButtonsAskedFor() {
        // Asks for both the retry and the cancel button, with OK as the cancel label.
        FragmentMessage fragment = FragmentMessage.newInstance("Offline", true, true, R.string.ok);
        activity.getNavigator().push(fragment);
        settle();
        assertEquals("Offline OK", text(screen(), R.id.messageTextView) + " " + text(screen(), R.id.cancelButton));
        // A retry tap before any listener is set must not fail, and it is not counted below.
        click(activity, R.id.retryButton);
        int[] calls = {0, 0};
        fragment.setRetryListener(() -> calls[0]++);
        fragment.setCancelListener(() -> calls[1]++);
        click(activity, R.id.retryButton);
        click(activity, R.id.cancelButton);
        assertArrayEquals(new int[]{1, 1}, calls);

        activity.getNavigator().push(FragmentMessage.newInstance("Done", false, false, 0));
        settle();
        // With both flags false and no label resource, neither button is shown.
        assertFalse(screen().findViewById(R.id.retryButton).isShown() || screen().findViewById(R.id.cancelButton).isShown());
    }

    private String header() {
        return text(screen(), R.id.header);
    }

    private ViewGroup rows() {
        return screen().findViewById(R.id.recyclerView);
    }

    @Test
    public void helpLeadsFromCategoriesToTitlesToArticlesAndBack() {
        click(activity, R.id.drawerHelp);
        assertEquals("Help", header());
        // Three help categories at the top level.
        assertEquals(3, rows().getChildCount());
        tap(rows().getChildAt(1));
        // The second category opens its title list; the header names the category.
        assertEquals("Check-ins: What is a check-in?", header() + ": " + text(rows().getChildAt(0), R.id.titleTextView));
        tap(rows().getChildAt(1));
        // The second title opens its article.
        assertEquals("Who sees my check-ins?", text(screen(), R.id.articleTitleTV));
        assertTrue(article().contains("Only your followers"));

        back();
        assertEquals("Check-ins", header());
        back();
        assertEquals("Help", header());
        back();
        assertTrue(top(activity) instanceof MainFragment);
    }

    private String article() {
        // The article HTML is read from the WebView's last loadDataWithBaseURL call.
        return shadowOf((WebView) screen().findViewById(R.id.articleWebView)).getLastLoadDataWithBaseURL().data;
    }

    @Test
    public void helpKeepsItsScreensWhenTheWindowIsRecreated() {
        // Built here rather than by startApp, because recreate needs the ActivityController.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        activity = app.get();
        click(activity, R.id.drawerHelp);
        tap(rows().getChildAt(1));
        tap(rows().getChildAt(1));
        // After the window is recreated the article is still on top, and back steps through the
        // same screens as before.
        activity = app.recreate().get();
        settle();
        assertEquals("Who sees my check-ins?", text(screen(), R.id.articleTitleTV));
        back();
        assertEquals("Check-ins: What is a check-in?", header() + ": " + text(rows().getChildAt(0), R.id.titleTextView));
        back();
        assertEquals("Help", header());
        back();
        assertTrue(top(activity) instanceof MainFragment);
    }

    @Test
    public void anArticleShowsPercentAndHashAsWritten() {
        String body = "<p>Up 40% on #3, <a href=\"#end\">see below</a></p>";
        activity.getNavigator().push(FragmentHelpArticle.newInstance("Steep", body, true));
        settle();
        // The body reaches the WebView exactly as given, with its % and # characters left as they
        // are.
        assertEquals(body, article());
    }
}
