package com.telrerix.ui.fragments.userprofile;

import android.content.Context;
import android.view.View;

import androidx.lifecycle.Observer;

import com.telrerix.app.AppGraph;
import com.telrerix.services.backend.ApiResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * What the profile pages of one FragmentUserProfileRoot share: their AppContext and the profile's
 * content. While started, it tells each page when the signed-in user's profile changes.
 */
public class ProfileState {
    private final AppContext appContext;
    private final List<BaseToolbarFragment> pages = new ArrayList<>();
    private final Observer<ApiResponse> observer = response -> notifyPages();
    private View progressView;

    public ProfileState(Context context, FragmentUserProfileRoot root) {
        this.appContext = new AppContext(root);
    }

    public void start() {
        appContext.getSession().getProfileState().removeObserver(observer);
        appContext.getSession().getProfileState().observeForever(observer);
    }

    /**
     * Stops the notices and hides any progress a closed page left showing.
     */
    public void stop() {
        appContext.getSession().getProfileState().removeObserver(observer);
        if (progressView != null) {
            progressView.setVisibility(View.GONE);
        }
    }

    public void setProgressView(View progressView) {
        this.progressView = progressView;
    }

    public AppContext getAppContext() {
        return appContext;
    }

    /**
     * The signed-in user's own content: notes, check-ins, comments and custom waypoints.
     */
    public CommentActionController getUserProfile() {
        return AppGraph.getInstance().getCommentActionController();
    }

    void addPage(BaseToolbarFragment page) {
        if (!pages.contains(page)) {
            pages.add(page);
        }
    }

    void removePage(BaseToolbarFragment page) {
        pages.remove(page);
    }

    private void notifyPages() {
        for (BaseToolbarFragment page : new ArrayList<>(pages)) {
            page.onProfileChanged(this);
        }
    }
}
