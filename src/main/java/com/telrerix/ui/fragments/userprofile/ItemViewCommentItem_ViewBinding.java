/*
 * Assigns the comment row's four text views and its menu button from the inflated layout, and
 * routes clicks on the menu button to onMenuClick; unbind clears these fields and the listener and
 * may be called only once.
 */
package com.telrerix.ui.fragments.userprofile;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrerix.R;

public class ItemViewCommentItem_ViewBinding implements Unbinder {

    private ItemViewCommentItem target;

    private View menuButtonClickView;

    @UiThread
    public ItemViewCommentItem_ViewBinding(final ItemViewCommentItem target, View source) {

        this.target = target;

        // Each lookup throws IllegalStateException naming the field if the id is missing or the
        // view has another type.
        target.routeTextView = Utils.findRequiredViewAsType(source, R.id.route, "field 'routeTextView'", TextView.class);
        target.waypointNameTextView = Utils.findRequiredViewAsType(source, R.id.waypointName, "field 'waypointNameTextView'", TextView.class);
        target.textTextView = Utils.findRequiredViewAsType(source, R.id.text, "field 'textTextView'", TextView.class);
        target.dateTextView = Utils.findRequiredViewAsType(source, R.id.date, "field 'dateTextView'", TextView.class);

        View view;

        // The menu button is both a field and a click target, so one lookup sets both.
        view = Utils.findRequiredView(source, R.id.menuButton, "field 'menuButton' and method 'onMenuClick'");
        target.menuButton = view;
        menuButtonClickView = view;
        menuButtonClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onMenuClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        ItemViewCommentItem target = this.target;
        // target is null after the first unbind, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.routeTextView = null;
        target.waypointNameTextView = null;
        target.textTextView = null;
        target.dateTextView = null;
        target.menuButton = null;

        // Removing the listener keeps the detached button from calling onMenuClick afterwards.
        menuButtonClickView.setOnClickListener(null);
        menuButtonClickView = null;
    }
}
