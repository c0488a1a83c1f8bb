/*
 * Drives the social home screen: counters for hikers and followers with badges for pending
 * relations, a check-in feed with an empty state, pull-to-refresh, and menu entries that open the
 * follow and invitation screens. One CheckinItemListener, made on the first setupViews, is handed
 * to every screen opened from here, so those screens and this one act through the same object.
 * setupViews starts it and wires the views, and refreshData reads counts and pending lists
 * straight from the repository and observes the feed. onDestroyView stops the presenter and undoes
 * the toolbar and bottom bar changes made in configureActionBar.
 */
package com.telrerix.ui.fragments.social;

import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.telrerix.R;
import com.telrerix.services.backend.ApiResponse;
import com.telrerix.data.social.CheckinPage;
import com.telrerix.data.social.PendingRelationList;
import com.telrerix.data.social.SocialRepository;
import com.telrerix.utils.NetworkUtils;
import com.telrerix.ui.base.BaseFragment2;
import com.telrerix.ui.base.ToastUtils;
import com.telrerix.ui.fragments.social.checkins.CheckinsAdapter;
import com.telrerix.ui.fragments.social.checkins.ItemViewLastCheckinItemExtended;

import java.util.ArrayList;

import q.rorbin.badgeview.QBadgeView;

public class FragmentSocial extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener, InvitationView {
    @BindView(R.id.hikersCounterView) protected TextView hikersCounterView;
    @BindView(R.id.followersCounterView) protected TextView followersCounterView;
    @BindView(R.id.viewHikersLabel) protected TextView viewHikersLabel;
    @BindView(R.id.nHikersLabel) protected TextView nHikersLabel;
    @BindView(R.id.viewFollowersLabel) protected TextView viewFollowersLabel;
    @BindView(R.id.nFollowersLabel) protected TextView nFollowersLabel;
    /**
     * Made anew in every setupViews and attached to a counter view by bindTarget only when there
     * are pending relations.
     */
    private QBadgeView hikersBadge;
    private QBadgeView followersBadge;
    @BindView(R.id.swipeRefresh) protected SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.emptyStateLayout) protected LinearLayout emptyStateLayout;
    @BindView(R.id.feedLayout) protected LinearLayout feedLayout;
    @BindView(R.id.emptyStateMessage) protected TextView emptyStateMessage;
    @BindView(R.id.feedListView) protected RecyclerView feedListView;

    /**
     * Outlives the view: created in the first refreshData and handed to each rebuilt list in
     * setupViews.
     */
    private CheckinsAdapter feedAdapter;

    /**
     * Made once per instance in setupViews; onResume, onRefresh and refreshData use it without a
     * null check, so setupViews must run before them.
     */
    private CheckinItemListener presenter;

    public static FragmentSocial newInstance() {
        FragmentSocial fragment = new FragmentSocial();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The flag is read in setupViews only while the presenter is still null, so the followers list
     * opens once, not again when the view is rebuilt.
     */
    public static FragmentSocial newInstanceOpeningFollowers() {
        FragmentSocial fragment = new FragmentSocial();
        Bundle args = new Bundle();
        args.putBoolean("openFollowers", true);
        fragment.setArguments(args);
        return fragment;
    }

    public static FragmentSocial newInstanceOpeningHikers() {
        FragmentSocial fragment = new FragmentSocial();
        Bundle args = new Bundle();
        args.putBoolean("openHikers", true);
        fragment.setArguments(args);
        return fragment;
    }

    public FragmentSocial() {
        setLayoutResource(R.layout.fragment_social);
    }

    /**
     * The toolbar comes from the action bar controller, not from this fragment's view, so the
     * add-user icon set in configureActionBar would stay after leaving; onPause swaps back to the
     * more icon.
     */
    private void setMoreOverflowIcon() {
        getActionBarController().getToolbar().setOverflowIcon( getResources().getDrawable(R.drawable.ic_more_overflow_light) );
    }

    private void setAddUserOverflowIcon() {
        getActionBarController().getToolbar().setOverflowIcon( getResources().getDrawable(R.drawable.ic_add_user_white) );
    }

    @Override
    public boolean onCreateMenu(Menu menu) {
        // Neither item asks for ALWAYS or IF_ROOM, so both stay in the overflow menu, which shows
        // the add-user icon; ids 0 and 1 are the ones onMenuItemSelected tests.
        MenuItem menuItemSearch = menu.add(0, 0, 0, R.string.follow_a_hiker);
        menuItemSearch.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW
                | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        MenuItem addInviteItem = menu.add(1, 1, 0, R.string.new_invitation);
        addInviteItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW
                | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == 0) {
            FragmentInvitationFollowHiker f = new FragmentInvitationFollowHiker();
            // Passing the presenter lets the new screen's actions go through the same object as
            // this one.
            f.setListener(presenter);

            getNavigator().showFragment(f);
        }
        else if (menuItem.getItemId() == 1) {
            FragmentInvitationNewInvite f = new FragmentInvitationNewInvite();
            f.setListener(presenter);

            getNavigator().showFragment(f);
        }
        else {
            // Any other id is reported as not handled.
            return false;
        }

        return true;
    }

    @Override
    protected void setupViews(ViewGroup rootContainer) {
        // New badges for each view, so badges are never reused from an earlier layout.
        hikersBadge = new QBadgeView(getContext());
        followersBadge = new QBadgeView(getContext());

        if (presenter == null) {
            presenter = new CheckinItemListener(this);

            if (getArguments() != null) {
                if (getArguments().getBoolean("openHikers", false)) {
                    // post delays the click handler to a later main-thread pass, after setupViews
                    // has finished wiring the screen.
                    getContentView().post(this::onViewHikersClick);
                } else if (getArguments().getBoolean("openFollowers", false)) {
                    getContentView().post(this::onViewFollowersClick);
                }
            }
        }

        // Runs on every view build and is paired with stop in onDestroyView.
        presenter.start();

        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources( android.R.color.holo_blue_bright,
                                              android.R.color.holo_green_light,
                                              android.R.color.holo_orange_light,
                                              android.R.color.holo_red_light);

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        feedListView.setLayoutManager(llm);
        // A rebuilt view takes the adapter kept from the last one; the first view has none yet.
        feedListView.setAdapter(feedAdapter);

        // Last, because it needs the presenter and all bound views.
        refreshData();
    }

    @Override
    public void onDestroyView() {
        if (presenter != null) {
            presenter.stop();
        }

        // Undoes configureActionBar: navigation off and the bottom bar shown again.
        getActionBarController().setNavigationEnabled(false);
        getBottomBarController().setVisible(true);

        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();
        setMoreOverflowIcon();
    }

    @Override
    public void onRefresh() {
        // Offline: the spinner is stopped at once and no request is made.
        if (!NetworkUtils.isConnected(getContext())) {
            swipeRefresh.setRefreshing(false);
            return;
        }

        // Observed with the fragment as owner, so the result arrives only while the fragment is at
        // least started.
        presenter.getSocialRepository().refresh()
                .observe(this, response -> handleRefreshResult(response) );
    }

    private void handleRefreshResult(final ApiResponse apiResponse) {
        // The spinner stops on both outcomes; the screen is reread only on success, while a
        // failure leaves it as it was and shows the error.
        swipeRefresh.setRefreshing(false);
        if (!apiResponse.isSuccess()) {
            ToastUtils.showError(getContext(), apiResponse.getError());
        }
        else {
            refreshData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Screens given this presenter may set themselves as its view, as FragmentSocialPageBase
        // does on resume, so coming back here points it at this screen again.
        presenter.setView(this);
        refreshData();
    }

    @OnClick(R.id.viewFollowersLabel)
    public void onViewFollowersClick() {
        // Skips opening a second copy when the list is already shown, for example after the posted
        // call from setupViews plus a tap.
        if (!getNavigator().isFragmentShown(FragmentSocialFollowers.class)) {
            FragmentSocialFollowers fragment = new FragmentSocialFollowers();
            fragment.setPresenter(presenter);

            getNavigator().showFragment(fragment);
        }
    }

    @OnClick(R.id.viewHikersLabel)
    public void onViewHikersClick() {
        if (!getNavigator().isFragmentShown(FragmentSocialHikers.class)) {
            FragmentSocialHikers fragment = new FragmentSocialHikers();
            fragment.setPresenter(presenter);

            getNavigator().showFragment(fragment);
        }
    }

    /**
     * nHikers only chooses the empty-state text: message 2 when the user has hikers, message 1
     * when the count is zero.
     */
    private void showFeed(int nHikers, CheckinPage checkinPage) {
        if (checkinPage.size() > 0) {
            emptyStateLayout.setVisibility(View.GONE);
            feedLayout.setVisibility(View.VISIBLE);
        }
        else {
            emptyStateLayout.setVisibility(View.VISIBLE);
            feedLayout.setVisibility(View.GONE);

            if (nHikers > 0) {
                emptyStateMessage.setText( getString(R.string.empty_checkin_feed_message_2, getString(R.string.hikers)) );
            }
            else {
                emptyStateMessage.setText( getString(R.string.empty_checkin_feed_message_1, getString(R.string.hikers)) );
            }
        }

        // Runs in both branches, so the adapter gets the latest page even when it is empty;
        // feedAdapter is not null here because refreshData creates it before observing the feed.
        feedAdapter.setCheckins(checkinPage);
    }

    @Override
    public void refreshData() {
        SocialRepository repository = presenter.getSocialRepository();

        int nHikers = repository.getHikers().size();
        nHikersLabel.setText(getResources().getQuantityString(R.plurals.sp_hikers, nHikers, nHikers));
        hikersCounterView.setText(Integer.toString(nHikers));

        if (nHikers > 0) {
            viewHikersLabel.setText(R.string.view_list);
        }

        int nFollowers = repository.getFollowers().size();
        nFollowersLabel.setText( getResources().getQuantityString(R.plurals.sp_followers, nFollowers, nFollowers));
        followersCounterView.setText(Integer.toString(nFollowers));

        if (nFollowers > 0) {
            viewFollowersLabel.setText(R.string.view_list);
        }

        PendingRelationList pending = repository.getPendingRelations();

        // Pending counts become badges: with 2 pending hikers the hikers counter gets "+2" at its
        // top-end corner; with 0 the badge is hidden.
        ArrayList<?> pendingHikers = pending.getPendingHikers().toList();
        ArrayList<?> pendingFollowers = pending.getPendingFollowers().toList();

        if (pendingHikers.size() > 0) {
            // The true flags mark the padding of 18 and the offset of 5 as dp values.
            hikersBadge.bindTarget(hikersCounterView)
                    .setBadgeText("+" + pendingHikers.size())
                    .setBadgeGravity(Gravity.TOP | Gravity.END)
                    .setBadgePadding(18, true)
                    .setGravityOffset(5, true)
                    .setShowShadow(false);
            hikersBadge.setVisibility(View.VISIBLE);
        }
        else {
            hikersBadge.setVisibility(View.GONE);
        }

        if (pendingFollowers.size() > 0) {
            followersBadge.bindTarget(followersCounterView)
                    .setBadgeText("+" + pendingFollowers.size())
                    .setBadgeGravity(Gravity.TOP | Gravity.END)
                    .setBadgePadding(18, true)
                    .setGravityOffset(5, true)
                    .setShowShadow(false);
            followersBadge.setVisibility(View.VISIBLE);
        }
        else {
            followersBadge.setVisibility(View.GONE);
        }

        // Only the first refreshData for this instance builds the adapter; later calls and rebuilt
        // views reuse it.
        if (feedAdapter == null) {
            feedAdapter = new CheckinsAdapter(ItemViewLastCheckinItemExtended::new, null);
            feedAdapter.setListener(presenter);

            feedListView.setAdapter(feedAdapter);
        }

        // Tied to the view lifecycle so updates stop with the view. The lambda uses the nHikers
        // counted in this call, so the observer of an earlier call is removed first.
        repository.getCheckinFeed().removeObservers(getViewLifecycleOwner());
        repository.getCheckinFeed().observe(getViewLifecycleOwner(), checkinPage -> showFeed(nHikers, checkinPage));
    }

    @Override
    protected void configureActionBar() {
        setTitle(R.string.social);
        getActionBarController().setNavigationEnabled(true);
        getActionBarController().setupToolbar(true, false, false);
        getBottomBarController().setVisible(false);

        setAddUserOverflowIcon();
    }
}
