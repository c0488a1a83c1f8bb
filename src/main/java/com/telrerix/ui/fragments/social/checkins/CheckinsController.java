package com.telrerix.ui.fragments.social.checkins;

import com.telrerix.internals.model.Checkin;
import com.telrerix.ui.base.FragmentNavigator;
import com.telrerix.ui.fragments.MainController;
import com.telrerix.ui.fragments.MainFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the check-ins the main screen shows in its check-ins panel. It lives as long as the main
 * screen; each new view of the main screen gives it a new panel, which it fills again.
 */
public class CheckinsController {
    private final List<Checkin> checkins = new ArrayList<>();
    private String title;
    private CheckinsPanelController panel;
    private boolean panelOpen;

    public CheckinsController(MainController mainController, MainFragment fragment, FragmentNavigator navigator) {
    }

    /**
     * Called when the main screen's view is made; the panel registers itself right after.
     */
    public void start() {
        panel = null;
    }

    /**
     * Called when the main screen's view is destroyed.
     */
    public void stop() {
        panel = null;
    }

    void setPanel(CheckinsPanelController panel) {
        this.panel = panel;
        if (panelOpen) {
            panel.show(title, checkins);
        }
    }

    public void show(String title, List<? extends Checkin> checkins) {
        this.title = title;
        this.checkins.clear();
        this.checkins.addAll(checkins);
        panelOpen = true;
        if (panel != null) {
            panel.show(title, this.checkins);
        }
    }

    public boolean isPanelOpen() {
        return panelOpen;
    }

    public void closePanel() {
        panelOpen = false;
        if (panel != null) {
            panel.close();
        }
    }
}
