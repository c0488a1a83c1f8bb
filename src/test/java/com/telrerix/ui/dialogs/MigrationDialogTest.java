/*
 * Checks what tapping the migration dialog's main button does in three states: signed out, signed
 * in, and signed in with billing unreachable. startAndTapMigrate moves the main looper's clock
 * forward so the delayed dialog appears, taps the button and settles. The asserts then look at
 * which dialog is showing, the top screen, the progress view and any intent that was started.
 */
package com.telrerix.ui.dialogs;

import static com.telrerix.TestSupport.settle;
import static com.telrerix.TestSupport.startApp;
import static com.telrerix.TestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.telrerix.R;
import com.telrerix.app.AppGraph;
import com.telrerix.ui.MainActivity;
import com.telrerix.ui.fragments.signup.FragmentLoginMain;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class MigrationDialogTest {

    /**
     * The main screen shows the dialog half a second after it starts.
     */
    private AlertDialog startAndTapMigrate(MainActivity activity) {
        // One second of main-looper time is past the half-second delay, so the dialog has been
        // posted and shown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.mainButton).performClick();
        settle();
        return dialog;
    }

    @Test
    public void signedOutItOpensTheAccountForm() {
        MainActivity activity = startApp();
        AlertDialog dialog = startAndTapMigrate(activity);

        assertFalse(dialog.isShowing());
        // Signed out, the dialog closes and the login form comes up with its email field visible.
        assertTrue(top(activity) instanceof FragmentLoginMain);
        assertEquals(View.VISIBLE, top(activity).getView().findViewById(R.id.emailEditText).getVisibility());
    }

    @Test
    public void signedInItRestoresPurchasesThenOpensTheOtherAppsStorePage() {
        MainActivity activity = startApp();
        // Signing up before the dialog appears takes the signed-in path.
        AppGraph.getInstance().getUserProfileManager().signUp("dan", "dan@example.com", "secret4");
        settle();
        AlertDialog dialog = startAndTapMigrate(activity);

        assertFalse(dialog.isShowing());
        assertEquals(View.GONE, activity.getProgressView().getVisibility());
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // Either store address openPlayStorePage may choose ends in details?id= and the package
        // name, so this check holds for both.
        assertTrue(store.getDataString().endsWith("details?id=com.telrerix.guthook"));
    }

    @Test
    public void aFailedRestoreSaysSoAndHidesTheProgress() {
        MainActivity activity = startApp();
        AppGraph.getInstance().getUserProfileManager().signUp("eve", "eve@example.com", "secret5");
        settle();
        // An unreachable billing service makes the purchase restore fail.
        AppGraph.getInstance().getBilling().setReachable(false);
        AlertDialog dialog = startAndTapMigrate(activity);

        AlertDialog error = (AlertDialog) ShadowDialog.getLatestDialog();
        // A second, different dialog shows the error while the migration dialog stays open.
        assertTrue(error != dialog && error.isShowing());
        assertEquals(activity.getString(R.string.updating_purchases_error), ((TextView) error.findViewById(R.id.message)).getText().toString());
        assertEquals(View.GONE, activity.getProgressView().getVisibility());
        assertTrue(dialog.isShowing());
    }
}
