/*
 * Lists check-ins from the check-ins manager in a RecyclerView and offers a sync action and a map
 * view. loadCheckIns observes the manager's data, and onCheckInsLoaded builds the adapter on the
 * first load and updates it afterwards. The same refreshCallback is given to the manager as its
 * change listener and to the adapter, so either can start a reload. An empty result shows a
 * message, then leaves the screen.
 */
package com.telrerix.ui.fragments.userprofile;

import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import com.telrerix.R;
import com.telrerix.data.social.CheckinPage;
import com.telrerix.ui.dialogs.MessageDialogs;
import com.telrerix.ui.fragments.social.CheckinItemListener;

/***
 *
 * Display checkins of a user
 *
 ***/
public class FragmentUserProfileCheckIns extends BaseToolbarFragment {

    @BindView(R.id.list) protected RecyclerView listView;

    private CheckInsAdapter adapter;
    private CommentActionController checkInsManager;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * One shared Runnable, so the listener set in setupViews and cleared in onDestroyView is the
     * same one the adapter holds.
     */
    private Runnable refreshCallback = () -> loadCheckIns();

    // no data : close fragment
    private void goBack() {
        getActivity().onBackPressed();
    }

    private void onCheckInsLoaded(CheckinPage checkins) {
        hideProgress();
        // Null and empty pages are handled the same way, and dismissing the message goes back.
        if ((checkins == null) || (checkins.size() == 0)) {
            // no checkins : ask user to go back
            MessageDialogs.showHtmlMessage(getContext(), null, getString(R.string.no_user_checkins), () -> {
                goBack();
            });
        } else {
            if (adapter != null) {
                // update adapter
                adapter.update(checkins);
            } else {
                // new adapter : create
                adapter = new CheckInsAdapter(checkInsManager, new CheckinItemListener(this), checkins, refreshCallback);
                listView.setAdapter(adapter);
            }
            // Rebuilds the menu so onCreateOptionsMenu sees the adapter's current needsSync state.
            getActionBarController().refreshMenu();
        }
    }

    public FragmentUserProfileCheckIns() {
        setLayoutResource(R.layout.fragment_private_checkins);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        // sync checkins if needed
        if ((adapter != null) && (adapter.needsSync())) {
            menu.add(Menu.NONE, 1, Menu.NONE, R.string.synchronization)
                .setIcon(R.drawable.ic_downloading)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }

        return true;
    }

    @Override
    public boolean onMenuItemSelected(MenuItem item) {
        // Before the first load there is no adapter, so no item is handled.
        if (adapter == null) return false;

        switch (item.getItemId()) {
            case 1:
                checkInsManager.synchronize();
                return true;

        }
        return false;
    }

    @Override
    protected void setupViews(ViewGroup container) {

        // get check-ins manager
        checkInsManager = AppContext.getCheckInsManager();
        checkInsManager.setOnChangedListener(refreshCallback);

        // create layout manager
        layoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(layoutManager);

        loadCheckIns();
    }

    @Override
    public void onDestroyView() {
        // Cleared so the manager no longer calls back into a fragment whose view is gone.
        checkInsManager.setOnChangedListener(null);
        super.onDestroyView();
    }

    @OnClick(R.id.showOnMapItem) void onShowOnMapClick() {
        checkInsManager.showOnMap();
    }

    public void loadCheckIns() {
        // show progress
        showProgress();

        // load checkins
        checkInsManager.getCheckIns().observe(getViewLifecycleOwner(), result -> {
            onCheckInsLoaded(result);
        });

    }

    @Override
    protected void setupActionBar() {
        setToolbarTitle(R.string.my_checkins);
    }

}
