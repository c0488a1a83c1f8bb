package com.telrerix.ui.base;

import android.view.Gravity;

import androidx.drawerlayout.widget.DrawerLayout;

/**
 * Opens and closes the navigation drawer; while disabled it does not open by a swipe.
 */
public class DrawerController {
    private final DrawerLayout drawerLayout;

    public DrawerController(DrawerLayout drawerLayout) {
        this.drawerLayout = drawerLayout;
    }

    public void setEnabled(boolean enabled) {
        drawerLayout.setDrawerLockMode(enabled ? DrawerLayout.LOCK_MODE_UNLOCKED : DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }

    public void open() {
        drawerLayout.openDrawer(Gravity.START);
    }

    public void close() {
        drawerLayout.closeDrawer(Gravity.START);
    }

    public boolean isOpen() {
        return drawerLayout.isDrawerOpen(Gravity.START);
    }
}
