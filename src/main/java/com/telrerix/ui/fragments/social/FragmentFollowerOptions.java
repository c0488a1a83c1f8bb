/*
 * Social settings screen for one follower, with two actions, remove and block. Each click first
 * checks the network, then asks for confirmation in a dialog, and only a confirmed answer calls
 * the repository, whose LiveData result is observed with this fragment's lifecycle. On success it
 * tells the changed listener and navigates back; on failure it stays open and shows the server's
 * message if there is one. The user is read from the arguments in onInitViews, before either click
 * listener is attached.
 */
package com.telrerix.ui.fragments.social;

import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.LiveData;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.internals.model.User2;
import com.telrerix.services.backend.ApiResponse;
import com.telrerix.ui.base.ToastUtils;
import com.telrerix.ui.components.CustomButtonView;
import com.telrerix.ui.dialogs.MessageDialogs;
import com.telrerix.utils.NetworkUtils;
import com.telrerix.utils.StringUtils;

import java.text.MessageFormat;

/**
 * Social settings for a follower: remove them from the followers, or block them.
 */
public class FragmentFollowerOptions extends FragmentRelationOptions {

    @BindView(R.id.removeFollowerItem)
    protected CustomButtonView removeFollowerItem;
    @BindView(R.id.blockFollowerItem)
    protected CustomButtonView blockFollowerItem;

    private User2 user;

    public FragmentFollowerOptions() {
        setLayoutId(R.layout.fragment_follower_options);
    }

    public static FragmentFollowerOptions newInstance(User2 user) {
        return withUser(new FragmentFollowerOptions(), user);
    }

    /**
     * When offline this shows the no-connection toast and returns false, so no dialog opens and no
     * request is sent.
     */
    private boolean checkOnline() {
        if (!NetworkUtils.isOnline(getContext())) {
            ToastUtils.showToast(getContext(), R.string.no_connection_error);
            return false;
        }
        return true;
    }

    private void onRemoveClick(View view) {
        if (checkOnline()) {
            MessageDialogs.showConfirm(getActivity(), null, getString(R.string.remove_confirm, user.getUserInfo().getFinalName()),
                    getString(R.string.remove), rsp -> {
                        if (rsp) {
                            observeResult(repository.removeFollow(user, true));
                        }
                    });
        }
    }

    private void onBlockClick(View view) {
        if (checkOnline()) {
            String name = user.getUserInfo().getFinalName();
            MessageDialogs.showConfirm(getActivity(), getString(R.string.block_confirm_title, name),
                    MessageFormat.format(getString(R.string.block_confirm), name), getString(R.string.block), rsp -> {
                        if (rsp) {
                            observeResult(repository.blockUser(user));
                        }
                    });
        }
    }

    /**
     * After a change the relation is gone, so the screen closes.
     */
    private void observeResult(LiveData<ApiResponse> result) {
        showProgress();
        result.observe(this, response -> {
            hideProgress();
            // A failure only hides the progress and leaves the screen open; with an empty message
            // nothing is shown at all.
            if (!response.isSuccessful()) {
                if (!StringUtils.isEmpty(response.getErrorMessage())) {
                    ToastUtils.showToast(getContext(), response.getErrorMessage());
                }
                return;
            }
            // notifyChanged runs before goBack, so the listener hears of the change although this
            // screen then closes.
            notifyChanged();
            getNavigator().goBack();
        });
    }

    @Override
    protected void onInitViews(ViewGroup root) {
        // Both click handlers read user, so it must be set here before they are attached.
        user = getUser();
        removeFollowerItem.setOnClickListener(this::onRemoveClick);
        blockFollowerItem.setOnClickListener(this::onBlockClick);
    }
}
