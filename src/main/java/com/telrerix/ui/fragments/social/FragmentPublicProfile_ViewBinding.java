/*
 * Binds the views of a public profile layout to FragmentPublicProfile's fields and forwards taps
 * on two action text views to the fragment. The constructor fills every field from the given root
 * view and attaches the click listeners. unbind must then be called once, to null those fields and
 * detach the listeners so the released view tree no longer points at the fragment. Calling unbind
 * a second time throws.
 */
package com.telrerix.ui.fragments.social;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.core.widget.NestedScrollView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrerix.R;
import com.telrerix.ui.components.CustomButtonView;

public class FragmentPublicProfile_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first thing in unbind; a null here is how a repeated unbind
   * is detected.
   */
  private FragmentPublicProfile target;

  /**
   * Raw view behind actionTextView, kept only so unbind can remove its click listener.
   */
  private View actionTextView1View;

  private View actionTextView2View;

  /**
   * Each lookup throws IllegalStateException when the id is absent from source or the view has
   * another type; the quoted text names the field so the message points at it.
   */
  @UiThread
  public FragmentPublicProfile_ViewBinding(final FragmentPublicProfile target, View source) {
    this.target = target;

    View view;
    target.profileScrollView = Utils.findRequiredViewAsType(source, R.id.profileScrollView, "field 'profileScrollView'", NestedScrollView.class);
    target.coverImageView = Utils.findRequiredViewAsType(source, R.id.coverImageView, "field 'coverImageView'", ImageView.class);
    target.avatarImageView = Utils.findRequiredViewAsType(source, R.id.avatarImageView, "field 'avatarImageView'", ImageView.class);
    target.lastCheckinHeader = Utils.findRequiredViewAsType(source, R.id.lastCheckinHeader, "field 'lastCheckinHeader'", TextView.class);
    target.selectedGuideTextView = Utils.findRequiredViewAsType(source, R.id.selectedGuideTextView, "field 'selectedGuideTextView'", TextView.class);
    // Id and field names differ here: the view with id locationMessage fills
    // locationMessageTextView, as name, nickName and bio do below.
    target.locationMessageTextView = Utils.findRequiredViewAsType(source, R.id.locationMessage, "field 'locationMessageTextView'", TextView.class);
    // Kept as a plain View with no cast, so any view type under this id is accepted.
    target.locationLayout = Utils.findRequiredView(source, R.id.locationLayout, "field 'locationLayout'");
    target.swipeRefresh = Utils.findRequiredViewAsType(source, R.id.swipeRefresh, "field 'swipeRefresh'", SwipeRefreshLayout.class);
    target.nameTextView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameTextView'", TextView.class);
    target.nickNameTextView = Utils.findRequiredViewAsType(source, R.id.nickName, "field 'nickNameTextView'", TextView.class);
    target.bioTextView = Utils.findRequiredViewAsType(source, R.id.bio, "field 'bioTextView'", TextView.class);
    target.checkinsLayout = Utils.findRequiredViewAsType(source, R.id.checkinsLayout, "field 'checkinsLayout'", LinearLayout.class);
    target.checkinContainer = Utils.findRequiredViewAsType(source, R.id.checkinContainer, "field 'checkinContainer'", FrameLayout.class);
    // Found and cast in two steps because the same view gets both the field and a click listener;
    // the description lists the method too, so a missing view names both.
    view = Utils.findRequiredView(source, R.id.actionTextView1, "field 'actionTextView' and method 'onDefActionClick'");
    target.actionTextView = Utils.castView(view, R.id.actionTextView1, "field 'actionTextView'", TextView.class);
    actionTextView1View = view;
    // The anonymous listener captures target, so the view keeps the fragment reachable until
    // unbind detaches it; the debouncing base turns a quick double tap into one call.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDefActionClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.actionTextView2, "field 'actionTextView2' and method 'onDefAction2Click'");
    target.actionTextView2 = Utils.castView(view, R.id.actionTextView2, "field 'actionTextView2'", TextView.class);
    actionTextView2View = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDefAction2Click();
      }
    });
    // These five buttons are bound without any click handler in this class.
    target.acceptInviteItem = Utils.findRequiredViewAsType(source, R.id.acceptInviteItem, "field 'acceptInviteItem'", CustomButtonView.class);
    target.declineInviteItem = Utils.findRequiredViewAsType(source, R.id.declineInviteItem, "field 'declineInviteItem'", CustomButtonView.class);
    target.acceptRequestItem = Utils.findRequiredViewAsType(source, R.id.acceptRequestItem, "field 'acceptRequestItem'", CustomButtonView.class);
    target.declineRequestItem = Utils.findRequiredViewAsType(source, R.id.declineRequestItem, "field 'declineRequestItem'", CustomButtonView.class);
    target.showOnMapItem = Utils.findRequiredViewAsType(source, R.id.showOnMapItem, "field 'showOnMapItem'", CustomButtonView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentPublicProfile target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that any later unbind hits the null check above.
    this.target = null;

    target.profileScrollView = null;
    target.coverImageView = null;
    target.avatarImageView = null;
    target.lastCheckinHeader = null;
    target.selectedGuideTextView = null;
    target.locationMessageTextView = null;
    target.locationLayout = null;
    target.swipeRefresh = null;
    target.nameTextView = null;
    target.nickNameTextView = null;
    target.bioTextView = null;
    target.checkinsLayout = null;
    target.checkinContainer = null;
    target.actionTextView = null;
    target.actionTextView2 = null;
    target.acceptInviteItem = null;
    target.declineInviteItem = null;
    target.acceptRequestItem = null;
    target.declineRequestItem = null;
    target.showOnMapItem = null;

    // Detaching the listeners drops the views' hold on the fragment through the captured target.
    actionTextView1View.setOnClickListener(null);
    actionTextView1View = null;
    actionTextView2View.setOnClickListener(null);
    actionTextView2View = null;
  }
}
