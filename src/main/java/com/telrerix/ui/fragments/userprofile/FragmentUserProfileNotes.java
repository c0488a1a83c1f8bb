/*
 * Lists the user's notes in a vertical RecyclerView with line dividers and offers a sync toolbar
 * item while the adapter reports that syncing is needed. onViewCreated takes the profile
 * repository from appContext, registers reloadAction, sets the layout manager and then builds the
 * list; onDestroyView registers null again. When the repository has no notes, no adapter is
 * created and a message appears whose callback navigates back. Later reloads put the repository's
 * current notes into the same adapter.
 */
package com.telrerix.ui.fragments.userprofile;

import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.ui.dialogs.MessageDialogs;

import java.util.List;

/**
 * Notes screen
 */
public class FragmentUserProfileNotes extends BaseToolbarFragment  {

    @BindView(R.id.listView)
    protected RecyclerView listView;

    private LinearLayoutManager layoutManager;
    private CommentActionController profileRepository;
    private UserContentAdapter adapter;
    /**
     * Created once in the constructor, so the adapter and the repository registration share one
     * callback instance.
     */
    private Runnable reloadAction;

    public FragmentUserProfileNotes(){
        reloadAction = () -> reloadData();
        setLayoutResource(R.layout.fragment_recycler_view);
    }

    private void reloadData(){
        // Reloads are ignored while no adapter exists, as after an empty note list at setup or
        // before setupList has run.
        if(adapter == null) return;
        adapter.setItems(profileRepository.getNotes());
        // Refreshes the action bar so the sync item can appear or disappear with the adapter's new
        // state.
        getActionBar().invalidate();
    }

    private void setupList(){
        List items = profileRepository.getNotes();
        if(items.size() == 0){
            MessageDialogs.showHtmlMessage(getContext(), null, getString(R.string.no_user_notes), ()-> navigateBack() );
            return;
        }

        adapter = new UserContentAdapter(profileRepository, items, reloadAction);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_line));
        listView.addItemDecoration(dividerItemDecoration);
        listView.setAdapter(adapter);
    }

    private void navigateBack(){
        getActivity().onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(adapter != null && adapter.isSyncNeeded()) {
            // Id 1 is what onToolbarItemSelected matches to call synchronize.
            MenuItem item = menu.add(Menu.NONE, 1, 0, R.string.synchronization);
            item.setIcon(R.drawable.ic_downloading).
                    setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
        }
        return true;
    }

    @Override
    public boolean onToolbarItemSelected(MenuItem item) {
        // The adapter check keeps id 1 inactive on a screen that never built its list.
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
        // Passing null undoes the registration from onViewCreated, so the two calls stay paired
        // across each view lifecycle.
        profileRepository.registerReloadAction(null);
        super.onDestroyView();
    }

    @Override
    protected void setupToolbar() {
        setTitleRes(R.string.notes);
    }
}
