/*
 * Lists the signed-in user's comments in a vertical RecyclerView with line dividers. A sync
 * toolbar item appears while the adapter reports that syncing is needed. onViewCreated takes the
 * profile repository from appContext, registers reloadAction with it, sets the layout manager and
 * then builds the list; onDestroyView registers null in its place. When there are no comments, no
 * adapter is created and a message is shown whose callback navigates back. Later reloads push the
 * repository's current comments into the same adapter.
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
 * User comments
 */
public class FragmentUserProfileComments extends BaseToolbarFragment  {

    @BindView(R.id.listView)
    protected RecyclerView listView;

    private LinearLayoutManager layoutManager;
    private CommentActionController profileRepository;
    private UserContentAdapter adapter;
    /**
     * Built once in the constructor, so the instance registered with the repository is the same
     * one handed to the adapter.
     */
    private Runnable reloadAction;

    public FragmentUserProfileComments() {
        reloadAction = () -> reloadData();
        setLayoutResource(R.layout.fragment_recycler_view);
    }

    private void reloadData(){
        // While no adapter exists, reloads are ignored; this covers an empty list at setup and a
        // reload that arrives before setupList runs.
        if(adapter == null) return;
        adapter.setItems(profileRepository.getComments());
        // Refreshes the action bar so the sync item can follow the adapter's new state.
        getActionBar().invalidate();
    }

    private void setupList(){
        List comments = profileRepository.getComments();
        if(comments.size() == 0){
            MessageDialogs.showHtmlMessage(getContext(), null, getString(R.string.no_user_comments), ()-> navigateBack() );
            return;
        }

        adapter = new UserContentAdapter(profileRepository, comments, reloadAction);

        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getContext(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider_line));
        listView.addItemDecoration(dividerItemDecoration);
        listView.setAdapter(adapter);
    }

    private void navigateBack() {
        getActivity().onBackPressed();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        if(adapter != null && adapter.isSyncNeeded()) {
            // Id 1 is the value onToolbarItemSelected checks before it starts synchronization.
            MenuItem item = menu.add(Menu.NONE, 1, 0, R.string.synchronization);
            item.setIcon(R.drawable.ic_backup_white).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_WITH_TEXT);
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
        // Passing null replaces the registration made in onViewCreated, so the two calls stay
        // paired across each view lifecycle.
        profileRepository.registerReloadAction(null);
        super.onDestroyView();
    }

    @Override
    protected void setupToolbar() {
        setTitleRes(R.string.comments);
    }
}
