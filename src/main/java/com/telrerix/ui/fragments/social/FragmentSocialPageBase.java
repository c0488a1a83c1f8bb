/*
 * Base for list screens of social relations: a subclass supplies the pending relations, the
 * relation list, the add action and what happens when a user is picked, and this class lays them
 * out. Pending relations appear as pages of child fragments in a peeking pager with a dot
 * indicator, the relations fill a recycler list, and an empty state replaces both when both are
 * empty. refreshData redraws everything from the subclass getters and runs on resume and after a
 * successful pull-to-refresh. onResume also points the presenter's view at this screen.
 */
package com.telrerix.ui.fragments.social;

import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.app.AppGraph;
import com.telrerix.services.backend.ApiResponse;
import com.telrerix.data.social.PendingRelationList;
import com.telrerix.data.social.SocialRepository;
import com.telrerix.data.social.UserSearchResult;
import com.telrerix.utils.NetworkUtils;
import com.telrerix.internals.model.User2;
import com.telrerix.internals.model.UserPendingRel;
import com.telrerix.ui.components.PagesIndicator;
import com.telrerix.ui.components.PeekViewPager;
import com.telrerix.ui.base.BaseFragment2;
import com.telrerix.ui.base.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public abstract class FragmentSocialPageBase extends BaseFragment2 implements SwipeRefreshLayout.OnRefreshListener, InvitationView {
    /**
     * Set through setPresenter; an instance the system recreates makes its own in setupViews,
     * because onResume and onRefresh use it without a null check.
     */
    private CheckinItemListener presenter;
    @BindView(R.id.swipeRefresh) protected SwipeRefreshLayout swipeRefresh;
    @BindView(R.id.contentView) protected View contentView;
    @BindView(R.id.emptyStateView) protected View emptyStateView;
    @BindView(R.id.pendingActionsViewPager) protected PeekViewPager pendingActionsViewPager;
    @BindView(R.id.pendingActionsIndicator) protected PagesIndicator pendingActionsIndicator;
    @BindView(R.id.listCounterTextView) protected TextView listCounterTextView;
    @BindView(R.id.searchPrompt) protected TextView searchPrompt;
    @BindView(R.id.relationsList) protected RecyclerView relationsList;

    /**
     * Kept across view rebuilds; created in the first refreshData.
     */
    private RelationsAdapter adapter;
    /**
     * Backs the pager adapter; refilled in populatePendingRelations before each new adapter is
     * set.
     */
    private List<FragmentSocialPendingRelation> pendingRelations = new ArrayList<>();
    /**
     * Fetched from the app graph at construction and given to subclasses through getDataStore;
     * onRefresh uses the presenter's repository instead.
     */
    private SocialRepository dataStore;

    public FragmentSocialPageBase() {
        dataStore = AppGraph.getInstance().getSocialRepository();
    }

    private void populatePendingRelations(final PendingRelationList pendingList) {
        // Cleared first so pages from an earlier refresh do not linger; each page gets the same
        // presenter as this screen.
        pendingRelations.clear();

        for(UserPendingRel rel : pendingList ) {
            FragmentSocialPendingRelation f = FragmentSocialPendingRelation.newInstance(presenter, rel);
            pendingRelations.add(f);
        }
    }

    @Override
    public boolean onCreateMenu(Menu menu) {
        MenuItem addInviteItem = menu.add(0, 1, 0, R.string.add);
        addInviteItem.setIcon(R.drawable.ic_add_user_white);
        // ALWAYS keeps this item on the toolbar as its icon; id 1 is the one onMenuItemSelected
        // checks.
        addInviteItem.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS
            | MenuItem.SHOW_AS_ACTION_WITH_TEXT);

        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem menuItem) {
        if (menuItem.getItemId() == 1) {
            // The menu item and the search prompt both lead to onAddClick.
            onAddClick();
        } else {
            return false;
        }

        return true;
    }

    @Override
    protected void setupViews(ViewGroup rootContainer) {
        if (presenter == null) {
            presenter = new CheckinItemListener(this);
        }
        pendingActionsViewPager.setPageMargin(0);

        pendingActionsViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the indicator on the selected page; the other two callbacks are not
                // needed.
                pendingActionsIndicator.setPosition(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        LinearLayoutManager llm = new LinearLayoutManager(getContext());
        relationsList.setLayoutManager(llm);
        // A rebuilt view takes the adapter kept from the last one; the first view has none yet.
        relationsList.setAdapter(adapter);

        swipeRefresh.setOnRefreshListener(this);
        swipeRefresh.setColorSchemeResources( android.R.color.holo_blue_bright,
                android.R.color.holo_green_light,
                android.R.color.holo_orange_light,
                android.R.color.holo_red_light);

        searchPrompt.setOnClickListener((v) -> onSearchPromptClick(v));
    }

    private void onSearchPromptClick(View v) {
        onAddClick();
    }

    public CheckinItemListener getPresenter() {
        return presenter;
    }

    protected SocialRepository getDataStore() {
        return dataStore;
    }

    @Override
    public void onRefresh() {
        // Offline: stop the spinner and send nothing.
        if (!NetworkUtils.isConnected(getContext())) {
            swipeRefresh.setRefreshing(false);
            return;
        }

        presenter.getSocialRepository().refresh()
                .observe(this, response -> handleRefreshResult(response) );
    }

    private void handleRefreshResult(final ApiResponse apiResponse) {
        // The spinner stops either way; only a success redraws the screen.
        swipeRefresh.setRefreshing(false);
        if (!apiResponse.isSuccess()) {
            ToastUtils.showError(getContext(), apiResponse.getError());
        }
        else {
            refreshData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // FragmentSocial also calls setView on resume with the presenter it hands out, so
        // whichever screen resumed last receives the presenter's updates.
        presenter.setView(this);
        refreshData();
    }

    /**
     * Must come before the view is built, since setupViews makes a new presenter when none was
     * set.
     */
    void setPresenter(CheckinItemListener presenter) {
        this.presenter = presenter;
    }

    @Override
    public void refreshData() {
        // Layout follows the counts: 0 relations and 2 pending shows the content with the pager
        // and a two-dot indicator; 1 pending hides the indicator; 0 and 0 shows the empty state.
        PendingRelationList pending = getPendingRelations();
        UserSearchResult relations = getRelationItems();
        int count = relations.size();

        if (count == 0 && pending.size() == 0) {
            emptyStateView.setVisibility(View.VISIBLE);
            contentView.setVisibility(View.GONE);
        }
        else {
            emptyStateView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
        }

        if (pending.size() > 0) {
            pendingActionsViewPager.setVisibility(View.VISIBLE);
            // A fresh adapter each refresh; the page list is filled before setAdapter so the pager
            // sees the new count.
            PendingRelationsPagerAdapter pagerAdapter = new PendingRelationsPagerAdapter();
            populatePendingRelations(pending);
            pendingActionsViewPager.setAdapter(pagerAdapter);

            pendingActionsIndicator.setVisibility(pending.size() > 1 ? View.VISIBLE : View.GONE );
            pendingActionsIndicator.setIndicator(pending.size());
        }
        else {
            pendingActionsViewPager.setVisibility(View.GONE);
            pendingActionsIndicator.setVisibility(View.GONE);
        }

        // Created once; the click listener routes picks to onRelationSelected.
        if (adapter == null) {
            adapter = new RelationsAdapter(getContext());
            adapter.setOnItemClickListener(user -> onRelationItemClick(user));
            adapter.setListener(presenter);

            relationsList.setAdapter(adapter);
        }

        adapter.setItems(relations);
    }

    private void onRelationItemClick(User2 user) {
        onRelationSelected(user);
    }

    @Override
    protected void configureActionBar() {
        getActionBarController().setNavigationEnabled(true);
        getActionBarController().setupToolbar(true, false, false);
        getBottomBarController().setVisible(false);
    }

    /**
     * Hooks each subclass implements to choose the data and actions of its list.
     */
    protected abstract PendingRelationList getPendingRelations();
    protected abstract UserSearchResult getRelationItems();

    protected abstract void onAddClick();
    protected abstract void onRelationSelected(User2 user);

    /**
     * Inner, so it reads the outer pendingRelations; the child fragment manager makes each page a
     * child of this screen, which FragmentSocialPendingRelation relies on when it casts
     * getParentFragment.
     */
    class PendingRelationsPagerAdapter extends FragmentStatePagerAdapter {
        PendingRelationsPagerAdapter () {
            super(getChildFragmentManager());
        }

        @Override
        public Fragment getItem(int position) {
            // Returns the instance built in populatePendingRelations, not a new one.
            return pendingRelations.get(position);
        }
        @Override
        public int getCount() {
            return pendingRelations.size();
        }
    }
}
