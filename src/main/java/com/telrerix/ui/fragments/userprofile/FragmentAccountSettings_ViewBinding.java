/*
 * Connects FragmentAccountSettings to its inflated layout. The constructor fills the fragment's
 * view fields and routes clicks on the save, cancel, password and delete views to its handlers.
 * unbind reverses all of this. References to the four clicked views are kept here so their
 * listeners can be removed later. unbind may run once; after it, target is null and another call
 * throws.
 */
package com.telrerix.ui.fragments.userprofile;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrerix.R;

public class FragmentAccountSettings_ViewBinding implements Unbinder {
    /**
     * Holds the fragment between construction and the first unbind; its null value marks bindings
     * as already cleared.
     */
    private FragmentAccountSettings target;

    private View saveButtonView;
    private View cancelButtonView;
    private View passwordLayoutView;
    private View deleteAccountView;

    @UiThread
    public FragmentAccountSettings_ViewBinding(final FragmentAccountSettings target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is missing or the view has another type, so a
        // layout mismatch fails at bind time and not on first use.
        target.topScrollView = Utils.findRequiredViewAsType(source, R.id.topScrollView, "field 'topScrollView'", ScrollView.class);
        target.nicknameEditView = Utils.findRequiredViewAsType(source, R.id.nickname, "field 'nicknameEditView'", EditText.class);
        target.emailEditView = Utils.findRequiredViewAsType(source, R.id.email, "field 'emailEditView'", EditText.class);
        target.saveCancelButtonsLayout = Utils.findRequiredViewAsType(source, R.id.saveCancelButtonsLayout, "field 'saveCancelButtonsLayout'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.saveButton, "field 'saveButton' and method 'onEditModeSaveClick'");
        target.saveButton = Utils.castView(view, R.id.saveButton, "field 'saveButton'", Button.class);
        saveButtonView = view;
        // DebouncingOnClickListener ignores clicks that come before it re-enables itself on the
        // main thread, so a rapid double tap on save starts a single save.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onEditModeSaveClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.cancelButton, "field 'cancelButton' and method 'onEditModeCancelClick'");
        target.cancelButton = Utils.castView(view, R.id.cancelButton, "field 'cancelButton'", Button.class);
        cancelButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onEditModeCancelClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.passwordLayout, "field 'passwordLayout' and method 'onChangeAccountPasswordLinkClick'");
        // passwordLayout is a plain View in the fragment, so the found view is assigned without a
        // cast.
        target.passwordLayout = view;
        passwordLayoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onChangeAccountPasswordLinkClick();
            }
        });
        // The delete link is bound like the buttons: the same view is stored in the fragment field
        // and kept here for unbind.
        view = Utils.findRequiredView(source, R.id.deleteAccount, "field 'deleteAccount' and method 'onDeleteAccountClick'");
        target.deleteAccount = Utils.castView(view, R.id.deleteAccount, "field 'deleteAccount'", TextView.class);
        deleteAccountView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onDeleteAccountClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FragmentAccountSettings target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target first makes a second unbind throw rather than write into a released
        // fragment.
        this.target = null;

        target.topScrollView = null;
        target.nicknameEditView = null;
        target.emailEditView = null;
        target.saveCancelButtonsLayout = null;
        target.saveButton = null;
        target.cancelButton = null;
        target.passwordLayout = null;
        target.deleteAccount = null;

        // Removing the listeners drops the views' reference to the fragment held by the anonymous
        // listener classes.
        saveButtonView.setOnClickListener(null);
        saveButtonView = null;
        cancelButtonView.setOnClickListener(null);
        cancelButtonView = null;
        passwordLayoutView.setOnClickListener(null);
        passwordLayoutView = null;
        deleteAccountView.setOnClickListener(null);
        deleteAccountView = null;
    }
}
