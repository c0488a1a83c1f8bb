/*
 * Lists the user's custom waypoints in a vertical RecyclerView and offers a sync toolbar item
 * while the adapter reports that syncing is needed. onViewCreated gets the profile repository from
 * appContext, registers reloadAction, sets the layout manager and builds the list; onDestroyView
 * replaces the registration with null. An empty waypoint list creates no adapter and instead shows
 * a message whose callback navigates back. Reloads hand the repository's current waypoints to the
 * existing adapter.
 */
package com.telrerix.ui.fragments.userprofile;

import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.internals.model.WaypointCustom;
import com.telrerix.ui.dialogs.MessageDialogs;

import java.util.List;

/**
 * Custom waypoints screen
 */
public class FragmentUserProfileCustomWaypoints extends BaseToolbarFragment  {

    @BindView(R.id.listView)
    protected RecyclerView listView;

    private RecyclerView.LayoutManager layoutManager;
    private CommentActionController profileRepository;
    private CustomWaypointsAdapter adapter;
    /**
     * Shared by the adapter and the repository registration, so both trigger the same reloadData.
     */
    private Runnable reloadAction;

    public FragmentUserProfileCustomWaypoints() {
        reloadAction = () -> reloadData();
        setLayoutResource(R.layout.fragment_recycler_view);
    }

    private void reloadData(){
        // Reloads are dropped while no adapter exists, for example after an empty list at setup.
        if(adapter == null) return;
        adapter.setItems(profileRepository.getCustomWaypoints());
        // Refreshes the action bar so the sync item can follow the adapter's new state.
        getActionBar().invalidate();
    }

    private void setupList(){
        List<WaypointCustom> items = profileRepository.getCustomWaypoints();
        if(items.size() == 0){
            MessageDialogs.showHtmlMessage(getContext(), null, getString(R.string.no_user_waypoints), ()-> navigateBack() );
            return;
        }

        adapter = new CustomWaypointsAdapter(profileRepository, items, reloadAction);
        listView.setAdapter(adapter);
    }

    private void navigateBack(){
        getActivity().onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(adapter != null && adapter.isSyncNeeded()) {
            // Id 1 links this item to the check in onToolbarItemSelected.
            MenuItem item = menu.add(Menu.NONE, 1, 0, R.string.synchronization);
            item.setIcon(R.drawable.ic_downloading).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
        return true;
    }

    @Override
    public boolean onToolbarItemSelected(MenuItem item) {
        // Requiring an adapter stops id 1 from starting a sync on a screen that never built its
        // list.
        if(adapter != null && item.getItemId() == 1){
            profileRepository.synchronize();
            return true;
        }
        return false;
    }

    @Override
    protected void onViewCreated(ViewGroup rootLayout) {
        profileRepository = appContext.getProfileRepository();
        profileRepository.registerReloadAction(reloadAction);

        layoutManager = new LinearLayoutManager(getContext());
        listView.setLayoutManager(layoutManager);

        setupList();
    }

    @Override
    public void onDestroyView() {
        profileRepository.registerReloadAction(null);
        super.onDestroyView();
    }

    @Override
    protected void setupToolbar() {
        setTitleRes(R.string.custom_waypoints);
    }
}
