package com.telrerix.ui.base;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.Fragment;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.telrerix.ui.MainActivity;
import com.telrerix.ui.dialogs.MigrationDialog;
import com.telrerix.ui.fragments.MainController;

/**
 * A screen of the app. It inflates its layout, binds the views, calls the view hooks when the view
 * is made, the action-bar hooks each time it comes to the top, and the menu and back hooks for the
 * host. Each group of hooks is one chain: the base calls the first, and each default hands on to
 * the next, so a screen overrides whichever one it names.
 */
public class BaseFragment extends Fragment {
    private int layoutResId;
    private Unbinder unbinder;
    private ViewGroup contentView;
    private Bundle savedState;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final DialogHelper dialogHelper = new DialogHelper();
    private MigrationDialog migrationDialog;
    private MainActivity activity;

    /**
     * Set by the main screen, which creates the controller; other screens reach it through the
     * activity.
     */
    protected MainController mainController;
    protected View progressView;

    public void setLayoutResId(@LayoutRes int layoutResId) {
        this.layoutResId = layoutResId;
    }

    public void setLayoutId(@LayoutRes int layoutResId) {
        setLayoutResId(layoutResId);
    }

    public void setLayoutResource(@LayoutRes int layoutResId) {
        setLayoutResId(layoutResId);
    }

    /**
     * The activity is kept, so a screen that has just been popped still reaches the navigator.
     */
    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (MainActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        savedState = savedInstanceState;
        contentView = (ViewGroup) inflater.inflate(layoutResId, container, false);
        unbinder = ButterKnife.bind(this, contentView);
        progressView = getMainActivity().getProgressView();
        return contentView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        onCreateContentView(contentView);
    }

    /**
     * The screen on top of the navigator starts from the toolbar's default state; then the hooks of
     * every shown screen and page refine it.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden()) {
            if (getNavigator().getTopFragment() == this) {
                getActionBarController().reset();
                getOptionsMenuController().setEnabled(true);
            }
            setupActionBar();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
        handler.removeCallbacksAndMessages(null);
    }

    // region view hooks: called once each time the view is made

    protected void onCreateContentView(ViewGroup parent) {
        setupViews(parent);
    }

    protected void setupViews(ViewGroup parent) {
        onInitViews(parent);
    }

    protected void onInitViews(ViewGroup parent) {
        initView(parent);
    }

    protected void initView(ViewGroup parent) {
        onViewCreated(parent);
    }

    protected void onViewCreated(ViewGroup parent) {
        setupContent(parent);
    }

    protected void setupContent(ViewGroup parent) {
    }

    // endregion

    // region action-bar hooks: called each time the screen comes to the top

    protected void setupActionBar() {
        configureActionBar();
    }

    protected void configureActionBar() {
        setupToolbar();
    }

    protected void setupToolbar() {
        onPageEntered();
    }

    protected void onPageEntered() {
        applyDefaultState();
    }

    protected void applyDefaultState() {
    }

    // endregion

    // region menu and back hooks: called by the host for the screen on top

    public boolean createOptionsMenu(Menu menu) {
        return onCreateOptionsMenu(menu);
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        return onCreateMenu(menu);
    }

    public boolean onCreateMenu(Menu menu) {
        return onCreateToolbarMenu(menu);
    }

    public boolean onCreateToolbarMenu(Menu menu) {
        return createMenu(menu);
    }

    public boolean createMenu(Menu menu) {
        return false;
    }

    public boolean optionsItemSelected(MenuItem item) {
        return onMenuItemSelected(item);
    }

    public boolean onMenuItemSelected(MenuItem item) {
        return onToolbarMenuItemSelected(item);
    }

    public boolean onToolbarMenuItemSelected(MenuItem item) {
        return onToolbarItemSelected(item);
    }

    public boolean onToolbarItemSelected(MenuItem item) {
        return handleMenuItem(item);
    }

    public boolean handleMenuItem(MenuItem item) {
        return false;
    }

    /**
     * True when the screen used the back press; false leaves it to the host.
     */
    public boolean onBackPressed() {
        return handleBackPressed();
    }

    public boolean handleBackPressed() {
        return false;
    }

    // endregion

    // region accessors

    private MainActivity getMainActivity() {
        return activity;
    }

    public FragmentNavigator getNavigator() {
        return getMainActivity().getNavigator();
    }

    public FragmentNavigator getFragmentNavigator() {
        return getNavigator();
    }

    public ActionBarController getActionBarController() {
        return getMainActivity().getActionBarController();
    }

    public ActionBarController getToolbarController() {
        return getActionBarController();
    }

    public ActionBarController getActionBar() {
        return getActionBarController();
    }

    public DrawerController getDrawerController() {
        return getMainActivity().getDrawerController();
    }

    public DrawerController getDrawer() {
        return getDrawerController();
    }

    public BarController getBottomBarController() {
        return getMainActivity().getBottomBarController();
    }

    public BarController getBottomBar() {
        return getBottomBarController();
    }

    public BarController getBottomNavigation() {
        return getBottomBarController();
    }

    public BarController getLayoutController() {
        return getMainActivity().getLayoutController();
    }

    public BarController getPanelController() {
        return getLayoutController();
    }

    public BarController getOptionsMenuController() {
        return getMainActivity().getOptionsMenuController();
    }

    public MainController getMainController() {
        return mainController != null ? mainController : getMainActivity().getMainController();
    }

    public MainController getHostController() {
        return getMainController();
    }

    public MigrationDialog getMigrationDialog() {
        if (migrationDialog == null) {
            migrationDialog = new MigrationDialog(getActivity(), getMainController());
        }
        return migrationDialog;
    }

    public DialogHelper getDialogHelper() {
        return dialogHelper;
    }

    public DialogHelper getMessageHelper() {
        return getDialogHelper();
    }

    public Handler getHandler() {
        return handler;
    }

    public ViewGroup getContentView() {
        return contentView;
    }

    public ViewGroup getContainerView() {
        return getContentView();
    }

    public Bundle getSavedState() {
        return savedState;
    }

    // endregion

    // region titles and progress

    public void setTitle(CharSequence title) {
        getActionBarController().setTitle(title);
    }

    public void setTitle(@StringRes int title) {
        setTitle(getString(title));
    }

    public void setTitleRes(@StringRes int title) {
        setTitle(title);
    }

    public void setTitleResource(@StringRes int title) {
        setTitle(title);
    }

    public void setToolbarTitle(CharSequence title) {
        setTitle(title);
    }

    public void setToolbarTitle(@StringRes int title) {
        setTitle(title);
    }

    public void showProgress() {
        progressView.setVisibility(View.VISIBLE);
    }

    public void hideProgress() {
        progressView.setVisibility(View.GONE);
    }

    public void hideProgressDelayed(int delayMillis) {
        progressView.postDelayed(this::hideProgress, delayMillis);
    }

    // endregion
}
