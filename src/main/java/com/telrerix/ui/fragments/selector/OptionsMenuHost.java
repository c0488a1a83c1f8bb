package com.telrerix.ui.fragments.selector;

import com.telrerix.ui.base.BaseFragment;

/**
 * The screen hosting the route selector: its menu, its back handling, and the refresh the
 * presenter asks for after a route is loaded.
 */
public interface OptionsMenuHost {

    /**
     * Closes the selector's screens; with clearCache, Downloads opens after.
     */
    void onRefreshRequested(boolean clearCache);

    BaseFragment getBaseFragment();
}
