package com.telrerix.ui.common;

import com.telrerix.ui.MainActivity;
import com.telrerix.ui.fragments.MainController;

/**
 * Sets the window's toolbars for the main screen: its own toolbar, marked at the current page,
 * takes the place of the window's toolbar.
 */
public class ToolbarManager {
    private static final ToolbarManager instance = new ToolbarManager();

    public static ToolbarManager getInstance() {
        return instance;
    }

    public void refresh(MainActivity activity, MainController mainController) {
        activity.getActionBarController().setVisible(false);
        mainController.onPageSelected(mainController.getCurrentPage());
        activity.invalidateOptionsMenu();
    }
}
