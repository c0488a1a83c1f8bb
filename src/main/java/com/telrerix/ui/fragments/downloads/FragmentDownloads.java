/*
 * Lists the titles of the routes the route store reports as downloaded, in the store's order, and
 * shows emptyView in place of the list when there are none.
 */
package com.telrerix.ui.fragments.downloads;

import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.app.AppGraph;
import com.telrerix.internals.model.Route;
import com.telrerix.ui.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The downloaded routes, by title.
 */
public class FragmentDownloads extends BaseFragment {

    @BindView(R.id.downloadsList)
    protected ListView downloadsList;

    @BindView(R.id.emptyView)
    protected TextView emptyView;

    public FragmentDownloads() {
        setLayoutResource(R.layout.fragment_downloads);
    }

    public static FragmentDownloads newInstance() {
        return new FragmentDownloads();
    }

    @Override
    protected void setupViews(ViewGroup parent) {
        // The titles are copied once, while the views are set up, so a route downloaded while this
        // page is open appears only when setupViews runs again.
        List<String> titles = new ArrayList<>();
        for (Route route : AppGraph.getInstance().getPurchaseRepository().getRouteStore().getDownloadedRoutes()) {
            titles.add(route.getTitle());
        }

        // Set before the adapter so that, with an empty titles list, the list hides itself and
        // emptyView shows instead.
        downloadsList.setEmptyView(emptyView);
        downloadsList.setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, titles));
    }

    @Override
    protected void configureActionBar() {
        setTitle(R.string.downloads_title);
    }
}
