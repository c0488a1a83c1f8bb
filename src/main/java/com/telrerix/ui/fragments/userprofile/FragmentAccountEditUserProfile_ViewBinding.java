/*
 * Connects FragmentAccountEditUserProfile to its inflated layout. The constructor writes each view
 * into the fragment's protected fields and routes clicks on the avatar link, cover link and
 * privacy help view to the fragment's handlers. It keeps its own references to those three clicked
 * views so unbind can remove their listeners. unbind may run once: after it, target is null and a
 * second call throws.
 */
package com.telrerix.ui.fragments.userprofile;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrerix.R;

public class FragmentAccountEditUserProfile_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until the first unbind, which uses it as the marker that bindings
     * are still live.
     */
    private FragmentAccountEditUserProfile target;

    private View changeAvatarLinkView;
    private View changeCoverLinkView;
    private View publicHelpView;

    @UiThread
    public FragmentAccountEditUserProfile_ViewBinding(final FragmentAccountEditUserProfile target, View source) {
        this.target = target;

        View view;
        // findRequiredViewAsType throws when the id is missing from the layout or the view has
        // another type, so a layout mismatch fails while binding rather than later.
        target.topScrollView = Utils.findRequiredViewAsType(source, R.id.topScrollView, "field 'topScrollView'", ScrollView.class);
        target.coverImageView = Utils.findRequiredViewAsType(source, R.id.coverImageView, "field 'coverImageView'", ImageView.class);
        target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.avatarImageView, "field 'avatarImageView'", ImageView.class);
        // Each link view is looked up once and serves both as the fragment field and as the click
        // source; the description names both so an error points at either use.
        view = Utils.findRequiredView(source, R.id.changeAvatarLink, "field 'changeAvatarLink' and method 'onChangeAvatarLinkClick'");
        target.changeAvatarLink = Utils.castView(view, R.id.changeAvatarLink, "field 'changeAvatarLink'", TextView.class);
        changeAvatarLinkView = view;
        // DebouncingOnClickListener drops a click that arrives before it re-enables itself on the
        // main thread, so one rapid double tap opens the image picker only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onChangeAvatarLinkClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.changeCoverLink, "field 'changeCoverLink' and method 'onChangeCoverLinkClick'");
        target.changeCoverLink = Utils.castView(view, R.id.changeCoverLink, "field 'changeCoverLink'", TextView.class);
        changeCoverLinkView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onChangeCoverLinkClick();
            }
        });
        target.displayNameEditView = Utils.findRequiredViewAsType(source, R.id.displayName, "field 'displayNameEditView'", EditText.class);
        target.firstNameEditView = Utils.findRequiredViewAsType(source, R.id.firstName, "field 'firstNameEditView'", EditText.class);
        target.lastNameEditView = Utils.findRequiredViewAsType(source, R.id.lastName, "field 'lastNameEditView'", EditText.class);
        target.bioEditView = Utils.findRequiredViewAsType(source, R.id.bio, "field 'bioEditView'", EditText.class);
        target.publicSwitcher = Utils.findRequiredViewAsType(source, R.id.publicSwitcher, "field 'publicSwitcher'", Switch.class);
        // The privacy help view has a click handler but no field in the fragment, so this class
        // holds the only reference to it.
        view = Utils.findRequiredView(source, R.id.publicHelp, "method 'onPublicOptionClick'");
        publicHelpView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onPublicOptionClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FragmentAccountEditUserProfile target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing target before touching the fields makes any later unbind fail fast instead of
        // writing into a released fragment.
        this.target = null;

        target.topScrollView = null;
        target.coverImageView = null;
        target.avatarImageView = null;
        target.changeAvatarLink = null;
        target.changeCoverLink = null;
        target.displayNameEditView = null;
        target.firstNameEditView = null;
        target.lastNameEditView = null;
        target.bioEditView = null;
        target.publicSwitcher = null;

        // Removing the listeners drops the views' reference to the fragment through the anonymous
        // listener classes.
        changeAvatarLinkView.setOnClickListener(null);
        changeAvatarLinkView = null;
        changeCoverLinkView.setOnClickListener(null);
        changeCoverLinkView = null;
        publicHelpView.setOnClickListener(null);
        publicHelpView = null;
    }
}
