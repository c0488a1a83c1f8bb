/*
 * Shows another user's public profile and lets the viewer act on their social relation with that
 * user. The profile includes cover, avatar, names, bio, latest check-in and location. Arguments
 * carry either a user plus an integer source, or a pending relation; initView unpacks them, asks
 * the repository for two relation states, then binds the profile and either accept/decline buttons
 * or two action labels. Each relation change hands its repository LiveData to observeResult, which
 * shows progress, toasts a failure message and navigates back. Swipe-to-refresh reloads the user
 * and, for hikers, their check-ins, while the toolbar menu is built from the same states, source
 * and check-in flags.
 */
package com.telrerix.ui.fragments.social;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.ColorRes;
import androidx.core.widget.NestedScrollView;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.telrerix.R;
import com.telrerix.app.AppGraph;
import com.telrerix.services.backend.ActionResult;
import com.telrerix.services.backend.StatusCode;
import com.telrerix.services.backend.ApiResponse;
import com.telrerix.data.social.RelationState;
import com.telrerix.data.social.SocialRepository;
import com.telrerix.utils.NetworkUtils;
import com.telrerix.utils.DateFormatter;
import com.telrerix.utils.StringUtils;
import com.telrerix.internals.model.Checkin;
import com.telrerix.internals.model.UserHiker;
import com.telrerix.internals.model.UserPendingRel;
import com.telrerix.internals.model.Guide;
import com.telrerix.internals.model.UserFollower;
import com.telrerix.internals.model.User2;
import com.telrerix.ui.common.ProfileImageLoader;
import com.telrerix.ui.components.CustomButtonView;
import com.telrerix.ui.base.ToastUtils;
import com.telrerix.ui.base.BaseFragment2;
import com.telrerix.ui.dialogs.MessageDialogs;

import java.text.MessageFormat;

import org.parceler.Parcels;

public class FragmentPublicProfile extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    /**
     * Toolbar item ids; onCreateToolbarMenu also passes the same numbers 0 to 5 as group ids, and
     * onToolbarMenuItemSelected switches on these ids.
     */
    private static final int MENU_SHOW_ON_MAP = 0;

    private static final int MENU_SHOW_ON_ELEVATION = 1;

    private static final int MENU_PROFILE_SETTINGS = 2;

    private static final int MENU_UNFOLLOW = 3;

    private static final int MENU_REMOVE_FROM_FOLLOWERS = 4;

    private static final int MENU_BLOCK = 5;

    /**
     * Key for a Parceler-wrapped UserPendingRel; the user and source keys are the literal strings
     * "User" and "source", written both in newInstanceForUser and initView, so a rename must
     * change both places.
     */
    private static final String ARG_RELATION = "relation";

    @BindView(R.id.declineInviteItem)
    protected CustomButtonView declineInviteItem;

    @BindView(R.id.acceptInviteItem)
    protected CustomButtonView acceptInviteItem;

    @BindView(R.id.declineRequestItem)
    protected CustomButtonView declineRequestItem;

    @BindView(R.id.acceptRequestItem)
    protected CustomButtonView acceptRequestItem;

    @BindView(R.id.swipeRefresh)
    protected SwipeRefreshLayout swipeRefresh;

    @BindView(R.id.showOnMapItem)
    protected CustomButtonView showOnMapItem;

    @BindView(R.id.checkinsLayout)
    protected LinearLayout checkinsLayout;

    @BindView(R.id.actionTextView)
    protected TextView actionTextView;

    @BindView(R.id.actionTextView2)
    protected TextView actionTextView2;

    @BindView(R.id.avatarImageView)
    protected ImageView avatarImageView;

    @BindView(R.id.coverImageView)
    protected ImageView coverImageView;

    @BindView(R.id.nameTextView)
    protected TextView nameTextView;

    @BindView(R.id.nickNameTextView)
    protected TextView nickNameTextView;

    @BindView(R.id.bioTextView)
    protected TextView bioTextView;

    @BindView(R.id.profileScrollView)
    protected NestedScrollView profileScrollView;

    @BindView(R.id.locationLayout)
    protected View locationLayout;

    @BindView(R.id.selectedGuideTextView)
    protected TextView selectedGuideTextView;

    @BindView(R.id.locationMessageTextView)
    protected TextView locationMessageTextView;

    @BindView(R.id.lastCheckinHeader)
    protected TextView lastCheckinHeader;

    @BindView(R.id.checkinContainer)
    protected FrameLayout checkinContainer;

    /**
     * Result of getRelationAction(user, true); drives the text and colour of actionTextView and
     * what onDefActionClick does, with Unknown, CancelInvite, Remove and Unblock as the handled
     * values.
     */
    private RelationState primaryState;

    /**
     * Result of getRelationAction(user, false); drives actionTextView2 and onDefAction2Click, with
     * Unknown, CancelRequest, Unfollow and Unblock as the handled values.
     */
    private RelationState secondaryState;

    /**
     * Non-null only when built by newInstanceForRelation; then its user info is bound instead of
     * user's and accept/decline buttons replace the two action labels.
     */
    private UserPendingRel pendingRel;

    private Checkin checkin;

    private User2 user;

    /**
     * Set to true in showLocation when the latest check-in's route matches the currently selected
     * guide; the elevation menu item needs this and hasDistance both true.
     */
    private boolean hasElevation;

    private boolean hasDistance;

    /**
     * Read from the "source" argument with default 0; values 0, 3 and 4 are tested: 0 and 4 show
     * check-ins, 0 also scrolls to them, and 3 or 4 pick which options screen the settings item
     * opens.
     */
    private int source;

    private SocialRepository repository;

    /**
     * Runs before setArguments, so only argument-independent setup happens here: the layout id and
     * the shared SocialRepository taken from AppGraph.
     */
    public FragmentPublicProfile() {
        setLayoutId(R.layout.fragment_profile_public);
        repository = AppGraph.getInstance().getSocialRepository();
    }

    /**
     * Dialog callback; rsp is false when the user did not confirm, and then nothing is sent.
     * rejectRequest below makes the same rejectRelation call, only the dialog text leading to each
     * differs.
     */
    private void rejectInvite(boolean rsp) {
        if (rsp) {
            observeResult(repository.rejectRelation(pendingRel));
        }
    }

    private void rejectRequest(boolean rsp) {
        if (rsp) {
            observeResult(repository.rejectRelation(pendingRel));
        }
    }

    /**
     * Removes this user from the viewer's followers by passing true to removeRelation;
     * unfollowUser passes false for the same user.
     */
    private void removeFollower(boolean rsp) {
        if (rsp) {
            observeResult(repository.removeRelation(user, true));
        }
    }

    private void unblockUser(boolean rsp) {
        if (rsp) {
            observeResult(repository.unblockUser(user));
        }
    }

    private void unfollowUser(boolean rsp) {
        if (rsp) {
            observeResult(repository.removeRelation(user, false));
        }
    }

    /**
     * The UserHiker cast relies on showCheckins having checked the type, its only caller. replace
     * rather than add lets a refresh swap the existing check-in list instead of stacking a second
     * one.
     */
    private void showCheckinsFragment() {

        // Make parent visible
        checkinsLayout.setVisibility(View.VISIBLE);

        // Now add fragment to child FrgManager
        FragmentHikerCheckins f = FragmentHikerCheckins.newInstance((UserHiker) user);
        getChildFragmentManager().beginTransaction().replace(R.id.checkinContainer, f).commit();
    }

    /**
     * Wraps the user with Parceler under "User" and stores source; no relation argument is set, so
     * pendingRel stays null in initView.
     */
    public static FragmentPublicProfile newInstanceForUser(User2 user, int source) {
        FragmentPublicProfile f = new FragmentPublicProfile();

        Bundle args = new Bundle();
        args.putParcelable("User", Parcels.wrap(user));
        args.putInt("source", source);
        f.setArguments(args);

        return f;
    }

    public static FragmentPublicProfile newInstance(User2 user, int source) {
        return newInstanceForUser(user, source);
    }

    /**
     * Sets neither "User" nor "source"; initView then uses the relation itself as user and source
     * falls back to 0, which still shows check-ins if the relation is a hiker.
     */
    public static FragmentPublicProfile newInstanceForRelation(UserPendingRel rel) {
        FragmentPublicProfile f = new FragmentPublicProfile();

        Bundle args = new Bundle();
        args.putParcelable(ARG_RELATION, Parcels.wrap(rel));
        f.setArguments(args);

        return f;
    }

    /**
     * Offline, a toast with the connection-error message replaces the dialog; online, the dialog
     * names the inviting user and calls rejectInvite with the answer.
     */
    private void confirmRejectInvite() {
        if (!NetworkUtils.isOnline(getContext())) {
            ToastUtils.showToast(getContext(), new ActionResult(StatusCode.StatusInternetConnectionError).getMessage());
            return;
        }

        String name = pendingRel.getUserInfo().getFinalName();
        MessageDialogs.showConfirm(getActivity(), getString(R.string.reject_confirm_title),
                getString(R.string.reject_invite_confirm, name), getString(R.string.ok), rsp -> rejectInvite(rsp));
    }

    private void confirmRejectRequest() {
        if (!NetworkUtils.isOnline(getContext())) {
            ToastUtils.showToast(getContext(), new ActionResult(StatusCode.StatusInternetConnectionError).getMessage());
            return;
        }

        String name = pendingRel.getUserInfo().getFinalName();
        MessageDialogs.showConfirm(getActivity(), getString(R.string.reject_confirm_title),
                getString(R.string.reject_request_confirm, name), getString(R.string.ok), rsp -> rejectRequest(rsp));
    }

    private void confirmRemove() {
        if (!NetworkUtils.isOnline(getContext())) {
            ToastUtils.showToast(getContext(), new ActionResult(StatusCode.StatusInternetConnectionError).getMessage());
            return;
        }

        // No title is passed; the body names the user and the positive button reads "remove",
        // leading to removeFollower.
        MessageDialogs.showConfirm(getActivity(), null, getString(R.string.remove_confirm, user.getUserInfo().getFinalName()),
                getString(R.string.remove), rsp -> removeFollower(rsp));
    }

    /**
     * Resolves the colour resource to an int through Resources.getColor before applying it;
     * setActionTextViewColor below does the same for the primary label.
     */
    private void setActionTextView2Color(@ColorRes int resId) {
        actionTextView2.setTextColor(getResources().getColor(resId));
    }

    private void setActionTextViewColor(@ColorRes int resId) {
        actionTextView.setTextColor(getResources().getColor(resId));
    }

    /**
     * Marks the hiker visible through setHikerVisibility(user, true, true) and then hands the
     * hiker and its check-ins to CheckinItemListener for display on the map. showCheckins makes
     * the triggering button visible only for a hiker with a latest check-in.
     */
    private void showOnMap() {
        if (!(user instanceof UserHiker)) {
            swipeRefresh.setRefreshing(false);
        }

        repository.setHikerVisibility((UserHiker) user, true, true);

        CheckinItemListener listener = new CheckinItemListener(this);
        listener.showHikerOnMap((UserHiker) user, repository.getHikerCheckins((UserHiker) user));
    }

    /**
     * The title is formatted by getString, but the body goes through MessageFormat.format, so that
     * resource uses a {0} placeholder rather than %s; for example "Unblock {0}?" with the name
     * filled in becomes "Unblock" followed by that name.
     */
    private void confirmUnblock() {
        if (!NetworkUtils.isOnline(getContext())) {
            ToastUtils.showToast(getContext(), new ActionResult(StatusCode.StatusInternetConnectionError).getMessage());
            return;
        }

        String fullName = user.getUserInfo().getFinalName();
        MessageDialogs.showConfirm(getActivity(), getString(R.string.unblock_confirm_title, fullName),
                MessageFormat.format(getString(R.string.unblock_confirm), fullName), getString(R.string.unblock), rsp -> unblockUser(rsp));
    }

    private void confirmUnfollow() {
        if (!NetworkUtils.isOnline(getContext())) {
            ToastUtils.showToast(getContext(), new ActionResult(StatusCode.StatusInternetConnectionError).getMessage());
            return;
        }

        MessageDialogs.showConfirm(getActivity(), null, getString(R.string.unfollow_confirm, user.getUserInfo().getFinalName()),
                getString(R.string.unfollow), rsp -> unfollowUser(rsp));
    }

    /**
     * All five buttons get the listener whatever their visibility. This must run after
     * primaryState and secondaryState are set, because bindActions switches on them and a switch
     * on a null enum throws NullPointerException.
     */
    private void setupListeners() {
        acceptInviteItem.setOnClickListener(this);
        acceptRequestItem.setOnClickListener(this);
        declineInviteItem.setOnClickListener(this);
        declineRequestItem.setOnClickListener(this);
        showOnMapItem.setOnClickListener(this);

        if (pendingRel != null) {
            showInviteButtons();
        }
        else {
            bindActions();
        }
    }

    /**
     * Both labels are made visible first and a state without a label hides its own view in the
     * default branch; for example primaryState Remove shows "following me" in the theme colour,
     * and tapping it opens the remove confirmation.
     */
    private void bindActions() {
        actionTextView.setVisibility(View.VISIBLE);
        actionTextView2.setVisibility(View.VISIBLE);

        switch (primaryState) {
            case Unknown:
                actionTextView.setText(R.string.invite);
                setActionTextViewColor(R.color.themeColor);
                break;

            case CancelInvite:
                actionTextView.setText(R.string.cancel_invite);
                setActionTextViewColor(R.color.red);
                break;

            case Remove:
                actionTextView.setText(R.string.following_me);
                setActionTextViewColor(R.color.themeColor);
                break;

            default:
                actionTextView.setVisibility(View.GONE);
                break;
        }

        switch (secondaryState) {
            case Unknown:
                actionTextView2.setText(R.string.follow);
                setActionTextView2Color(R.color.themeColor);
                break;

            case CancelRequest:
                actionTextView2.setText(R.string.cancel_request);
                setActionTextView2Color(R.color.red);
                break;

            case Unfollow:
                actionTextView2.setText(R.string.following);
                setActionTextView2Color(R.color.themeColor);
                break;

            default:
                actionTextView2.setVisibility(View.GONE);
                break;
        }

        // Source 4 only fills the check-ins section; source 0 also posts the scroll so it runs
        // after layout, when the heights scrollToCheckins reads are known.
        if (source == 4) {
            showCheckins();
        }
        else if (source == 0) {
            showCheckins();

            // center checkins view
            profileScrollView.post(() -> scrollToCheckins());
        }
    }

    /**
     * Non-hikers return before showOnMapItem is touched. Called at bind time and again after a
     * successful check-in reload, each time re-reading the latest check-in from the repository.
     */
    private void showCheckins() {
        if (!(user instanceof UserHiker)) {
            return;
        }

        UserHiker userHiker = (UserHiker) user;
        // The field is kept because the toolbar elevation handler reuses this check-in.
        // With no check-in, the show-on-map button is hidden and no location or check-in list is
        // shown.
        checkin = repository.getLatestCheckin(userHiker);
        if (checkin != null) {
            showLocation();
            showCheckinsFragment();
            showOnMapItem.setVisibility(View.VISIBLE);
        }
        else {
            showOnMapItem.setVisibility(View.GONE);
        }
    }

    /**
     * A received invite takes precedence over a received request; if the relation is neither, all
     * four buttons keep their layout visibility.
     */
    private void showInviteButtons() {
        if (pendingRel.isReceivedInvite()) {
            acceptInviteItem.setVisibility(View.VISIBLE);
            declineInviteItem.setVisibility(View.VISIBLE);
        }
        else if (pendingRel.isReceivedRequest()) {
            acceptRequestItem.setVisibility(View.VISIBLE);
            declineRequestItem.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Requires checkin to be non-null. A null route id hides the guide line; a route id with no
     * matching guide or no guide name leaves the line visible with its layout text.
     */
    private void showLocation() {
        locationLayout.setVisibility(View.VISIBLE);
        String routeId = checkin.getRouteGlobId();
        if (routeId != null) {
            Guide guide = AppGraph.getInstance().getDataManager().getGuideRepository().findGuideByRouteId(routeId);
            if (guide != null) {
                String name = guide.getName();
                if (name != null) {
                    selectedGuideTextView.setText(name);
                }
            }
        }
        else {
            selectedGuideTextView.setVisibility(View.GONE);
        }

        // An empty location message falls back to the check-in's formatted latitude and longitude.
        String message = checkin.getLocationMessage();
        if (StringUtils.isEmpty(message)) {
            message = DateFormatter.formatCoordinates(checkin.getLatitude(), checkin.getLongitude());
        }

        locationMessageTextView.setText(message);
        String dateText = DateFormatter.formatDate(checkin.getDateCreated());

        lastCheckinHeader.setText(getString(R.string.latest_checkin, dateText));

        Guide current = AppGraph.getInstance().getGuideSelector().getSelectedGuide();
        // Elevation is offered only when the selected guide is the one this check-in's route
        // belongs to; a distance of null or -1 counts as no distance, so for example distance -1
        // sets hasElevation but not hasDistance and the elevation menu item stays out.
        if (current != null && current.getGlobalId().equals(routeId)) {
            hasElevation = true;

            if (checkin.getDistance() != null && checkin.getDistance() != -1) {
                hasDistance = true;
            }
        }
    }

    /**
     * A pending relation's user info is bound in preference to user, even after a refresh replaces
     * user.
     */
    private void bindProfile() {
        if (pendingRel != null) {
            bindPendingProfile();
        }
        else {
            bindUser();
        }
    }

    /**
     * The nickname line shows the user name only when a display name is set and is hidden
     * otherwise; the bio line is hidden when the bio is empty.
     */
    private void bindUser() {
        ProfileImageLoader.loadCover(coverImageView, user.getUserInfo());
        ProfileImageLoader.loadAvatar(getContext(), avatarImageView, user.getUserInfo());

        nameTextView.setText(user.getUserInfo().getFinalName());
        if (!StringUtils.isEmpty(user.getUserInfo().getDisplayName())) {
            nickNameTextView.setVisibility(View.VISIBLE);
            nickNameTextView.setText(user.getUserInfo().getUserName());
        }
        else {
            nickNameTextView.setVisibility(View.GONE);
        }

        if (StringUtils.isEmpty(user.getUserInfo().getBio())) {
            bioTextView.setVisibility(View.GONE);
        }
        else {
            bioTextView.setText(user.getUserInfo().getBio());
            bioTextView.setVisibility(View.VISIBLE);
        }
    }

    private void confirmAcceptInvite() {
        if (!NetworkUtils.isOnline(getContext())) {
            ToastUtils.showToast(getContext(), new ActionResult(StatusCode.StatusInternetConnectionError).getMessage());
            return;
        }

        String name = pendingRel.getUserInfo().getFinalName();
        MessageDialogs.showConfirm(getActivity(), getString(R.string.accept_invite_confirm_title),
                getString(R.string.accept_invite_confirm, name), getString(R.string.accept), rsp -> acceptInvite(rsp));
    }

    /**
     * Same binding rules as bindUser, reading the pending relation's user info.
     */
    private void bindPendingProfile() {
        ProfileImageLoader.loadCover(coverImageView, pendingRel.getUserInfo());
        ProfileImageLoader.loadAvatar(getContext(), avatarImageView, pendingRel.getUserInfo());

        nameTextView.setText(pendingRel.getUserInfo().getFinalName());
        if (!StringUtils.isEmpty(pendingRel.getUserInfo().getDisplayName())) {
            nickNameTextView.setVisibility(View.VISIBLE);
            nickNameTextView.setText(pendingRel.getUserInfo().getUserName());
        }
        else {
            nickNameTextView.setVisibility(View.GONE);
        }

        if (StringUtils.isEmpty(pendingRel.getUserInfo().getBio())) {
            bioTextView.setVisibility(View.GONE);
        }
        else {
            bioTextView.setText(pendingRel.getUserInfo().getBio());
            bioTextView.setVisibility(View.VISIBLE);
        }
    }

    private void confirmAcceptRequest() {
        if (!NetworkUtils.isOnline(getContext())) {
            ToastUtils.showToast(getContext(), new ActionResult(StatusCode.StatusInternetConnectionError).getMessage());
            return;
        }

        String name = pendingRel.getUserInfo().getFinalName();
        MessageDialogs.showConfirm(getActivity(), getString(R.string.accept_request_confirm_title),
                getString(R.string.accept_request_confirm, name), getString(R.string.accept), rsp -> acceptRequest(rsp));
    }

    private void confirmBlock() {
        if (!NetworkUtils.isOnline(getContext())) {
            ToastUtils.showToast(getContext(), new ActionResult(StatusCode.StatusInternetConnectionError).getMessage());
            return;
        }

        String fullName = user.getUserInfo().getFinalName();
        MessageDialogs.showConfirm(getActivity(), getString(R.string.block_confirm_title, fullName),
                MessageFormat.format(getString(R.string.block_confirm), fullName), getString(R.string.block), rsp -> block(rsp));
    }

    /**
     * inviteMode is true when reached from the primary label's CancelInvite state and false from
     * the secondary label's CancelRequest state, and is passed through to cancelFollow.
     */
    private void confirmCancelRequest(boolean inviteMode) {
        MessageDialogs.showConfirm(getActivity(), null, getString(R.string.cancel_confirm), getString(R.string.yes), rsp -> cancelFollow(rsp, inviteMode));
    }

    /**
     * Observes with the fragment as lifecycle owner, so delivery stops once it is destroyed. Each
     * emission hides progress, toasts the message only for a failure with non-empty text, then
     * navigates back whatever the outcome, so the screen closes after any relation change instead
     * of rebinding.
     */
    private void observeResult(LiveData<ApiResponse> result) {
        showProgress();

        result.observe(this, new Observer<ApiResponse>() {
            @Override
            public void onChanged(ApiResponse apiResponse) {
                hideProgress();

                if (!apiResponse.isSuccess() && !StringUtils.isEmpty(apiResponse.getMessage())) {
                    ToastUtils.showToast(getContext(), apiResponse.getMessage());
                }

                getNavigator().goBack();
            }
        });
    }

    /**
     * The target height is the smaller of the content view height and the check-in section height;
     * for example a 1800 px content view and a 2400 px section give a 1800 px rectangle, so the
     * request never asks for more than fits on screen.
     */
    private void scrollToCheckins() {
        int checkinsBottom = getContentView().getHeight();
        if (checkinsBottom > checkinsLayout.getHeight()) {
            checkinsBottom = checkinsLayout.getHeight();
        }

        Rect currentRect = new Rect(0, 0, checkinsLayout.getWidth(), checkinsBottom);
        checkinsLayout.requestRectangleOnScreen(currentRect, false);

        // force scrollView to scroll
        currentRect = new Rect(0, 0, checkinsLayout.getWidth(), checkinsBottom);
        profileScrollView.requestRectangleOnScreen(currentRect, false);
    }

    private void acceptInvite(boolean rsp) {
        if (rsp) {
            observeResult(repository.acceptRelation(pendingRel));
        }
    }

    private void acceptRequest(boolean rsp) {
        if (rsp) {
            observeResult(repository.acceptRelation(pendingRel));
        }
    }

    private void block(boolean rsp) {
        if (rsp) {
            observeResult(repository.blockUser(user));
        }
    }

    /**
     * Cancels by user id; inviteMode tells the repository whether the pending invite or the
     * pending follow request is meant.
     */
    private void cancelFollow(boolean rsp, boolean inviteMode) {
        if (rsp) {
            observeResult(repository.cancelRequest(user.getUserId(), inviteMode));
        }
    }

    /**
     * Posting defers the scroll until the scroll view has laid out again; used as the change
     * listener of the following-options screen.
     */
    private void scrollToCheckinsLater() {
        profileScrollView.post(() -> scrollToCheckins());
    }

    /**
     * Runs after a hiker's check-ins reload; it always stops the spinner, toasts failures, and on
     * success re-runs showCheckins so the location and check-in list reflect the new data.
     */
    private void handleActionResult(ApiResponse rsp) {
        swipeRefresh.setRefreshing(false);

        if (!rsp.isSuccess()) {
            ToastUtils.showToast(getContext(), rsp.getMessage());
        }
        else {
            showCheckins();
        }
    }

    /**
     * On success user is replaced by the refreshed object and the profile rebound, but the
     * relation states are not recomputed here. Non-hikers stop the spinner immediately; for hikers
     * it keeps spinning until handleActionResult receives the check-in load result.
     */
    private void handleRefreshResult(ActionResult rsp) {
        if (rsp.isSuccess()) {
            user = rsp.getResult();
            bindProfile();

            if (!(user instanceof UserHiker)) {
                swipeRefresh.setRefreshing(false);
                return;
            }

            LiveData<ApiResponse> result = repository.loadHikerCheckins((UserHiker) user);
            result.observe(this, r -> handleActionResult(r));
        }
        else {
            swipeRefresh.setRefreshing(false);
        }
    }

    /**
     * Posted from initView when a pending relation is shown, once the scroll view has laid out.
     */
    private void scrollToBottom() {
        profileScrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Items are added in a fixed order; block is always added. For example source 4 with
     * secondaryState Unfollow and no check-in yields settings, unfollow and block, plus
     * remove-from-followers if primaryState is Remove.
     */
    @Override
    public boolean onCreateToolbarMenu(Menu menu) {
        if (user instanceof UserFollower) {

            // Only if hiker has a checkin
            if (repository.getLatestCheckin((UserFollower) user) != null) {
                MenuItem item = menu.add(0, MENU_SHOW_ON_MAP, 0, R.string.show_on_map);
                item.setIcon(R.drawable.ic_map_theme_color);
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
            }
        }

        if (hasElevation && hasDistance) {
            MenuItem item = menu.add(1, MENU_SHOW_ON_ELEVATION, 0, R.string.show_on_elevation);
            item.setIcon(R.drawable.ic_map_theme_color);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }

        // The settings item appears only when the relation state and the source agree: Remove with
        // source 3, or Unfollow with source 4.
        if ((primaryState == RelationState.Remove && source == 3) ||
                (secondaryState == RelationState.Unfollow && source == 4)) {
            MenuItem item = menu.add(2, MENU_PROFILE_SETTINGS, 0, R.string.social_settings);
            item.setIcon(R.drawable.ic_settings_theme_color);
            item.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }

        if (secondaryState == RelationState.Unfollow) {
            MenuItem m = menu.add(3, MENU_UNFOLLOW, 0, R.string.unfollow);
            m.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }

        if (primaryState == RelationState.Remove) {
            MenuItem m = menu.add(4, MENU_REMOVE_FROM_FOLLOWERS, 0, R.string.remove_from_followers);
            m.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }

        MenuItem m = menu.add(5, MENU_BLOCK, 0, R.string.block);
        m.setIcon(R.drawable.ic_block_red);
        m.setShowAsAction(MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        return true;
    }

    /**
     * Returns true for each id added in onCreateToolbarMenu and false for anything else, leaving
     * unknown ids to other handlers.
     */
    @Override
    public boolean onToolbarMenuItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The UserFollower cast holds because this item is only added when user is a
            // UserFollower with a latest check-in.
            case MENU_SHOW_ON_MAP:
                CheckinItemListener listener = new CheckinItemListener(this);
                listener.showCheckinOnMap((UserFollower) user, repository.getLatestCheckin((UserFollower) user));
                return true;

            case MENU_SHOW_ON_ELEVATION:
                listener = new CheckinItemListener(this);
                // Uses the check-in cached by showCheckins instead of querying the repository
                // again.
                listener.showCheckinOnElevation((UserHiker) user, checkin);
                return true;

            // Acts as a toggle: if the matching options screen is already on top it is closed,
            // otherwise it is opened. The two ifs are independent, but a single source value can
            // match at most one.
            case MENU_PROFILE_SETTINGS:
                if (source == 4) {
                    if (getNavigator().isOnTop(FragmentFollowingOptions.class)) {
                        getNavigator().goBack();
                    }
                    else {
                        FragmentFollowingOptions f = FragmentFollowingOptions.newInstance(user);
                        f.setOnChangedListener(() -> scrollToCheckinsLater());

                        getNavigator().showFragment(f);
                    }
                }

                if (source == 3) {
                    if (getNavigator().isOnTop(FragmentFollowerOptions.class)) {
                        getNavigator().goBack();
                    }
                    else {
                        FragmentFollowerOptions f = FragmentFollowerOptions.newInstance(user);
                        getNavigator().showFragment(f);
                    }
                }

                return true;

            case MENU_UNFOLLOW:
                confirmUnfollow();
                return true;

            case MENU_REMOVE_FROM_FOLLOWERS:
                confirmRemove();
                return true;

            case MENU_BLOCK:
                confirmBlock();
                return true;

            default:
                return false;
        }
    }

    /**
     * Reads arguments, computes relation states, then binds; the order matters since bindActions
     * and the menu read the states. With neither a user nor a relation, it navigates back and
     * returns before anything else is set up.
     */
    @Override
    protected void initView(ViewGroup rootView) {
        if (getArguments() != null) {
            user = Parcels.unwrap(getArguments().getParcelable("User"));
            pendingRel = Parcels.unwrap(getArguments().getParcelable(ARG_RELATION));
            source = getArguments().getInt("source", 0);

            // A relation-only build reuses the relation as user, so code reading user, such as the
            // toolbar title and relation-state queries, keeps working.
            if (pendingRel != null && user == null) {
                user = pendingRel;
            }
        }

        // Return when null
        if (user == null && pendingRel == null) {
            getNavigator().goBack();
            return;
        }

        // The true query feeds the primary label and menu rules, the false query the secondary
        // ones.
        primaryState = repository.getRelationAction(user, true);
        secondaryState = repository.getRelationAction(user, false);
        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
                android.R.color.holo_orange_light, android.R.color.holo_red_light);

        bindProfile();
        setupListeners();

        if (pendingRel != null) {
            profileScrollView.post(() -> scrollToBottom());
        }
    }

    /**
     * Dispatches on view id; ids not listed are ignored.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.showOnMapItem:
                showOnMap();
                break;

            case R.id.acceptInviteItem:
                confirmAcceptInvite();
                break;

            case R.id.declineInviteItem:
                confirmRejectInvite();
                break;

            case R.id.acceptRequestItem:
                confirmAcceptRequest();
                break;

            case R.id.declineRequestItem:
                confirmRejectRequest();
                break;
        }
    }

    /**
     * In the Unknown state the follow request is sent straight away with no dialog or connectivity
     * check; other states open a confirmation, and states not listed do nothing.
     */
    @OnClick({R.id.actionTextView2})
    void onDefAction2Click() {
        switch (secondaryState) {
            case Unknown:
                observeResult(repository.sendRelationRequest(user, false));
                break;

            case Unblock:
                confirmUnblock();
                break;

            case CancelRequest:
                confirmCancelRequest(false);
                break;

            case Unfollow:
                confirmUnfollow();
                break;
        }
    }

    /**
     * Mirrors onDefAction2Click for the primary state: Unknown sends an invite-side request
     * immediately, the other listed states open a confirmation first.
     */
    @OnClick({R.id.actionTextView})
    void onDefActionClick() {
        switch (primaryState) {
            case Unknown:
                observeResult(repository.sendRelationRequest(user, true));
                break;

            case CancelInvite:
                confirmCancelRequest(true);
                break;

            case Remove:
                confirmRemove();
                break;

            case Unblock:
                confirmUnblock();
                break;
        }
    }

    /**
     * Undoes what setupToolbar changed, toolbar overlay mode and hidden bottom bar, before the
     * view is torn down, so the next screen gets the normal chrome.
     */
    @Override
    public void onDestroyView() {
        getToolbarController().setOverlayMode(false);
        getMainController().setBottomBarVisible(true);
        super.onDestroyView();
    }

    /**
     * Offline, the spinner is stopped at once; otherwise it stops in handleRefreshResult or
     * handleActionResult when results arrive.
     */
    @Override
    public void onRefresh() {
        if (!NetworkUtils.isOnline(getContext())) {
            swipeRefresh.setRefreshing(false);
            return;
        }

        LiveData<ActionResult> result = repository.refreshUser(user);
        result.observe(this, r -> handleRefreshResult(r));
    }

    /**
     * Returns early when user is null, which is the case initView has already navigated away from.
     * The overlay mode and hidden bottom bar set here are reverted in onDestroyView.
     */
    @Override
    protected void setupToolbar() {
        if (user == null) {
            return;
        }

        setToolbarTitle(user.getUserInfo().getFinalName());

        getToolbarController().setOverlayMode(true);
        getToolbarController().configure(true, false, false);

        getMainController().setBottomBarVisible(false);

        getToolbarController().getToolbar().setOverflowIcon(getResources().getDrawable(R.drawable.ic_more_overflow_light));
    }
}
