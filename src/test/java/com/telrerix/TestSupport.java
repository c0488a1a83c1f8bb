package com.telrerix;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import butterknife.internal.DebouncingOnClickListener;

import com.parse.ParseUser;
import com.telrerix.app.AppGraph;
import com.telrerix.stubs.ParseServerStandIn;
import com.telrerix.ui.MainActivity;
import com.telrerix.ui.base.BaseFragment;

import org.robolectric.Robolectric;

import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app as the Android host would and lets its background and main-thread work run.
 */
public final class TestSupport {

    private TestSupport() {
    }

    /**
     * Each start begins signed out, with a sign-in server that holds no account.
     * Also re-arms ButterKnife's click debounce: it re-enables clicks by a post to the main thread,
     * and a post still queued when an earlier test ended is dropped with that test's looper.
     */
    public static MainActivity startApp() {
        try {
            Field enabled = DebouncingOnClickListener.class.getDeclaredField("enabled");
            enabled.setAccessible(true);
            enabled.setBoolean(null, true);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        if (ParseUser.getCurrentUser() != null) {
            ParseUser.logOut();
        }
        ParseServerStandIn.get().clear();
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    /**
     * Runs what is due on the main thread and in the repositories' executor until both are quiet.
     */
    public static void settle() {
        for (int i = 0; i < 10; i++) {
            try {
                AppGraph.getInstance().getExecutor().submit(() -> { }).get(10, TimeUnit.SECONDS);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    public static void click(MainActivity activity, int viewId) {
        View view = activity.findViewById(viewId);
        view.performClick();
        settle();
    }

    public static BaseFragment top(MainActivity activity) {
        return activity.getNavigator().getTopFragment();
    }
}
