/*
 * Search screen in follow mode: sending to a user asks the repository for a follow request and
 * observes the answer with this fragment's lifecycle, showing progress until it arrives.
 * isInviteMode returns false for this variant, and opening a result pushes the public profile
 * screen for that user.
 */
package com.telrerix.ui.fragments.social;

import com.telrerix.R;
import com.telrerix.internals.model.User2;
import com.telrerix.services.backend.ApiResponse;
import com.telrerix.ui.base.ToastUtils;
import com.telrerix.utils.StringUtils;

/**
 * Follow-mode screen: sends follow requests to users found by the search. Its layout holds just
 * the base's views, which the base binding binds.
 */
public class FragmentInvitationFollowHiker extends FragmentInvitationBase {

    public FragmentInvitationFollowHiker() {
        setLayoutId(R.layout.fragment_follow_hiker);
    }

    private void onRequestResponse(ApiResponse response) {
        // The progress is hidden and the list refreshed whatever the outcome; only success shows
        // the sent toast, and a failure without a message shows nothing.
        hideProgress();
        refresh();

        if (response.isSuccessful()) {
            ToastUtils.showToast(getContext(), R.string.follow_request_sent);
        } else if (!StringUtils.isEmpty(response.getErrorMessage())) {
            ToastUtils.showToastMessage(getContext(), response.getErrorMessage());
        }
    }

    @Override
    protected boolean isInviteMode() {
        return false;
    }

    @Override
    protected void setupToolbar() {
        setTitle(R.string.follow_a_hiker);
        super.setupToolbar();
    }

    @Override
    protected void sendInvite(User2 user) {
        showProgress();
        repository.sendRelationRequest(user, false)
                .observe(this, (ApiResponse response) -> onRequestResponse(response));
    }

    @Override
    protected void openProfile(User2 user) {
        getNavigator().openFragment(FragmentPublicProfile.newInstance(user, 2));
    }
}
