package com.telrerix.ui.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.telrerix.ui.fragments.MainController;

/**
 * The bar of navigation along a route, over the main screen. The navigation that fills it belongs
 * to the map renderer, which is not rebuilt, so it stays hidden.
 */
public class NavToolbar extends LinearLayout {
    private MainController mainController;

    public NavToolbar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMainController(MainController mainController) {
        this.mainController = mainController;
    }
}
