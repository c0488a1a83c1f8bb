/*
 * Shows one of the user's comments as a list row with route, waypoint, text and date, greyed out
 * when the comment is deleted. bind fills the row and caches the route and waypoint lookups on the
 * item. A tap on the row or on its menu button opens a popup whose choices are handed to the
 * CommentActionController. The controller must be set with setUserProfileController before bind or
 * any tap, since both use it.
 */
package com.telrerix.ui.fragments.userprofile;

import android.content.Context;
import android.view.MenuItem;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.telrerix.R;
import com.telrerix.utils.DateFormatter;

public class ItemViewCommentItem extends RelativeLayout implements PopupMenu.OnMenuItemClickListener {

    @BindView(R.id.route) TextView routeTextView;
    @BindView(R.id.waypointName) TextView waypointNameTextView;
    @BindView(R.id.text) TextView textTextView;
    @BindView(R.id.date) TextView dateTextView;
    @BindView(R.id.menuButton) View menuButton;

    private CommentActionController controller;
    private CommentItemModel commentItem;
    private Runnable changedCallback;

    public ItemViewCommentItem(Context context) {
        super(context);

        init();
    }

    /**
     * Inflates the row layout into this view itself and binds the annotated fields, so the fields
     * are usable right after construction.
     */
    private void init() {
        inflate(getContext(), R.layout.profile_comments_item, this);
        ButterKnife.bind(this);

        setOnClickListener(this::onItemClick);
    }

    private void onItemClick(View view) {
        showMenu();
    }

    private void showMenu() {
        // Anchored to the menu button even when the whole row was tapped, so the popup always
        // appears in the same place.
        PopupMenu popup = new PopupMenu(getContext(), menuButton);

        popup.setOnMenuItemClickListener(this);

        popup.inflate(R.menu.user_comment_context_menu);
        // The go-to-waypoint entry is hidden when the controller rejects the comment's route.
        if (!controller.canGoToWaypoint(commentItem.getRoute())) {
            popup.getMenu().findItem(R.id.go_to_waypoint).setVisible(false);
        }

        popup.show();
    }

    void bind(CommentItemModel item) {
        commentItem = item;

        // Lookups run only for missing values and are stored back on the item, so binding the same
        // item again reuses them; findRoute must return a route, since its display name is read
        // without a null check.
        if (item.getRoute() == null) {
            item.setRoute(controller.findRoute(item.getComment().getRouteId()));
        }
        if (item.getWaypoint() == null) {
            item.setWaypoint(controller.findWaypoint(item.getComment().getWaypointId()));
        }
        routeTextView.setText(item.getRoute().getDisplayName());
        if (item.getWaypoint() != null) {
            waypointNameTextView.setText(item.getWaypoint().getWaypointDisplayName());
        } else {
            // Without a waypoint the text is cleared rather than left as it was.
            waypointNameTextView.setText(null);
        }
        textTextView.setText(item.getComment().getText());
        dateTextView.setText(DateFormatter.formatDate(item.getComment().getDate()));

        int color = item.getComment().isDeleted()
                ? ContextCompat.getColor(getContext(),R.color.textColorDisabled)
                : ContextCompat.getColor(getContext(), R.color.textColorNormal);
        routeTextView.setTextColor(color);
        waypointNameTextView.setTextColor(color);
        textTextView.setTextColor(color);

    }

    @OnClick(R.id.menuButton)
    void onMenuClick() {
        showMenu();
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Returns true for the three known entries and false for any other id.
        switch (menuItem.getItemId()) {
            case R.id.go_to_waypoint: {
                controller.goToWaypoint(commentItem.getWaypoint());
                break;
            }
            case R.id.edit_comment: {
                controller.editComment(commentItem.getComment(), commentItem.getWaypoint());
                break;
            }
            case R.id.delete_comment: {
                controller.deleteComment(commentItem.getComment());
                break;
            }
            default: {
                return false;
            }
        }

        return true;
    }


    public void setChangedCallback(Runnable changedCallback) {
        this.changedCallback = changedCallback;
    }

    public void setUserProfileController(CommentActionController controller) {
        this.controller = controller;
    }
}
