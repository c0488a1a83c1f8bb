package com.telrerix.ui.base;

/**
 * Shown and enabled state of a part of the main window that screens switch on and off: the bottom
 * bar, the side panel of a multi-pane layout, the options menu.
 */
public class BarController {
    private boolean visible = true;
    private boolean enabled = true;

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setPanelVisible(boolean visible) {
        setVisible(visible);
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Which panes the layout shows: the content alone, or with the panel and the side bar; a
     * phone shows the content alone.
     */
    public void setLayout(boolean singlePane, boolean panel, boolean sideBar) {
        setVisible(panel || sideBar);
    }
}
