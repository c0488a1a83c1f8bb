/*
 * Shows a hiker's check-ins in a list, five at a time, with a load-more button below it.
 * onInitViews unwraps the hiker from the arguments, replaces it with the users-cache copy and
 * calls loadInitialCheckins, which fetches the total count and the first page and builds the
 * adapter. Each button click calls loadMoreCheckins, which asks for the page after the last shown
 * check-in and appends it. The fields checkins, totalCount and adapter are shared by these steps,
 * and updateLoadMoreVisibility compares totalCount with the shown count to decide whether the
 * button stays visible.
 */
package com.telrerix.ui.fragments.social;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.app.AppGraph;
import com.telrerix.data.social.CheckinPage;
import com.telrerix.data.social.SocialRepository;
import com.telrerix.internals.model.UserHiker;
import com.telrerix.internals.model.Checkin2;
import com.telrerix.ui.base.BaseFragment2;
import com.telrerix.ui.fragments.social.checkins.ItemViewAllCheckinItemCompact;
import com.telrerix.ui.fragments.social.checkins.CheckinsAdapter;

import java.util.ArrayList;

import org.parceler.Parcels;

public class FragmentHikerCheckins extends BaseFragment2 {

    @BindView(R.id.listView)
    protected RecyclerView listView;
    @BindView(R.id.loadMoreButton)
    protected View loadMoreButton;
    @BindView(R.id.loadMoreButtonTitle)
    protected TextView loadMoreButtonTitle;

    private UserHiker hiker;
    private CheckinsAdapter adapter;
    private CheckinItemListener itemListener;
    private SocialRepository repository;
    /**
     * Count reported by getCheckinsCount; loadMoreCheckins lowers it to the shown size when a page
     * comes back empty, so the button hides.
     */
    private int totalCount;
    /**
     * Null until the first load; the null check in loadInitialCheckins makes the initial fetch
     * happen only while it is null.
     */
    private CheckinPage checkins;

    public FragmentHikerCheckins() {
        setLayoutId(R.layout.fragment_hiker_checkins);
        repository = AppGraph.getInstance().getSocialRepository();
    }

    private void onLoadMoreClick(View button) {
        loadMoreCheckins();
    }

    private void loadInitialCheckins() {
        hiker = (UserHiker) repository.getUsersCache().getUser(hiker.getUserId());

        // Once checkins is set, a later call only refreshes the hiker and leaves the list and
        // adapter as they are.
        if (checkins == null) {
            totalCount = repository.getCheckinsCount(hiker);
            // Passes null as the last check-in, while loadMoreCheckins passes the last shown one
            // to get the next page.
            checkins = repository.getCheckins(hiker, null, 5);
            adapter = new CheckinsAdapter(ItemViewAllCheckinItemCompact::new, hiker);
            adapter.setListener(itemListener);
            listView.setAdapter(adapter);
            adapter.setItems(checkins);

            updateLoadMoreVisibility();
        }
    }

    private void loadMoreCheckins() {
        // Example: totalCount 12 with 5 shown goes on to fetch; with 12 shown it returns without a
        // request.
        if (checkins == null || checkins.size() >= totalCount) {
            return;
        }

        Checkin2 lastCheckin = null;
        if (checkins.size() > 0) {
            lastCheckin = checkins.get(checkins.size() - 1);
        }

        // The last shown check-in serves as the paging cursor, e.g. with 10 shown the 10th item is
        // passed and up to 5 more are asked for.
        ArrayList<Checkin2> nextPage = repository.getCheckins(hiker, lastCheckin, 5);
        if (nextPage.size() == 0) {
            // Nothing more to load: cap the total at what is already shown
            totalCount = checkins != null ? checkins.size() : 0;
        }

        // An empty page leaves the size unchanged, and because totalCount was just lowered to that
        // size the button is hidden below.
        checkins.addAll(nextPage);
        adapter.setItems(checkins);

        updateLoadMoreVisibility();
    }

    private void updateLoadMoreVisibility() {
        // Example: total 12 and 10 shown gives 2, so the button shows; 12 shown gives 0 and a
        // negative result also hides it.
        int nextCount = totalCount - (checkins == null ? 0 : checkins.size());
        if (nextCount > 0) {
            loadMoreButton.setVisibility(View.VISIBLE);
            loadMoreButtonTitle.setVisibility(View.VISIBLE);
        } else {
            loadMoreButton.setVisibility(View.GONE);
            loadMoreButtonTitle.setVisibility(View.GONE);
        }
    }

    public static FragmentHikerCheckins newInstance(UserHiker hiker) {
        FragmentHikerCheckins ret = new FragmentHikerCheckins();
        Bundle args = new Bundle();
        // The key holds the whole wrapped UserHiker, not just an id; onInitViews reads it back
        // under the same key.
        args.putParcelable("hikerUserId", Parcels.wrap(hiker));
        ret.setArguments(args);
        return ret;
    }

    @Override
    protected void onInitViews(ViewGroup root) {
        itemListener = new CheckinItemListener(this);
        hiker = Parcels.unwrap(getArguments().getParcelable("hikerUserId"));

        LinearLayoutManager lm = new LinearLayoutManager(getContext());
        listView.setLayoutManager(lm);

        loadMoreButton.setOnClickListener(this::onLoadMoreClick);

        // Replaces the unwrapped argument with the cached user of the same id before the first
        // load.
        hiker = (UserHiker) repository.getUsersCache().getUser(hiker.getUserId());
        loadInitialCheckins();
    }
}
