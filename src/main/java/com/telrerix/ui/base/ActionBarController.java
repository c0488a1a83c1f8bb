package com.telrerix.ui.base;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.telrerix.R;

/**
 * The window's toolbar, which serves as the action bar of every screen above the main one.
 */
public class ActionBarController {
    public static final int MODE_BACK = 2;

    private final AppCompatActivity activity;
    private final Toolbar toolbar;
    private final View content;
    private boolean overlay;

    /**
     * The content sits below the bar unless the bar is hidden or in overlay mode.
     */
    public ActionBarController(AppCompatActivity activity, Toolbar toolbar, View content) {
        this.activity = activity;
        this.toolbar = toolbar;
        this.content = content;
    }

    private void applyContentOffset() {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) content.getLayoutParams();
        params.topMargin = isVisible() && !overlay ? toolbar.getLayoutParams().height : 0;
        content.setLayoutParams(params);
    }

    private ActionBar actionBar() {
        return activity.getSupportActionBar();
    }

    public Toolbar getToolbar() {
        return toolbar;
    }

    /**
     * The state every screen starts from: shown, titled with the app's name, with a back arrow and
     * the theme's background.
     */
    public void reset() {
        setVisible(true);
        setOverlayMode(false);
        setBackVisible(true);
        setDisplayOptions(true, false, false);
        setTitle(activity.getString(R.string.app_name));
    }

    public void setVisible(boolean visible) {
        toolbar.setVisibility(visible ? View.VISIBLE : View.GONE);
        applyContentOffset();
    }

    public boolean isVisible() {
        return toolbar.getVisibility() == View.VISIBLE;
    }

    public void setTitle(CharSequence title) {
        actionBar().setTitle(title);
    }

    public void setBackVisible(boolean visible) {
        actionBar().setDisplayHomeAsUpEnabled(visible);
    }

    public void setNavigationEnabled(boolean enabled) {
        setBackVisible(enabled);
    }

    public void setHomeAsUpEnabled(boolean enabled) {
        setBackVisible(enabled);
    }

    public void setHomeEnabled(boolean enabled) {
        setBackVisible(enabled);
    }

    /**
     * Which of the title, the logo and a custom view the bar shows.
     */
    public void setDisplayOptions(boolean showTitle, boolean useLogo, boolean showCustom) {
        actionBar().setDisplayShowTitleEnabled(showTitle);
        actionBar().setDisplayUseLogoEnabled(useLogo);
        actionBar().setDisplayShowCustomEnabled(showCustom);
    }

    public void configure(boolean showTitle, boolean useLogo, boolean showCustom) {
        setDisplayOptions(showTitle, useLogo, showCustom);
    }

    public void setActions(boolean showTitle, boolean useLogo, boolean showCustom) {
        setDisplayOptions(showTitle, useLogo, showCustom);
    }

    public void setupToolbar(boolean showTitle, boolean useLogo, boolean showCustom) {
        setDisplayOptions(showTitle, useLogo, showCustom);
    }

    public void setActionsVisible(boolean showTitle, boolean useLogo, boolean showCustom) {
        setDisplayOptions(showTitle, useLogo, showCustom);
    }

    public void setToolbarItemsVisible(boolean showTitle, boolean useLogo, boolean showCustom) {
        setDisplayOptions(showTitle, useLogo, showCustom);
    }

    /**
     * Mode MODE_BACK shows the back arrow; the flags are those of setDisplayOptions, the title
     * always shown.
     */
    public void setMode(int mode, boolean useLogo, boolean showCustom) {
        setBackVisible(mode == MODE_BACK);
        setDisplayOptions(true, useLogo, showCustom);
    }

    public void setActionType(int mode, boolean useLogo, boolean showCustom) {
        setMode(mode, useLogo, showCustom);
    }

    public void setNavigationMode(int mode, boolean useLogo, boolean showCustom) {
        setMode(mode, useLogo, showCustom);
    }

    /**
     * In overlay mode the bar is see-through, so a screen's cover image shows behind it.
     */
    public void setOverlayMode(boolean overlay) {
        this.overlay = overlay;
        applyContentOffset();
        if (overlay) {
            toolbar.setBackgroundColor(Color.TRANSPARENT);
        } else {
            toolbar.setBackgroundResource(R.color.themeColor);
        }
    }

    public void refreshMenu() {
        activity.invalidateOptionsMenu();
    }

    public void invalidate() {
        refreshMenu();
    }
}
