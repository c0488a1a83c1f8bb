package com.telrerix.ui.fragments.social;

/**
 * A social screen the shared presenter redraws after an answer from the server. Screens override
 * one of the two names.
 */
public interface InvitationView {

    default void refreshData() {
        refresh();
    }

    default void refresh() {
        refreshData();
    }
}
