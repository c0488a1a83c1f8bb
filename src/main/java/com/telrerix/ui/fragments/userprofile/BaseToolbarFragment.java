package com.telrerix.ui.fragments.userprofile;

import com.telrerix.ui.base.BaseFragment;

/**
 * A page of the profile root. The root hands it the shared ProfileState before showing it; the
 * state gives the page its AppContext and tells it when the profile changes.
 */
public class BaseToolbarFragment extends BaseFragment {
    protected AppContext appContext;
    private ProfileState profileState;
    private final Runnable refresh = this::refresh;

    public void setProfileState(ProfileState profileState) {
        this.profileState = profileState;
        this.appContext = profileState.getAppContext();
        profileState.addPage(this);
    }

    /**
     * Called when the signed-in user's profile changed.
     */
    public void onProfileChanged(ProfileState profileState) {
    }

    protected void signOut() {
        appContext.getSession().signOut();
    }

    /**
     * Refreshes the page after the delay; a later call replaces a pending one.
     */
    protected void refreshDelayed(int delayMillis) {
        getHandler().removeCallbacks(refresh);
        getHandler().postDelayed(refresh, delayMillis);
    }

    /**
     * Signed out, the page closes (and the profile root with it); else it shows the profile anew.
     */
    private void refresh() {
        if (appContext.getSession().isSignedIn()) {
            onProfileChanged(profileState);
        } else {
            getNavigator().closeFragment();
        }
    }

    @Override
    public void onDestroy() {
        if (profileState != null) {
            profileState.removePage(this);
        }
        super.onDestroy();
    }
}
