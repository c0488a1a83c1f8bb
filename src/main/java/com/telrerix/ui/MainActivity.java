/*
 * Hosts every screen in one activity: onCreate wires the toolbar, drawer, progress view and
 * navigator, screens then reach these through the getters, and back presses and menu calls go to
 * whichever screen is on top of the navigator. The stopped flag and the saved-state check together
 * decide whether dialogs may be shown.
 */
package com.telrerix.ui;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telrerix.R;
import com.telrerix.ui.base.ActionBarController;
import com.telrerix.ui.base.BarController;
import com.telrerix.ui.base.BaseFragment;
import com.telrerix.ui.base.DialogGuard;
import com.telrerix.ui.base.DrawerController;
import com.telrerix.ui.base.FragmentNavigator;
import com.telrerix.ui.fragments.MainController;
import com.telrerix.ui.fragments.MainFragment;
import com.telrerix.ui.fragments.drawer.FragmentDrawer;

/**
 * The app's one window: a toolbar, the drawer, and the stack of screens with the main screen at
 * its root.
 */
public class MainActivity extends AppCompatActivity implements DialogGuard {
    private FragmentNavigator navigator;
    private ActionBarController actionBarController;
    private DrawerController drawerController;
    /**
     * Built with the activity rather than in onCreate; each starts shown and enabled.
     */
    private final BarController bottomBarController = new BarController();
    private final BarController layoutController = new BarController();
    private final BarController optionsMenuController = new BarController();
    private MainController mainController;
    private View progressView;
    /**
     * Starts true, so dialogs stay blocked until the first onStart.
     */
    private boolean stopped = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The toolbar's arrow runs the same back logic as the system key, so it also closes an
        // open drawer first.
        toolbar.setNavigationOnClickListener(v -> onBackPressed());

        // The content view is passed so the controller can set its top margin, placing it below
        // the toolbar or, in overlay mode, under it.
        actionBarController = new ActionBarController(this, toolbar, findViewById(R.id.content));
        drawerController = new DrawerController(findViewById(R.id.drawerLayout));
        progressView = findViewById(R.id.progress);
        navigator = new FragmentNavigator(this, R.id.content);

        // Only on a fresh start: after recreation the fragment manager restores the drawer and the
        // screens itself, and adding them again would stack duplicates.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(R.id.drawer, new FragmentDrawer()).commit();
            navigator.setRoot(new MainFragment());
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        stopped = false;
    }

    @Override
    protected void onStop() {
        // Set before super.onStop, so dialogs are refused from the start of stopping.
        stopped = true;
        super.onStop();
    }

    /**
     * No dialog is shown while the activity is stopped or has saved its state, since the system
     * may restore that state without it.
     */
    @Override
    public boolean isDialogBlocked() {
        return stopped || getSupportFragmentManager().isStateSaved();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        BaseFragment top = navigator.getTopFragment();
        // A screen can switch its menu off through the options menu controller;
        // BaseFragment.onResume turns it back on for the screen that reaches the top.
        if (top != null && optionsMenuController.isEnabled()) {
            top.createOptionsMenu(menu);
        }
        // True keeps the menu shown even when the screen added no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        BaseFragment top = navigator.getTopFragment();
        if (top != null && top.optionsItemSelected(item)) {
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Closes the drawer first; then the top screen may use the press; else the top screen is popped,
     * and on the main screen the app is left.
     */
    @Override
    public void onBackPressed() {
        if (drawerController.isOpen()) {
            drawerController.close();
            return;
        }
        BaseFragment top = navigator.getTopFragment();
        if (top != null && top.onBackPressed()) {
            return;
        }
        if (!navigator.pop()) {
            super.onBackPressed();
        }
    }

    public FragmentNavigator getNavigator() {
        return navigator;
    }

    public ActionBarController getActionBarController() {
        return actionBarController;
    }

    public DrawerController getDrawerController() {
        return drawerController;
    }

    public BarController getBottomBarController() {
        return bottomBarController;
    }

    public BarController getLayoutController() {
        return layoutController;
    }

    public BarController getOptionsMenuController() {
        return optionsMenuController;
    }

    /**
     * Null until setMainController is called; BaseFragment uses this getter only when its own
     * field is unset.
     */
    public MainController getMainController() {
        return mainController;
    }

    public void setMainController(MainController mainController) {
        this.mainController = mainController;
    }

    /**
     * One progress view shared by all screens; BaseFragment picks it up in onCreateView.
     */
    public View getProgressView() {
        return progressView;
    }
}
