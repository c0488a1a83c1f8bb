package com.telrerix.ui.fragments.social;

import androidx.lifecycle.LiveData;

import com.telrerix.app.AppGraph;
import com.telrerix.data.social.SocialRepository;
import com.telrerix.internals.model.Checkin;
import com.telrerix.internals.model.UserFollower;
import com.telrerix.internals.model.UserHiker;
import com.telrerix.internals.model.UserPendingRel;
import com.telrerix.services.backend.ApiResponse;
import com.telrerix.ui.base.BaseFragment;
import com.telrerix.ui.base.ToastUtils;

import java.util.Collections;
import java.util.List;

/**
 * The presenter the social screens share. It loads the relations, answers pending relations,
 * opens profiles and shows check-ins on the main screen's pages; after each answer it redraws the
 * social screen currently in front. Answers are observed with the host's lifecycle.
 */
public class CheckinItemListener {
    private final BaseFragment host;
    private final SocialRepository repository;
    private InvitationView view;
    private LiveData<ApiResponse> loading;

    public CheckinItemListener(BaseFragment host) {
        this.host = host;
        this.repository = AppGraph.getInstance().getSocialRepository();
    }

    public SocialRepository getSocialRepository() {
        return repository;
    }

    /**
     * Loads the relations and check-ins from the server; the screen in front redraws when they
     * arrive.
     */
    public void start() {
        stop();
        loading = repository.refresh();
        loading.observe(host, this::onAnswer);
    }

    public void stop() {
        if (loading != null) {
            loading.removeObservers(host);
            loading = null;
        }
    }

    /**
     * The screen redrawn after an answer; each social screen sets itself when it resumes.
     */
    public void setView(InvitationView view) {
        this.view = view;
    }

    public void setInvitationView(InvitationView view) {
        setView(view);
    }

    private void onAnswer(ApiResponse response) {
        if (!response.isSuccess() && host.getContext() != null) {
            ToastUtils.showError(host.getContext(), response.getError());
        }
        if (view != null) {
            view.refreshData();
        }
    }

    private void observeChange(LiveData<ApiResponse> result) {
        host.showProgress();
        result.observe(host, response -> {
            host.hideProgress();
            onAnswer(response);
        });
    }

    public void acceptRelation(UserPendingRel rel) {
        observeChange(repository.acceptRelation(rel));
    }

    public void declineRelation(UserPendingRel rel) {
        observeChange(repository.rejectRelation(rel));
    }

    public void showProfile(UserPendingRel rel) {
        host.getNavigator().showFragment(FragmentPublicProfile.newInstanceForRelation(rel));
    }

    /**
     * Shows the hiker's check-ins on the map page's panel, titled with the hiker's name.
     */
    public void showHikerOnMap(UserHiker hiker, List<? extends Checkin> checkins) {
        host.getMainController().showCheckinsOnMap(hiker.getUserInfo().getFinalName(), checkins);
    }

    public void showCheckinOnMap(UserFollower user, Checkin checkin) {
        host.getMainController().showCheckinsOnMap(user.getUserInfo().getFinalName(), Collections.singletonList(checkin));
    }

    public void showCheckinOnElevation(UserHiker hiker, Checkin checkin) {
        host.getMainController().showCheckinsOnElevation(hiker.getUserInfo().getFinalName(), Collections.singletonList(checkin));
    }
}
