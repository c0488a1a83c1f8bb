/*
 * Runs one form in two modes, sign-in and sign-up: showMode switches the name hint, the email
 * field, both button texts and the title, and clears old errors. The first mode comes from the
 * arguments, where only MODE_MIGRATION starts in sign-up and any other value, or no arguments,
 * starts in sign-in. On submit the fields are checked on the device first. Only when all pass is
 * the keyboard hidden, progress shown and the UserProfileManager called; its response is observed
 * until finished, then the screen closes or the error text shows.
 */
package com.telrerix.ui.fragments.signup;

import android.os.Bundle;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telrerix.R;
import com.telrerix.app.AppGraph;
import com.telrerix.core.account.UserProfileManager;
import com.telrerix.services.backend.ApiResponse;
import com.telrerix.ui.base.BaseFragment;
import com.telrerix.utils.KeyboardUtils;
import com.telrerix.utils.StringUtils;

/**
 * Signs in with a user name or email and a password, or creates an account, which also needs an
 * email. A refused attempt shows the server's answer and the screen stays; success closes it.
 */
public class FragmentLoginMain extends BaseFragment {
    /** Opened from the drawer: the sign-in form first. */
    public static final int MODE_SIGN_IN = 0;
    /** Opened by the migration dialog, which tells that an account is needed: the sign-up form first. */
    public static final int MODE_MIGRATION = 4;

    /**
     * Key of the mode in the fragment arguments, written by newInstance and read in setupContent.
     */
    private static final String ARG_MODE = "mode";

    @BindView(R.id.nameEditText) protected EditText nameEditText;
    @BindView(R.id.emailEditText) protected EditText emailEditText;
    @BindView(R.id.passwordEditText) protected EditText passwordEditText;
    @BindView(R.id.errorTextView) protected TextView errorTextView;
    @BindView(R.id.submitButton) protected Button submitButton;
    @BindView(R.id.switchModeButton) protected Button switchModeButton;

    /**
     * Chooses the checks, texts and call that validate, onPageEntered and submit use; it changes
     * only through showMode.
     */
    private boolean signUpMode;

    public FragmentLoginMain() {
        setLayoutId(R.layout.fragment_login_main);
    }

    public static FragmentLoginMain newInstance(int mode) {
        FragmentLoginMain fragment = new FragmentLoginMain();
        Bundle args = new Bundle();
        args.putInt(ARG_MODE, mode);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void setupContent(ViewGroup container) {
        // A fragment made with the bare constructor has no arguments and so opens in sign-in mode.
        showMode(getArguments() != null && getArguments().getInt(ARG_MODE) == MODE_MIGRATION);
    }

    private void showMode(boolean signUp) {
        signUpMode = signUp;
        nameEditText.setHint(signUp ? R.string.login_user_name : R.string.login_user_name_or_email);
        emailEditText.setVisibility(signUp ? View.VISIBLE : View.GONE);
        submitButton.setText(signUp ? R.string.create_an_account : R.string.login_sign_in);
        switchModeButton.setText(signUp ? R.string.login_have_account : R.string.create_an_account);
        // Errors left from the other mode are cleared, so a switch leaves no old message on a
        // field that is now hidden or worded differently.
        nameEditText.setError(null);
        emailEditText.setError(null);
        passwordEditText.setError(null);
        errorTextView.setVisibility(View.GONE);
        // Before the page is resumed the title is not touched here; a switch on a resumed page
        // updates it at once.
        if (isResumed()) {
            onPageEntered();
        }
    }

    @Override
    protected void onPageEntered() {
        setTitle(signUpMode ? R.string.create_an_account : R.string.login_sign_in);
    }

    /**
     * Each empty or malformed field gets its error, and the first of them the focus.
     */
    private boolean validate(String name, String email, String password) {
        // Holds the first wrong field in screen order, name then email then password; later errors
        // do not replace it.
        EditText first = null;
        if (StringUtils.isEmpty(name)) {
            // In sign-in mode the name field also takes an email, so its message asks for either.
            nameEditText.setError(getString(signUpMode ? R.string.you_must_enter_a_user_name : R.string.login_enter_name_or_email));
            first = nameEditText;
        }
        // Email is checked only in sign-up mode, where the field is visible; in sign-in its
        // content is ignored.
        if (signUpMode) {
            if (StringUtils.isEmpty(email)) {
                emailEditText.setError(getString(R.string.please_enter_your_email_address));
                first = first != null ? first : emailEditText;
            } else if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                emailEditText.setError(getString(R.string.this_email_address_is_invalid));
                first = first != null ? first : emailEditText;
            }
        }
        // The password is only checked for being empty, not for length or content.
        if (StringUtils.isEmpty(password)) {
            passwordEditText.setError(getString(R.string.login_enter_password));
            first = first != null ? first : passwordEditText;
        }
        // Every wrong field keeps its error, so all problems show at once, and focus goes to the
        // first.
        if (first != null) {
            first.requestFocus();
            return false;
        }
        return true;
    }

    @OnClick(R.id.submitButton)
    void onSubmitClick() {
        // Name and email lose their outer spaces; the password is kept exactly as typed, spaces
        // included.
        String name = nameEditText.getText().toString().trim();
        String email = emailEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString();
        // The server message from an earlier attempt is hidden before the new check.
        errorTextView.setVisibility(View.GONE);
        if (!validate(name, email, password)) {
            return;
        }

        // Reached only when every field passes, so after a failed check the keyboard stays up for
        // corrections.
        KeyboardUtils.hideKeyboard(getContext(), passwordEditText.getWindowToken());
        UserProfileManager accounts = AppGraph.getInstance().getUserProfileManager();
        // Shown before the call and hidden in onResult only once the response is finished;
        // unfinished updates leave it showing.
        showProgress();
        (signUpMode ? accounts.signUp(name, email, password) : accounts.signIn(name, password))
                .observe(this, this::onResult);
    }

    @OnClick(R.id.switchModeButton)
    void onSwitchModeClick() {
        // What was typed stays; only hints, the email field's visibility, button texts and errors
        // change.
        showMode(!signUpMode);
    }

    private void onResult(ApiResponse response) {
        // The observed response also reports unfinished states, which are skipped here.
        if (!response.isFinished()) {
            return;
        }
        hideProgress();
        if (response.isSuccessful()) {
            // Success closes the screen; on failure it stays and shows the server's message.
            getNavigator().closeFragment();
        } else {
            errorTextView.setText(response.getErrorMessage());
            errorTextView.setVisibility(View.VISIBLE);
        }
    }
}
