package com.telrerix.ui.fragments;

import androidx.lifecycle.LifecycleOwner;

import com.telrerix.internals.model.Checkin;
import com.telrerix.internals.model.Waypoint;
import com.telrerix.ui.MainActivity;
import com.telrerix.ui.base.FragmentNavigator;
import com.telrerix.ui.common.ToolbarManager;
import com.telrerix.ui.fragments.details.WaypointDetailsController;
import com.telrerix.ui.fragments.social.checkins.CheckinsController;

import java.util.List;

/**
 * What the rest of the app asks of the main screen: its pages, its panels, the drawer and the
 * window's progress and bottom bar.
 */
public class MainController {
    private final MainFragment fragment;
    private MainActivity activity;
    private WaypointDetailsController waypointController;
    private CheckinsController checkinsController;
    private int currentPage;

    public MainController(MainFragment fragment) {
        this.fragment = fragment;
    }

    public void setMainActivity(MainActivity activity) {
        this.activity = activity;
        activity.setMainController(this);
    }

    /**
     * Called when the main screen's view is made, before its parts are set up.
     */
    public void initialize() {
        currentPage = 0;
    }

    /**
     * The main screen is on top: its toolbars take over from the window's toolbar.
     */
    public void showMainContent() {
        ToolbarManager.getInstance().refresh(activity, this);
    }

    /**
     * The main screen is covered: its toolbars are refreshed when it resumes on top.
     */
    public void deferMainContent() {
    }

    public void onPageSelected(int position) {
        currentPage = position;
        fragment.mainToolbar.setSelectedPage(position);
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public void setWaypointDetailsController(WaypointDetailsController waypointController) {
        this.waypointController = waypointController;
    }

    public void setCheckinsController(CheckinsController checkinsController) {
        this.checkinsController = checkinsController;
    }

    public boolean isPanelOpen() {
        return (waypointController != null && waypointController.isOpen())
                || (checkinsController != null && checkinsController.isPanelOpen());
    }

    public void closePanel() {
        if (waypointController != null) {
            waypointController.close();
        }
        if (checkinsController != null) {
            checkinsController.closePanel();
        }
    }

    /**
     * Drops what belongs to the main screen's view, which is being destroyed.
     */
    public void release() {
        waypointController = null;
    }

    public FragmentNavigator getFragmentNavigator() {
        return activity.getNavigator();
    }

    public LifecycleOwner getLifecycleOwner() {
        return fragment;
    }

    public void showProgress() {
        fragment.showProgress();
    }

    public void hideProgress() {
        fragment.hideProgress();
    }

    public void setBottomBarVisible(boolean visible) {
        activity.getBottomBarController().setVisible(visible);
    }

    public void openDrawer() {
        activity.getDrawerController().open();
    }

    public void closeDrawer() {
        activity.getDrawerController().close();
    }

    // region pages and screens

    public void showMapPage() {
        fragment.showMapPage();
    }

    public void showListPage() {
        fragment.showListPage();
    }

    public void showChartPage() {
        fragment.showChartPage();
    }

    public MainFragment getMainFragment() {
        return fragment;
    }

    // endregion

    // region panels

    /**
     * Shows check-ins on the map page's check-ins panel, under a title such as the hiker's name.
     */
    public void showCheckinsOnMap(String title, List<? extends Checkin> checkins) {
        fragment.showMapPage();
        checkinsController.show(title, checkins);
    }

    /**
     * Shows check-ins on the elevation chart page's panel.
     */
    public void showCheckinsOnElevation(String title, List<? extends Checkin> checkins) {
        fragment.showChartPage();
        checkinsController.show(title, checkins);
    }

    /**
     * Shows one waypoint's panel on the map page.
     */
    public void showWaypoint(Waypoint waypoint) {
        fragment.showMapPage();
        waypointController.show(waypoint);
    }

    // endregion
}
