/*
 * Invite-mode variant of the search screen: isInviteMode returns true, sendInvite sends a follow
 * invitation and openProfile opens the public profile. The share button asks the repository for an
 * invite link and passes a successful result to ShareHelper, showing the error in a dialog
 * otherwise. Invite replies hide progress, re-run the search and report the outcome in a toast.
 */
package com.telrerix.ui.fragments.social;

import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.telrerix.R;
import com.telrerix.app.AppGraph;
import com.telrerix.services.backend.ApiResponse;
import com.telrerix.services.backend.ShareResponse;
import com.telrerix.utils.StringUtils;
import com.telrerix.internals.model.User2;
import com.telrerix.internals.tools.ShareHelper;
import com.telrerix.ui.base.ToastUtils;

public class FragmentInvitationNewInvite extends FragmentInvitationBase {

    @BindView(R.id.subTitleTextView)
    protected TextView subTitleTextView;
    @BindView(R.id.inviteShareButton)
    protected AppCompatButton inviteShareButton;

    private void onShareResponse(ShareResponse response) {
        hideProgress();
        if (response.isSuccessful()) {
            ShareHelper.share(getActivity(), response.getResult());
        } else {
            getDialogHelper().showMessage(getContext(), response.getErrorMessage());
        }
    }

    /**
     * Success shows the sent toast; a failure shows a toast only when it has an error message,
     * otherwise nothing.
     */
    private void onInviteResponse(ApiResponse response) {
        hideProgress();
        refresh();

        if (response.isSuccessful()) {
            ToastUtils.showToast(getContext(), R.string.follow_invitation_sent);
        } else if (!StringUtils.isEmpty(response.getErrorMessage())) {
            ToastUtils.showToastMessage(getContext(), response.getErrorMessage());
        }
    }

    @Override
    protected boolean isInviteMode() {
        return true;
    }

    @Override
    protected void onInitViews(ViewGroup root) {
        super.onInitViews(root);
        // Runs after the base setup; the subtitle is formatted with the app name.
        subTitleTextView.setText(getString(R.string.new_invite_subtitle, getString(R.string.app_name)));
    }

    @Override
    protected void setupToolbar() {
        // The title is set before the base class configures the toolbar.
        setTitle(R.string.new_invitation);
        super.setupToolbar();
    }

    @Override
    protected void sendInvite(User2 user) {
        showProgress();
        AppGraph.getInstance().getSocialRepository().sendFollowInvitation(user, true)
                .observe(this, (ApiResponse response) -> onInviteResponse(response));
    }

    @Override
    protected void openProfile(User2 user) {
        getNavigator().openFragment(FragmentPublicProfile.newInstance(user, 1));
    }

    /**
     * The generated binding attaches this handler to inviteShareButton.
     */
    @OnClick
    void onInviteShareButtonClick() {
        showProgress();
        repository.createInviteLink()
                .observe(this, (ShareResponse response) -> onShareResponse(response));
    }

    /**
     * The layout set here must contain the views bound by both this class and the base binding.
     */
    public FragmentInvitationNewInvite() {
        setLayoutId(R.layout.fragment_new_invite);
    }
}
