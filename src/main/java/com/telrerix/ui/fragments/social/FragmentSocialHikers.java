/*
 * Social page listing the hikers the user follows on top of the shared page base: it supplies the
 * pending hiker invitations and the followed hikers from the data store, the page's texts, and the
 * add and select actions. The add button opens the follow-a-hiker screen wired to the shared
 * presenter, and a selected hiker opens their public profile.
 */
package com.telrerix.ui.fragments.social;

import android.view.ViewGroup;
import android.widget.TextView;

import com.telrerix.R;
import com.telrerix.data.social.PendingRelationList;
import com.telrerix.data.social.UserSearchResult;
import com.telrerix.internals.model.User2;

/**
 * The people the user follows, with the invitations to follow someone above them.
 */
public class FragmentSocialHikers extends FragmentSocialPageBase {

    public FragmentSocialHikers() {
        setLayoutResource(R.layout.fragment_social_page);
    }

    @Override
    protected void setupViews(ViewGroup rootContainer) {
        super.setupViews(rootContainer);
        searchPrompt.setText(R.string.social_hikers_search_prompt);
        ((TextView) emptyStateView).setText(R.string.social_hikers_empty);
    }

    @Override
    protected void configureActionBar() {
        super.configureActionBar();
        setTitle(getResources().getQuantityString(R.plurals.sp_hikers, 2));
    }

    @Override
    public void refreshData() {
        super.refreshData();
        int count = getRelationItems().size();
        // The count comes from a fresh list built from the data store after the base redraws, and
        // the word's form follows it: 1 picks the singular, 3 the plural.
        listCounterTextView.setText(count + " " + getResources().getQuantityString(R.plurals.sp_hikers, count));
    }

    @Override
    protected PendingRelationList getPendingRelations() {
        return getDataStore().getPendingRelations().getPendingHikers();
    }

    @Override
    protected UserSearchResult getRelationItems() {
        return new UserSearchResult(getDataStore().getHikers());
    }

    @Override
    protected void onAddClick() {
        FragmentInvitationFollowHiker f = new FragmentInvitationFollowHiker();
        f.setListener(getPresenter());

        getNavigator().showFragment(f);
    }

    @Override
    protected void onRelationSelected(User2 user) {
        getNavigator().showFragment(FragmentPublicProfile.newInstance(user, 4));
    }
}
