/*
 * Social page listing the user's followers on top of the shared page base: it supplies the pending
 * follower requests and the follower list from the data store, the page's texts, and the add and
 * select actions. The add button opens the invite screen wired to the shared presenter, and a
 * selected follower opens their public profile.
 */
package com.telrerix.ui.fragments.social;

import android.view.ViewGroup;
import android.widget.TextView;

import com.telrerix.R;
import com.telrerix.data.social.PendingRelationList;
import com.telrerix.data.social.UserSearchResult;
import com.telrerix.internals.model.User2;

/**
 * The people who follow the user, with the requests to follow the user above them.
 */
public class FragmentSocialFollowers extends FragmentSocialPageBase {

    public FragmentSocialFollowers() {
        setLayoutResource(R.layout.fragment_social_page);
    }

    @Override
    protected void setupViews(ViewGroup rootContainer) {
        super.setupViews(rootContainer);
        searchPrompt.setText(R.string.social_followers_search_prompt);
        ((TextView) emptyStateView).setText(R.string.social_followers_empty);
    }

    @Override
    protected void configureActionBar() {
        super.configureActionBar();
        // Quantity 2 picks the plural form of the word for the title.
        setTitle(getResources().getQuantityString(R.plurals.sp_followers, 2));
    }

    @Override
    public void refreshData() {
        super.refreshData();
        int count = getRelationItems().size();
        // The count comes from a fresh list built from the data store after the base redraws, and
        // the word's form follows it: 1 picks the singular, 5 the plural.
        listCounterTextView.setText(count + " " + getResources().getQuantityString(R.plurals.sp_followers, count));
    }

    @Override
    protected PendingRelationList getPendingRelations() {
        return getDataStore().getPendingRelations().getPendingFollowers();
    }

    @Override
    protected UserSearchResult getRelationItems() {
        return new UserSearchResult(getDataStore().getFollowers());
    }

    @Override
    protected void onAddClick() {
        FragmentInvitationNewInvite f = new FragmentInvitationNewInvite();
        f.setListener(getPresenter());

        getNavigator().showFragment(f);
    }

    @Override
    protected void onRelationSelected(User2 user) {
        getNavigator().showFragment(FragmentPublicProfile.newInstance(user, 3));
    }
}
