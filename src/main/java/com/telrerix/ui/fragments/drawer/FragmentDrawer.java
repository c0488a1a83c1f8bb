/*
 * Turns a tap on any of the eight drawer items into navigation: the drawer closes first, then the
 * main fragment shows the matching page or a new fragment. setMainController must be called before
 * any item is tapped, since every click reads the controller. The profile item looks at the
 * sign-in state at the moment of the tap, so it opens either the profile or the sign-in form.
 */
package com.telrerix.ui.fragments.drawer;

import android.view.View;

import butterknife.OnClick;

import com.telrerix.R;
import com.telrerix.app.AppGraph;
import com.telrerix.ui.base.BaseFragment;
import com.telrerix.ui.fragments.MainController;
import com.telrerix.ui.fragments.MainFragment;
import com.telrerix.ui.fragments.help.FragmentHelpRoot;
import com.telrerix.ui.fragments.signup.FragmentLoginMain;
import com.telrerix.ui.fragments.userprofile.FragmentUserProfileRoot;

/**
 * The navigation drawer: one item for each area of the app.
 */
public class FragmentDrawer extends BaseFragment {
    /**
     * Gives both the drawer closing and the MainFragment whose show methods open each page; it
     * stays null until setMainController is called.
     */
    private MainController mainController;

    public FragmentDrawer() {
        setLayoutResId(R.layout.fragment_drawer);
    }

    public void setMainController(MainController mainController) {
        this.mainController = mainController;
    }

    @OnClick({R.id.drawerMap, R.id.drawerList, R.id.drawerChart, R.id.drawerSelector, R.id.drawerDownloads,
            R.id.drawerSocial, R.id.drawerProfile, R.id.drawerHelp})
    void onItemClick(View item) {
        // Closing comes before any branch runs, so the drawer is out of the way whichever page
        // opens.
        mainController.closeDrawer();
        // Fetched again on each tap rather than kept in a field, so the main fragment the
        // controller holds at that moment is used.
        MainFragment main = mainController.getMainFragment();
        switch (item.getId()) {
            case R.id.drawerMap:
                main.showMapPage();
                break;
            case R.id.drawerList:
                main.showListPage();
                break;
            case R.id.drawerChart:
                main.showChartPage();
                break;
            case R.id.drawerSelector:
                main.showSelector();
                break;
            case R.id.drawerDownloads:
                main.showDownloads();
                break;
            case R.id.drawerSocial:
                main.showSocialFeed();
                break;
            case R.id.drawerProfile:
                // Signing in comes first; once signed in, the item opens the profile.
                if (AppGraph.getInstance().getUserProfileManager().isSignedIn()) {
                    main.showFragment(FragmentUserProfileRoot.newInstance());
                } else {
                    main.showFragment(FragmentLoginMain.newInstance(FragmentLoginMain.MODE_SIGN_IN));
                }
                break;
            case R.id.drawerHelp:
                main.showFragment(new FragmentHelpRoot());
                break;
        }
    }
}
