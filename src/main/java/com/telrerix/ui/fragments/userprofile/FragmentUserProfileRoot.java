/*
 * Hosts the user-profile pages as child screens that share one ProfileState controller.
 * setupContent creates and starts that controller once, then opens the private profile or the
 * account settings page depending on the "openType" argument. Each later page opened through
 * showChild receives the same controller before it is shown. Options-menu calls are passed to
 * whichever fragment sits at the top of the child back stack. onPageEntered hides the bottom
 * navigation and turns on home-as-up, onDestroyView stops the controller and undoes both, and each
 * resume posts a check that navigates back when neither default page can be found.
 */
package com.telrerix.ui.fragments.userprofile;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.ui.base.BaseFragment;
import com.telrerix.ui.base.BaseFragment2;

public class FragmentUserProfileRoot extends BaseFragment2  {

    @BindView(R.id.container) protected FrameLayout container;

    /**
     * Shared by the child pages; created in the first setupContent pass and kept across view
     * recreation, started in each setupContent pass and stopped in onDestroyView.
     */
    private ProfileState controller;

    /**
     * Returns the fragment whose tag equals the name of the newest child back-stack entry, cast to
     * BaseFragment, or null when that stack is empty.
     */
    private BaseFragment currentChildFragment() {
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            FragmentManager.BackStackEntry entry = getChildFragmentManager().getBackStackEntryAt(getChildFragmentManager().getBackStackEntryCount() - 1);
            return (BaseFragment)getChildFragmentManager().findFragmentByTag(entry.getName());
        }
        return null;
    }

    public FragmentUserProfileRoot() {
        setLayoutId(R.layout.fragment_root_container);
    }

    // Navigates back when neither the private profile nor the account settings page is shown
    private void ensureDefaultPage() {
        BaseFragment f = getNavigator().findFragment(FragmentUserProfilePrivate.class);
        if (f == null) {
            f = getNavigator().findFragment(FragmentAccountSettings.class);
        }
        if (f == null) {
            getNavigator().navigateBack();
        }
    }

    /**
     * Stores openType 0, so a root made here opens the private profile page first.
     */
    public static FragmentUserProfileRoot newInstance() {
        FragmentUserProfileRoot fragment = new FragmentUserProfileRoot();
        Bundle args = new Bundle();
        args.putInt("openType", 0);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The controller is handed over before showFragment, so the page already holds the shared
     * state when the navigator displays it; pages not derived from BaseToolbarFragment get
     * nothing.
     */
    private void showChild(BaseFragment child) {
        if (child instanceof BaseToolbarFragment) {
            ((BaseToolbarFragment)child).setProfileState(controller);
        }
        getNavigator().showFragment(child);
    }

    private void showPrivateProfile() {
        FragmentUserProfilePrivate f = new FragmentUserProfilePrivate();
        f.onProfileLoaded(controller.getUserProfile());
        showChild(f);
    }

    @Override
    public boolean createOptionsMenu(Menu menu) {
        // With an empty child back stack no menu is offered and false is returned.
        BaseFragment f = currentChildFragment();
        if (f != null) {
            return f.createOptionsMenu(menu);
        }
        return false;
    }

    @Override
    public boolean optionsItemSelected(MenuItem item) {
        BaseFragment f = currentChildFragment();
        if (f != null) {
            return f.optionsItemSelected(item);
        }
        return false;
    }

    @Override
    protected void setupContent(ViewGroup container) {

        // setupContent runs again whenever the view is recreated. The controller and the first
        // page are created only once; later passes only restart the controller. With no arguments,
        // or when made again by the system, no child page is opened.
        if (controller == null) {
            controller = new ProfileState(getContext(), this);
            controller.start();
            controller.setProgressView(progressView);
            if (getSavedState() != null) {
                // Made again by the system, with its pages: they take the shared state again.
                for (Fragment f : getParentFragmentManager().getFragments()) {
                    if (f instanceof BaseToolbarFragment) {
                        ((BaseToolbarFragment) f).setProfileState(controller);
                    }
                    if (f instanceof FragmentUserProfilePrivate) {
                        ((FragmentUserProfilePrivate) f).onProfileLoaded(controller.getUserProfile());
                    }
                }
            } else if (getArguments() != null) {
                // openType 0, which is also the default when the key is absent, opens the private
                // profile; every other value opens account settings.
                if (getArguments().getInt("openType", 0) == 0) {
                    showPrivateProfile();
                } else {
                    showAccountSettings();
                }
            }
        } else {
            // Restarts the controller stopped by onDestroyView, without creating a new one or
            // reopening a page.
            controller.start();
       }
    }

    /**
     * Re-binds the location on the private profile page only when that page is the top child
     * back-stack entry; with an empty stack or another page on top, nothing happens.
     */
    void refreshPrivateProfile() {
        if (getChildFragmentManager().getBackStackEntryCount() == 0) {
            return;
        }
        FragmentManager.BackStackEntry entry = getChildFragmentManager().getBackStackEntryAt(getChildFragmentManager().getBackStackEntryCount() - 1);
        BaseFragment f = (BaseFragment)getChildFragmentManager().findFragmentByTag(entry.getName());
        if (!(f instanceof FragmentUserProfilePrivate)) {
            return;
        }
        ((FragmentUserProfilePrivate) f).bindLocation();
    }


    void showEditProfile() {
        showChild(new FragmentAccountEditUserProfile());
    }

    void showAccountSettings() {
        showChild(new FragmentAccountSettings());
    }

    void showCheckIns() {
        showChild(new FragmentUserProfileCheckIns());
    }
    void showComments() {
        showChild(new FragmentUserProfileComments());
    }
    void showNotes() {
        showChild(new FragmentUserProfileNotes());
    }

    @Override
    public void onDestroyView() {
        if (controller != null) {
            controller.stop();
        }
        // Undoes what onPageEntered set, so the next screen starts with the bottom navigation
        // shown and home-as-up off.
        getToolbarController().setHomeAsUpEnabled(false);
        getBottomNavigation().setVisible(true);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Posting defers the check until after work already queued on the container view's message
        // queue, instead of running it inside onResume.
        getContainerView().post(this::ensureDefaultPage);
    }


    void showSocialSettings() {
        showChild(new FragmentUserProfileSocialSettings());
    }

    void showCustomWaypoints() {
        showChild(new FragmentUserProfileCustomWaypoints());
    }

    @Override
    protected void onPageEntered() {
        getToolbarController().setHomeAsUpEnabled(true);
        getToolbarController().setToolbarItemsVisible(true, false, false);

        getBottomNavigation().setVisible(false);
    }
}
