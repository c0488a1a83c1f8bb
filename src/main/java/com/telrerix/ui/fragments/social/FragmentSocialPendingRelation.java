/*
 * Shows one pending relation as a pager page: avatar, a message with the other user's name, and
 * accept, decline and view-profile buttons whose actions go to the presenter. The relation travels
 * in the arguments, wrapped with Parceler, and is read back in bindData, which setupViews calls.
 * Received invites are accepted at once, while accepting anything else and every decline first ask
 * for confirmation in a dialog. All accept and decline paths stop early when offline.
 */
package com.telrerix.ui.fragments.social;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import b.c.a.ImageLoader;

import butterknife.BindView;
import butterknife.OnClick;

import com.telrerix.R;
import com.telrerix.services.backend.ActionResult;
import com.telrerix.services.backend.StatusCode;
import com.telrerix.utils.NetworkUtils;
import com.telrerix.internals.model.User;
import com.telrerix.internals.model.UserPendingRel;
import com.telrerix.ui.common.ProfileImageLoader;
import com.telrerix.ui.base.BaseFragment;
import com.telrerix.ui.base.ToastUtils;
import com.telrerix.ui.dialogs.MessageDialogs;
import com.mikhaellopez.circularimageview.CircularImageView;

import org.parceler.Parcels;

public class FragmentSocialPendingRelation extends BaseFragment {
    @BindView(R.id.iconImageView) CircularImageView iconImageView;
    @BindView(R.id.titleTextView) TextView titleTextView;
    @BindView(R.id.acceptButton) Button acceptButton;
    @BindView(R.id.declineButton) Button declineButton;
    @BindView(R.id.viewProfileButton) Button viewProfileButton;
    /**
     * Filled in bindData, so the click handlers rely on setupViews having run.
     */
    private UserPendingRel pendingRel;
    /**
     * Not stored in the arguments: an instance the system recreates takes its list screen's in
     * setupViews.
     */
    private CheckinItemListener presenter;
    /**
     * Made in each setupViews, drawing avatars through CircleTransformation.
     */
    private ImageLoader imageLoader;

    public FragmentSocialPendingRelation() {
        setLayoutResource(R.layout.fragment_social_pending_relation);
    }

    public static FragmentSocialPendingRelation newInstance(
            CheckinItemListener presenter,
            UserPendingRel pendingRel) {
        FragmentSocialPendingRelation fragment = new FragmentSocialPendingRelation();
        Bundle args = new Bundle();
        args.putParcelable("pendingRel", Parcels.wrap(pendingRel));

        fragment.setArguments(args);
        fragment.setPresenter(presenter);
        return fragment;
    }

    private void setPresenter(CheckinItemListener presenter) {
        this.presenter = presenter;
    }

    @Override
    protected void setupViews(ViewGroup rootContainer) {
        imageLoader = new ImageLoader.Builder(getContext())
                .transform(new CircleTransformation())
                .build();
        if (presenter == null) {
            // Casts the parent, so this page only works nested in a FragmentSocialPageBase, as the
            // pager there makes it; any other parent throws ClassCastException.
            presenter = ((FragmentSocialPageBase) getParentFragment()).getPresenter();
        }

        bindData();
    }

    @OnClick(R.id.acceptButton)
    void onAcceptClick() {
        // Checked before any dialog, so offline the user sees only the connection error.
        if (!NetworkUtils.isConnected(getContext())) {
            ToastUtils.showError(getContext(), new ActionResult(StatusCode.StatusInternetConnectionError).getError());
            return;
        }

        if (pendingRel.isReceivedInvite()) {
            // Accept right now
            presenter.acceptRelation(pendingRel);
        }
        else {
            String name = pendingRel.getUserInfo().getFinalName();
            String title = getString(R.string.accept_request_confirm_title);
            String msg = getString(R.string.accept_request_confirm, name);
            // The dialog reports yes or no, and only yes accepts.
            MessageDialogs.createConfirmDialog(getActivity(), title, msg, getString(R.string.accept), isYes -> onAcceptConfirmed(isYes));
        }
    }

    @OnClick(R.id.declineButton)
    void onDeclineClick() {
        if (!NetworkUtils.isConnected(getContext())) {
            ToastUtils.showError(getContext(), new ActionResult(StatusCode.StatusInternetConnectionError).getError());
            return;
        }

        String name = pendingRel.getUserInfo().getFinalName();
        String title = getString(R.string.reject_confirm_title);

        // Text depends on direction: a received invite gets the invite wording, anything else the
        // request wording.
        String msg = pendingRel.isReceivedInvite() ?
                getString(R.string.reject_invite_confirm, name) :
                getString(R.string.reject_request_confirm, name);

        MessageDialogs.createConfirmDialog(getActivity(), title, msg, getString(R.string.ok), isYes -> onDeclineConfirmed(isYes));
    }

    @OnClick(R.id.viewProfileButton)
    void onViewProfileClick() {
        presenter.showProfile(pendingRel);
    }

    private void onAcceptConfirmed(boolean isYes) {
        if (isYes) {
            presenter.acceptRelation(pendingRel);
        }
    }

    private void onDeclineConfirmed(boolean isYes) {
        if (isYes) {
            presenter.declineRelation(pendingRel);
        }
    }

    public void bindData() {
        // Unwrapped from the Parceler wrapper stored by newInstance; the arguments must hold it,
        // and only newInstance puts it there.
        pendingRel = Parcels.unwrap( getArguments().getParcelable("pendingRel") );

        User user = pendingRel.getUserInfo();
        // The name is HTML-escaped before being wrapped in the font tag, so markup characters in
        // it display as text instead of changing the message.
        String wrappedName = "<font color='#" + Integer.toString(getResources().getColor(R.color.themeColor), 16) + "'>" +
                TextUtils.htmlEncode(user.getFinalName()) + "</font>";

        String message;

        if (pendingRel.isReceivedInvite()) {
            // Received invite: like_to_follow; otherwise new_request_notify_subtitle.
            message = getContext().getString(R.string.like_to_follow, wrappedName);
        }
        else {
            message = getContext().getString(R.string.new_request_notify_subtitle, wrappedName);
        }

        // fromHtml turns the font tag into coloured text for the name.
        titleTextView.setText(Html.fromHtml(message));
        ProfileImageLoader.loadAvatar(getContext(), imageLoader, user, iconImageView);

        // Accept and decline show only for received invites or received requests; for any other
        // relation just the profile button remains.
        if (pendingRel.isReceivedInvite() || pendingRel.isReceivedRequest()) {
            acceptButton.setVisibility(View.VISIBLE);
            declineButton.setVisibility(View.VISIBLE);
        }
        else {
            acceptButton.setVisibility(View.GONE);
            declineButton.setVisibility(View.GONE);
        }
    }
}
