/*
 * Checks the sign-in screen that the drawer's profile item opens while no one is signed in. Tests
 * fill its fields, submit, and read field errors, the error text, the fragment left on top and the
 * signed-in user from the app graph or Parse. One test makes an account directly through ParseUser
 * and logs it out first, so that the screen signs into an account that already exists.
 */
package com.telrerix.ui.fragments.signup;

import static com.telrerix.TestSupport.click;
import static com.telrerix.TestSupport.settle;
import static com.telrerix.TestSupport.startApp;
import static com.telrerix.TestSupport.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.parse.ParseUser;
import com.telrerix.R;
import com.telrerix.app.AppGraph;
import com.telrerix.ui.MainActivity;
import com.telrerix.ui.fragments.MainFragment;
import com.telrerix.ui.fragments.userprofile.FragmentUserProfilePrivate;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FragmentLoginMainTest {
    private MainActivity activity;

    @Before
    public void openSignIn() {
        activity = startApp();
        click(activity, R.id.drawerProfile);
    }

    private EditText field(int id) {
        // Fields are looked up in the top fragment's view on each call, so the lookup follows
        // whichever screen is currently shown.
        return top(activity).getView().findViewById(id);
    }

    private void submit() {
        click(activity, R.id.submitButton);
    }

    @Test
    public void signsInByEmailAndTheProfileItemThenOpensTheProfile() throws Exception {
        ParseUser other = new ParseUser();
        other.setUsername("bea");
        other.setEmail("bea@example.com");
        other.setPassword("secret2");
        // The account is created outside the app and logged out straight away, so the app is still
        // signed out with bea existing on the server.
        other.signUp();
        ParseUser.logOut();

        field(R.id.nameEditText).setText("bea@example.com");
        field(R.id.passwordEditText).setText("wrong");
        submit();
        assertTrue(top(activity) instanceof FragmentLoginMain);
        TextView error = top(activity).getView().findViewById(R.id.errorTextView);
        assertEquals(View.VISIBLE, error.getVisibility());
        // A wrong password keeps the login screen, shows the server's error text and leaves no one
        // signed in.
        assertEquals("Invalid username/password.", error.getText().toString());
        assertFalse(AppGraph.getInstance().getUserProfileManager().isSignedIn());

        // The same email with the right password signs in and closes the screen, and the profile
        // carries bea's user name.
        field(R.id.passwordEditText).setText("secret2");
        submit();
        assertTrue(top(activity) instanceof MainFragment);
        assertEquals("bea", AppGraph.getInstance().getUserProfileManager().getUserProfile().getUserName());

        click(activity, R.id.drawerProfile);
        // Once signed in, the drawer's profile item opens the private profile instead of the login
        // screen.
        assertTrue(top(activity) instanceof FragmentUserProfilePrivate);
    }

    @Test
    public void emptyFieldsGetTheirErrorsAndTheScreenStays() {
        submit();
        // An empty submit marks both fields and moves the focus to the name field, without leaving
        // the screen.
        assertEquals(activity.getString(R.string.login_enter_name_or_email), field(R.id.nameEditText).getError());
        assertEquals(activity.getString(R.string.login_enter_password), field(R.id.passwordEditText).getError());
        assertTrue(field(R.id.nameEditText).hasFocus());
        assertTrue(top(activity) instanceof FragmentLoginMain);
    }

    @Test
    public void createsAnAccountWithAnEmailAndCloses() throws Exception {
        // The mode switch turns the screen into account creation with an email field.
        click(activity, R.id.switchModeButton);
        field(R.id.nameEditText).setText("cleo");
        field(R.id.passwordEditText).setText("secret3");
        field(R.id.emailEditText).setText("not-an-address");
        submit();
        // Only the email field gets an error, while the name field stays clean.
        assertEquals(activity.getString(R.string.this_email_address_is_invalid), field(R.id.emailEditText).getError());
        assertNull(field(R.id.nameEditText).getError());

        field(R.id.emailEditText).setText("cleo@example.com");
        submit();
        assertTrue(top(activity) instanceof MainFragment);
        assertEquals("cleo@example.com", ParseUser.getCurrentUser().getEmail());
        // The new account shows up both as the current Parse user and in the app server's record
        // for the signed-in id.
        assertEquals("cleo", AppGraph.getInstance().getServer().getUser(
                AppGraph.getInstance().getUserProfileManager().getUserId()).getUserName());
    }
}
