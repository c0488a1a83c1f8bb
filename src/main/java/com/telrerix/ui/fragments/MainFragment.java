/*
 * Hosts the main screen: a three-page pager (map, list, chart) that the user cannot swipe,
 * slide-in panels for waypoint details, check-ins and clusters, and the main and navigation
 * toolbars. The MainController created in the constructor ties these together. onAttach gives it
 * the activity, onCreateContentView wires the panel controllers, adapter and drawer into it, and
 * onDestroyView releases them. After the view is built, main content initialization and the
 * migration dialog are posted to the handler, the dialog half a second later. Pushed screens go
 * through the fragment navigator, which is first popped to its root.
 */
package com.telrerix.ui.fragments;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.app.AppGraph;
import com.telrerix.data.config.ConfigStore;
import com.telrerix.core.logging.ErrorLogger;
import com.telrerix.ui.MainActivity;
import com.telrerix.ui.common.MainToolbar;
import com.telrerix.ui.common.NavToolbar;
import com.telrerix.ui.common.ToolbarManager;
import com.telrerix.ui.components.CustomViewPager;
import com.telrerix.ui.base.BaseFragment;
import com.telrerix.ui.base.BaseFragment2;
import com.telrerix.ui.fragments.chart.FragmentChart;
import com.telrerix.ui.fragments.clusters.ClusterPanelController;
import com.telrerix.ui.fragments.details.WaypointCache;
import com.telrerix.ui.fragments.details.WaypointDetailsController;
import com.telrerix.ui.fragments.downloads.FragmentDownloads;
import com.telrerix.ui.fragments.drawer.FragmentDrawer;
import com.telrerix.ui.fragments.list.FragmentListRoot;
import com.telrerix.ui.fragments.map.FragmentMap;
import com.telrerix.ui.fragments.selector.FragmentSelectorRoot;
import com.telrerix.ui.fragments.social.FragmentSocial;
import com.telrerix.ui.fragments.social.checkins.CheckinsController;
import com.telrerix.ui.fragments.social.checkins.CheckinsPanelController;

public class MainFragment extends BaseFragment2 {
    @BindView(R.id.checkinsPanelView) protected NestedScrollView checkinsPanelView;
    @BindView(R.id.clusterPanelView) protected NestedScrollView clusterPanelView;
    @BindView(R.id.mainToolbar) protected MainToolbar mainToolbar;
    @BindView(R.id.navToolbar) protected NavToolbar navToolbar;
    @BindView(R.id.parallax) protected View parallax;
    @BindView(R.id.viewPagerView) protected CustomViewPager viewPagerView;
    @BindView(R.id.waypointDetailsPanelView) protected NestedScrollView waypointDetailsPanelView;
    /**
     * The selected page fragment; selectPage deselects it before replacing it, and back presses
     * are offered to it.
     */
    private BaseContentFragment currentFragment;
    private CheckinsController checkinsController;
    private ClusterPanelController clusterController;
    /**
     * The animating flags block a second show or hide while one runs. The shown flags change only
     * when an animation ends, or at once when no animation is used.
     */
    private boolean mainToolbarAnimating;
    private boolean mainToolbarShown = true;
    private boolean navToolbarAnimating;
    private boolean navToolbarShown;
    /**
     * True while a retry of showFragment is queued, so a further failure in the meantime queues
     * nothing more.
     */
    private boolean pendingFragmentShow;
    /**
     * Set once main content is initialized; onResume refreshes the toolbar only after that.
     */
    private boolean pendingRefresh;
    private MainPagerAdapter pagerAdapter;
    private WaypointDetailsController waypointController;
    private ConfigStore appSettings;

    public MainFragment() {
        super();

        setLayoutResId(R.layout.fragment_main);
        // Created here so the controller already exists when onAttach hands it the activity.
        mainController = new MainController(this);
    }

    private void showMigrationDialog() {
        if (getMigrationDialog() != null) {
            getMigrationDialog().show();
        }
    }

    /**
     * The flag is cleared only after the retried call, so a failure during the retry itself is not
     * queued again; each pending request gets at most one retry.
     */
    private void showFragmentNow(BaseFragment fg) {
        showFragment(fg);
        pendingFragmentShow = false;
    }

    /**
     * Runs from a posted runnable, so it returns early if the fragment has lost its context by
     * then. Content is shown at once when this fragment is on top of the navigator, and deferred
     * otherwise.
     */
    private void initializeMainContent() {
        if (getContext() == null) {
            return;
        }
        pendingRefresh = true;

        if (getFragmentNavigator().isTopFragment(MainFragment.class)) {
            mainController.showMainContent();
        } else {
            mainController.deferMainContent();
        }

        WaypointCache.init(getContext());
    }

    /**
     * The previous page is told it is deselected before the new one is selected; then the
     * navigator and the controller learn the new index.
     */
    private void selectPage(int position) {
        if (pagerAdapter.getCount() == 0) {
            return;
        }

        BaseContentFragment fg = (BaseContentFragment)pagerAdapter.getItem(position);

        if (currentFragment != null) {
            currentFragment.onPageDeselected();
        }
        currentFragment = fg;

        currentFragment.onPageSelected();

        getFragmentNavigator().setCurrentPage(position);

        mainController.onPageSelected(position);
    }

    public void showSocialFeed() {
        showFragment(FragmentSocial.newInstance());
    }

    public void showSocialCheckins() {
        showFragment(FragmentSocial.newInstanceOpeningHikers());
    }

    public void showSelector() {
        showFragment(FragmentSelectorRoot.newRegionsInstance());
    }

    void updateToolbarVisibility() {
        // show the full toolbar only in a single-pane layout
        mainToolbar.setFullToolbarVisible(!appSettings.isMultiPaneLayout());
    }

    @Override
    public boolean onBackPressed() {
        // Back presses are handled in this order: an open panel closes first, then the current
        // page may consume the press, then the pager steps back one page.
        if (mainController.isPanelOpen()) {
            mainController.closePanel();

            return true;
        }

        // delegate to the current content fragment if supported
        if (currentFragment != null && currentFragment.onBackPressed()) {
            return true;
        }

        // Example: on the chart page (index 2), back goes to the list page (1), then to the map
        // page (0); on the map page the method returns false and leaves the press to the caller.
        int itemIndex = viewPagerView.getCurrentItem();
        if (itemIndex > 0) {
            viewPagerView.setCurrentItem(itemIndex - 1);
            return true;
        }

        return false;
    }

    @Override
    protected void onCreateContentView(ViewGroup parent) {
        appSettings = AppGraph.getInstance().getConfigStore();

        mainController.initialize();

        mainToolbar.setMainController(mainController);

        // A new waypoint controller is made for each view, bound to this view's panel and
        // lifecycle, and released in onDestroyView.
        waypointController = new WaypointDetailsController(getContext(), mainController, getFragmentManager(), getViewLifecycleOwner(), waypointDetailsPanelView, parallax);

        // The check-ins controller and the pager adapter survive view recreation; the controller
        // is started for every new view and stopped in onDestroyView.
        if (checkinsController == null) {
            checkinsController = new CheckinsController(mainController, this, getFragmentNavigator());
        }

        checkinsController.start();
        new CheckinsPanelController(getContext(), this, mainController, checkinsController, checkinsPanelView);

        mainController.setWaypointDetailsController(waypointController);
        mainController.setCheckinsController(checkinsController);

        navToolbar.setMainController(mainController);

        if (pagerAdapter == null) {
            pagerAdapter = new MainPagerAdapter(getChildFragmentManager());
        }

        // A limit above the page count keeps all three page fragments alive, so switching pages
        // does not tear them down.
        viewPagerView.setOffscreenPageLimit(5);
        viewPagerView.setAdapter(pagerAdapter);
        // The first page is selected by hand because the page-change listener is added only below,
        // and setting an adapter does not report the initial page to listeners.
        selectPage(0);

        getFragmentNavigator().setViewPager(viewPagerView);

        // disable swiping
        viewPagerView.setPagingEnabled(false);

        // listen for page changes
        viewPagerView.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                selectPage(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        // The activity's fragment manager must hold a FragmentDrawer under the drawer id; the cast
        // and the call below depend on it.
        FragmentDrawer drawerFragment =
                (FragmentDrawer) getActivity().getSupportFragmentManager().findFragmentById(R.id.drawer);

        drawerFragment.setMainController(mainController);

        updateToolbarVisibility();

        // Both runnables run on later turns of the handler's queue, after this method returns; the
        // migration dialog waits a further 500 ms.
        getHandler().post(() -> initializeMainContent());

        getHandler().postDelayed(() -> showMigrationDialog(), 500);
    }

    /**
     * Created lazily on first use of each view.
     */
    ClusterPanelController getClusterController() {
        if (clusterController == null) {
            clusterController = new ClusterPanelController(getContext(), mainController, clusterPanelView);
        }

        return clusterController;
    }

    /**
     * Hides only from a fully shown, idle state: top margin 0 and no animation running.
     */
    void hideMainToolbar(boolean slide) {
        if (!mainToolbarShown) {
            return;
        }

        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainToolbar.getLayoutParams();
        if (mainToolbarAnimating || params.topMargin != 0) {
            return;
        }

        if (slide) {
            mainToolbarAnimating = true;

            // Example: a toolbar measured at 56 px slides up 56 px over 500 ms, then gets a top
            // margin of -56 so it stays out of view after the animation ends.
            TranslateAnimation animate = new TranslateAnimation(
                    0, 0, 0, -mainToolbar.getMeasuredHeight());
            animate.setDuration(500);
            animate.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    params.topMargin = -mainToolbar.getMeasuredHeight();
                    mainToolbar.setLayoutParams(params);
                    mainToolbarAnimating = false;
                    mainToolbarShown = false;
                }
            });
            mainToolbar.startAnimation(animate);
        } else {
            params.topMargin = -mainToolbar.getMeasuredHeight();
            mainToolbar.setLayoutParams(params);
            mainToolbarShown = false;
        }
    }

    /**
     * The view is set to GONE right after the fade starts; the flags change only when the fade
     * ends, so calls made during it are ignored.
     */
    void hideNavToolbar() {
        if (!navToolbarShown || navToolbarAnimating) {
            return;
        }

        navToolbarAnimating = true;

        AlphaAnimation fadeOutAnimation = new AlphaAnimation(1.0f, 0.0f);
        fadeOutAnimation.setInterpolator(new AccelerateInterpolator());
        fadeOutAnimation.setStartOffset(100);
        fadeOutAnimation.setDuration(100);
        fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                navToolbarShown = false;
                navToolbarAnimating = false;
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });

        navToolbar.startAnimation(fadeOutAnimation);
        navToolbar.setVisibility(View.GONE);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        mainController.setMainActivity((MainActivity)getActivity());
    }

    @Override
    public void onDestroyView() {
        mainController.release();

        waypointController.release();

        checkinsController.stop();

        // Cleared so the next view gets a new cluster controller bound to its own panel view.
        clusterController = null;

        super.onDestroyView();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
        // Permission results are forwarded to the map and chart pages only.
        if (pagerAdapter.mapFragment != null) {
            pagerAdapter.mapFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
        if (pagerAdapter.chartFragment != null) {
            pagerAdapter.chartFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (pendingRefresh) {
            ToolbarManager.getInstance().refresh((MainActivity) getActivity(), mainController);
        }
    }

    public void showChartPage() {
        // Popping to the root uncovers the pager; then it scrolls smoothly to the page index (map
        // 0, list 1, chart 2).
        getFragmentNavigator().popToRoot();
        viewPagerView.setCurrentItem(2, true);
    }

    public void showListPage() {
        getFragmentNavigator().popToRoot();
        viewPagerView.setCurrentItem(1, true);
    }

    public void showMapPage() {
        getFragmentNavigator().popToRoot();
        viewPagerView.setCurrentItem(0, true);
    }

    public void showDownloads() {
        showFragment(FragmentDownloads.newInstance());
    }

    /**
     * The mirror of hideMainToolbar: it acts only when the toolbar is hidden and idle with a
     * non-zero top margin.
     */
    void showMainToolbar(boolean slide) {
        if (mainToolbarShown) {
            return;
        }

        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mainToolbar.getLayoutParams();
        if (mainToolbarAnimating || params.topMargin == 0) {
            return;
        }

        if (slide) {
            mainToolbarAnimating = true;

            // Slides down by the measured height from the hidden position. The margin reset is
            // posted to the toolbar's queue, and the toolbar counts as animating until that reset
            // runs.
            TranslateAnimation animate = new TranslateAnimation(
                    0, 0,
                    0, mainToolbar.getMeasuredHeight());
            animate.setDuration(500);
            animate.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                private void resetMargin(RelativeLayout.LayoutParams params) {
                    params.topMargin = 0;
                    mainToolbar.setLayoutParams(params);
                    mainToolbarAnimating = false;
                    mainToolbarShown = true;
                }

                @Override
                public void onAnimationEnd(final Animation animation) {
                    mainToolbar.post(() -> resetMargin(params));
                }
            });
            mainToolbar.startAnimation(animate);
        } else {
            params.topMargin = 0;
            mainToolbar.setLayoutParams(params);
            mainToolbarShown = true;
        }
    }

    /**
     * The view becomes VISIBLE right after the fade-in starts; the flags update when the fade
     * ends.
     */
    void showNavToolbar() {
        if (navToolbarShown || navToolbarAnimating) {
            return;
        }

        navToolbarAnimating = true;

        AlphaAnimation fadeInAnimation = new AlphaAnimation(0.0f, 1.0f);
        fadeInAnimation.setInterpolator(new DecelerateInterpolator());
        fadeInAnimation.setDuration(100);
        fadeInAnimation.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationEnd(Animation animation) {
                navToolbarAnimating = false;
                navToolbarShown = true;
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationStart(Animation animation) {
            }
        });

        navToolbar.startAnimation(fadeInAnimation);

        navToolbar.setVisibility(View.VISIBLE);
    }

    /**
     * A fragment whose class is already showing is not pushed again. An IllegalStateException from
     * the navigator queues one retry on the handler, while any other exception is logged and the
     * fragment is not shown.
     */
    public void showFragment(BaseFragment fragment) {
        if (getFragmentNavigator().isShowing(fragment.getClass())) {
            return;
        }

        try {
            getFragmentNavigator().popToRoot();
            getFragmentNavigator().pushFragment(fragment);
        } catch (IllegalStateException ise) {
            if (!pendingFragmentShow) {
                // try to show again later
                pendingFragmentShow = true;
                getHandler().post(() -> showFragmentNow(fragment));
            }
        } catch (Exception e) {
            ErrorLogger.logException(e);
        }
    }

    @Override
    protected void applyDefaultState() {
        // The main screen starts with the drawer disabled and the side panel hidden.
        getDrawer().setEnabled(false);
        getLayoutController().setPanelVisible(false);

        getLayoutController().setLayout(true, false, false);
    }

    public void showSocialProfile() {
        showFragment(FragmentSocial.newInstanceOpeningFollowers());
    }

    /**
     * Pager adapter for the map, list and chart pages.
     */
    private class MainPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * The page fragments are created once per adapter and returned by getItem on every call,
         * so selectPage gets the same instance for each index.
         */
        private FragmentMap mapFragment;
        private FragmentListRoot listFragment;
        private BaseContentFragment chartFragment;

        private MainPagerAdapter(FragmentManager manager) {
            super(manager);

            mapFragment = new FragmentMap();
            listFragment = new FragmentListRoot();
            chartFragment = new FragmentChart();
        }

        @Override
        public Fragment getItem(int position) {
            Fragment result = null;
            // Any index outside 0 to 2 yields null; getCount keeps the pager within that range.
            switch (position) {
                case 0: result = mapFragment; break;
                case 1: result = listFragment; break;

                case 2: result = chartFragment; break;
            }
            return result;
        }

        @Override
        public int getCount() {
            return 3;
        }
    }

}
