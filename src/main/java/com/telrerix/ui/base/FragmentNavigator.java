package com.telrerix.ui.base;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager.widget.ViewPager;

/**
 * The stack of screens in the main window. The root screen stays at the bottom; each pushed screen
 * covers the one below, which is hidden and paused until the pushed one is popped.
 */
public class FragmentNavigator {
    private static final String ROOT = "root";

    private final FragmentActivity activity;
    private final int containerId;
    private int screenCount;
    private boolean executing;
    private ViewPager viewPager;
    private int currentPage;

    public FragmentNavigator(FragmentActivity activity, int containerId) {
        this.activity = activity;
        this.containerId = containerId;
        // A window made again by the system keeps its screens: new names go on after the newest.
        int count = manager().getBackStackEntryCount();
        if (count > 0) {
            screenCount = Integer.parseInt(manager().getBackStackEntryAt(count - 1).getName().substring("screen".length()));
        }
    }

    private FragmentManager manager() {
        return activity.getSupportFragmentManager();
    }

    /**
     * Runs the committed transactions now, unless they are already running (a screen that pushes
     * or pops while it is being set up); then they run right after.
     */
    private void execute() {
        if (executing) {
            return;
        }
        executing = true;
        try {
            manager().executePendingTransactions();
        } finally {
            executing = false;
        }
        activity.invalidateOptionsMenu();
    }

    public void setRoot(BaseFragment root) {
        manager().beginTransaction().add(containerId, root, ROOT).commit();
        execute();
    }

    public BaseFragment getTopFragment() {
        int count = manager().getBackStackEntryCount();
        String tag = count > 0 ? manager().getBackStackEntryAt(count - 1).getName() : ROOT;
        return (BaseFragment) manager().findFragmentByTag(tag);
    }

    public int getDepth() {
        return manager().getBackStackEntryCount();
    }

    public void push(BaseFragment fragment) {
        Fragment top = getTopFragment();
        String tag = "screen" + (++screenCount);
        androidx.fragment.app.FragmentTransaction transaction = manager().beginTransaction();
        if (top != null) {
            // Paused before it is hidden, so that a pop shows it before it resumes.
            transaction.setMaxLifecycle(top, Lifecycle.State.STARTED).hide(top);
        }
        // Reordering lets a pop of several screens at once skip resuming those in between.
        transaction.add(containerId, fragment, tag).addToBackStack(tag).setReorderingAllowed(true).commit();
        execute();
    }

    public void pushFragment(BaseFragment fragment) {
        push(fragment);
    }

    public void showFragment(BaseFragment fragment) {
        push(fragment);
    }

    public void openFragment(BaseFragment fragment) {
        push(fragment);
    }

    /**
     * Removes the top screen; false when only the root is left.
     */
    public boolean pop() {
        if (getDepth() == 0) {
            return false;
        }
        if (executing) {
            manager().popBackStack();
        } else {
            manager().popBackStackImmediate();
            activity.invalidateOptionsMenu();
        }
        return true;
    }

    public boolean goBack() {
        return pop();
    }

    public boolean navigateBack() {
        return pop();
    }

    public boolean closeFragment() {
        return pop();
    }

    public void popToRoot() {
        if (getDepth() == 0) {
            return;
        }
        String first = manager().getBackStackEntryAt(0).getName();
        if (executing) {
            manager().popBackStack(first, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        } else {
            manager().popBackStackImmediate(first, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            activity.invalidateOptionsMenu();
        }
    }

    public void closeAll() {
        popToRoot();
    }

    public boolean isOnTop(Class<?> screenClass) {
        BaseFragment top = getTopFragment();
        return top != null && top.getClass() == screenClass;
    }

    public boolean isCurrent(Class<?> screenClass) {
        return isOnTop(screenClass);
    }

    public boolean isTopFragment(Class<?> screenClass) {
        return isOnTop(screenClass);
    }

    public boolean isShowing(Class<?> screenClass) {
        return isOnTop(screenClass);
    }

    public boolean isFragmentShown(Class<?> screenClass) {
        return isOnTop(screenClass);
    }

    /**
     * The nearest screen of that class in the stack, or null.
     */
    public BaseFragment findFragment(Class<?> screenClass) {
        for (Fragment fragment : manager().getFragments()) {
            if (fragment.getClass() == screenClass && !fragment.isRemoving()) {
                return (BaseFragment) fragment;
            }
        }
        return null;
    }

    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
    }

    public void setCurrentPage(int page) {
        currentPage = page;
    }

    public int getCurrentPage() {
        return currentPage;
    }
}
