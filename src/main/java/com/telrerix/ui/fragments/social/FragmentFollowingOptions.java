package com.telrerix.ui.fragments.social;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.appcompat.widget.SwitchCompat;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.app.AppGraph;
import com.telrerix.data.social.SocialRepository;
import com.telrerix.internals.model.User2;
import com.telrerix.internals.model.UserHiker;
import com.telrerix.ui.base.BaseFragment;

import org.parceler.Parcels;

/**
 * Social settings for a hiker the user follows: whether the hiker shows on the map.
 */
public class FragmentFollowingOptions extends BaseFragment {

    @BindView(R.id.showOnMapSwitch)
    protected SwitchCompat showOnMapSwitch;

    private UserHiker hiker;
    private Runnable onChangedListener;
    private final SocialRepository repository = AppGraph.getInstance().getSocialRepository();

    public FragmentFollowingOptions() {
        setLayoutId(R.layout.fragment_following_options);
    }

    public static FragmentFollowingOptions newInstance(User2 user) {
        FragmentFollowingOptions f = new FragmentFollowingOptions();
        Bundle args = new Bundle();
        args.putParcelable("User", Parcels.wrap(user));
        f.setArguments(args);
        return f;
    }

    /**
     * Called after each change of the settings.
     */
    public void setOnChangedListener(Runnable listener) {
        this.onChangedListener = listener;
    }

    private void onShowOnMapChanged(CompoundButton button, boolean checked) {
        repository.setHikerVisibility(hiker, checked, true);
        if (onChangedListener != null) {
            onChangedListener.run();
        }
    }

    @Override
    protected void onInitViews(ViewGroup root) {
        hiker = Parcels.unwrap(getArguments().getParcelable("User"));
        showOnMapSwitch.setChecked(repository.isHikerVisible(hiker));
        showOnMapSwitch.setOnCheckedChangeListener(this::onShowOnMapChanged);
    }

    @Override
    protected void setupToolbar() {
        setTitle(R.string.social_settings);
    }
}
