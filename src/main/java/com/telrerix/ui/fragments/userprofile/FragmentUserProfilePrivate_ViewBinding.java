/*
 * Connects FragmentUserProfilePrivate to its layout through ButterKnife. The constructor finds
 * each required view in the source view, stores fifteen of them in the fragment's fields, and
 * attaches debounced click listeners to ten views that call the fragment's click handlers. Five
 * views are both fields and click targets, so each is found once and then cast; the other five are
 * click targets only. unbind clears every field and listener once and throws if it is called
 * again.
 */
package com.telrerix.ui.fragments.userprofile;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrerix.R;
import com.telrerix.ui.components.CustomButtonViewOpen;

public class FragmentUserProfilePrivate_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, and it also serves as the already-unbound flag.
     */
    private FragmentUserProfilePrivate target;

    /**
     * Each clickable view is held here so unbind can remove its listener, including the five that
     * have no field on the fragment.
     */
    private View publicProfileView;
    private View signOutItemView;
    private View notesItemView;
    private View waypointsItemView;
    private View checkinsItemView;
    private View editUserProfileView;
    private View socialSettingsView;
    private View changeRouteButtonView;
    private View commentsItemView;
    private View accountSettingsItemView;

    /**
     * Runs on the UI thread. A missing id or wrong view type makes the Utils lookup fail, and the
     * quoted description names the expected field or method.
     */
    @UiThread
    public FragmentUserProfilePrivate_ViewBinding(final FragmentUserProfilePrivate target, View source) {
        this.target = target;

        // Reused for every clickable view to hold the lookup result between find, cast and
        // listener setup.
        View view;
        target.coverImageView = Utils.findRequiredViewAsType(source, R.id.coverImageView, "field 'coverImageView'", ImageView.class);
        target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.avatarImageView, "field 'avatarImageView'", ImageView.class);
        target.locationRouteTextView = Utils.findRequiredViewAsType(source, R.id.locationRoute, "field 'locationRouteTextView'", TextView.class);
        target.locationRegionTextView = Utils.findRequiredViewAsType(source, R.id.locationRegion, "field 'locationRegionTextView'", TextView.class);
        target.locationDistanceTextView = Utils.findRequiredViewAsType(source, R.id.locationDistance, "field 'locationDistanceTextView'", TextView.class);
        target.locationLayout = Utils.findRequiredView(source, R.id.locationLayout, "field 'locationLayout'");
        target.displayNameTextView = Utils.findRequiredViewAsType(source, R.id.displayName, "field 'displayNameTextView'", TextView.class);
        target.usernameTextView = Utils.findRequiredViewAsType(source, R.id.username, "field 'usernameTextView'", TextView.class);
        target.bioTextView = Utils.findRequiredViewAsType(source, R.id.bio, "field 'bioTextView'", TextView.class);
        // publicProfile is both the TextView field and a click target, so it is found once, cast
        // to TextView, and then given its listener.
        view = Utils.findRequiredView(source, R.id.publicProfile, "field 'publicProfileTextView' and method 'onPublicProfileOptionClick'");
        target.publicProfileTextView = Utils.castView(view, R.id.publicProfile, "field 'publicProfileTextView'", TextView.class);
        publicProfileView = view;
        // Debounced listeners ignore a rapid repeat tap, so a quick double tap calls the handler
        // once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onPublicProfileOptionClick();
            }
        });
        // userInfoLayout is kept as a plain View and gets no listener.
        target.userInfoLayout = Utils.findRequiredView(source, R.id.userInfoLayout, "field 'userInfoLayout'");
        view = Utils.findRequiredView(source, R.id.signOutItem, "field 'signOutItem' and method 'onSignOutClick'");
        // Typed as CustomButtonViewOpen because the fragment calls setActionImageViewVisible on
        // it.
        target.signOutItem = Utils.castView(view, R.id.signOutItem, "field 'signOutItem'", CustomButtonViewOpen.class);
        signOutItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSignOutClick();
            }
        });
        // Notes, waypoints and check-ins follow the same find, cast and listen pattern; each
        // fragment handler decides whether to open the screen or request a download.
        view = Utils.findRequiredView(source, R.id.notesItem, "field 'notesItem' and method 'onNotesItemClick'");
        target.notesItem = Utils.castView(view, R.id.notesItem, "field 'notesItem'", CustomButtonViewOpen.class);
        notesItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onNotesItemClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.waypointsItem, "field 'waypointsItem' and method 'onCustomWaypointsItemClick'");
        target.waypointsItem = Utils.castView(view, R.id.waypointsItem, "field 'waypointsItem'", CustomButtonViewOpen.class);
        waypointsItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCustomWaypointsItemClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.checkinsItem, "field 'checkinsItem' and method 'onCheckinsItemClick'");
        target.checkinsItem = Utils.castView(view, R.id.checkinsItem, "field 'checkinsItem'", CustomButtonViewOpen.class);
        checkinsItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCheckinsItemClick();
            }
        });
        // The remaining five views only forward clicks; the fragment has no field for them.
        view = Utils.findRequiredView(source, R.id.editUserProfile, "method 'onEditProfileItemClick'");
        editUserProfileView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onEditProfileItemClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.socialSettings, "method 'onSocialSettingsItemClick'");
        socialSettingsView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onSocialSettingsItemClick();
            }
        });
        // This button leads to the route selector through onChangeRouteButtonClick.
        view = Utils.findRequiredView(source, R.id.changeRouteButton, "method 'onChangeRouteButtonClick'");
        changeRouteButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onChangeRouteButtonClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.commentsItem, "method 'onCommentsItemClick'");
        commentsItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onCommentsItemClick();
            }
        });
        view = Utils.findRequiredView(source, R.id.accountSettingsItem, "method 'onAccountSettingsItemClick'");
        accountSettingsItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onAccountSettingsItemClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        // Copied to a local before the field is cleared so the fragment's fields can still be
        // reached below.
        FragmentUserProfilePrivate target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Clearing the reference first makes a repeated unbind throw instead of touching views
        // that are already cleared.
        this.target = null;

        // Nulling the fragment's fields lets its own null checks, such as the one on notesItem,
        // detect that views are gone.
        target.coverImageView = null;
        target.avatarImageView = null;
        target.locationRouteTextView = null;
        target.locationRegionTextView = null;
        target.locationDistanceTextView = null;
        target.locationLayout = null;
        target.displayNameTextView = null;
        target.usernameTextView = null;
        target.bioTextView = null;
        target.publicProfileTextView = null;
        target.userInfoLayout = null;
        target.signOutItem = null;
        target.notesItem = null;
        target.waypointsItem = null;
        target.checkinsItem = null;

        // Listeners are removed before the views are dropped, because each anonymous listener
        // holds the fragment and would otherwise keep it reachable from the view.
        publicProfileView.setOnClickListener(null);
        publicProfileView = null;
        signOutItemView.setOnClickListener(null);
        signOutItemView = null;
        notesItemView.setOnClickListener(null);
        notesItemView = null;
        waypointsItemView.setOnClickListener(null);
        waypointsItemView = null;
        checkinsItemView.setOnClickListener(null);
        checkinsItemView = null;
        editUserProfileView.setOnClickListener(null);
        editUserProfileView = null;
        socialSettingsView.setOnClickListener(null);
        socialSettingsView = null;
        changeRouteButtonView.setOnClickListener(null);
        changeRouteButtonView = null;
        commentsItemView.setOnClickListener(null);
        commentsItemView = null;
        accountSettingsItemView.setOnClickListener(null);
        accountSettingsItemView = null;
    }
}
