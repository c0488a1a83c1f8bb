package com.telrerix.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.telrerix.R;
import com.telrerix.ui.fragments.MainController;

/**
 * The main screen's toolbar: the drawer button and, in its full form, a button for each page, the
 * current page's marked.
 */
public class MainToolbar extends LinearLayout {
    private final View[] pageButtons;
    private MainController mainController;

    public MainToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.view_main_toolbar, this);
        pageButtons = new View[]{findViewById(R.id.mapButton), findViewById(R.id.listButton), findViewById(R.id.chartButton)};
        findViewById(R.id.drawerButton).setOnClickListener(v -> mainController.openDrawer());
        pageButtons[0].setOnClickListener(v -> mainController.showMapPage());
        pageButtons[1].setOnClickListener(v -> mainController.showListPage());
        pageButtons[2].setOnClickListener(v -> mainController.showChartPage());
    }

    public void setMainController(MainController mainController) {
        this.mainController = mainController;
    }

    /**
     * The full form shows the page buttons; the short one only the drawer button.
     */
    public void setFullToolbarVisible(boolean visible) {
        for (View button : pageButtons) {
            button.setVisibility(visible ? VISIBLE : GONE);
        }
    }

    public void setSelectedPage(int page) {
        for (int i = 0; i < pageButtons.length; i++) {
            pageButtons[i].setSelected(i == page);
        }
    }
}
