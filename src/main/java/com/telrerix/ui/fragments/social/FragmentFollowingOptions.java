/*
 * Social settings screen for a followed hiker, holding one switch for whether the hiker shows on
 * the map. The switch starts from the repository's stored visibility, and each toggle writes the
 * new value to the repository and then tells the changed listener.
 */
package com.telrerix.ui.fragments.social;

import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.internals.model.User2;
import com.telrerix.internals.model.UserHiker;

/**
 * Social settings for a hiker the user follows: whether the hiker shows on the map.
 */
public class FragmentFollowingOptions extends FragmentRelationOptions {

    @BindView(R.id.showOnMapSwitch)
    protected SwitchCompat showOnMapSwitch;

    private UserHiker hiker;

    public FragmentFollowingOptions() {
        setLayoutId(R.layout.fragment_following_options);
    }

    public static FragmentFollowingOptions newInstance(User2 user) {
        return withUser(new FragmentFollowingOptions(), user);
    }

    private void onShowOnMapChanged(CompoundButton button, boolean checked) {
        repository.setHikerVisibility(hiker, checked, true);
        notifyChanged();
    }

    @Override
    protected void onInitViews(ViewGroup root) {
        hiker = getUser();
        // The initial value is set before the listener is attached, so setting it does not trigger
        // a write.
        showOnMapSwitch.setChecked(repository.isHikerVisible(hiker));
        showOnMapSwitch.setOnCheckedChangeListener(this::onShowOnMapChanged);
    }
}
