package com.telrerix.ui.fragments.social;

import android.os.Bundle;

import com.telrerix.R;
import com.telrerix.app.AppGraph;
import com.telrerix.data.social.SocialRepository;
import com.telrerix.internals.model.User2;
import com.telrerix.ui.base.BaseFragment;

import org.parceler.Parcels;

/**
 * The social settings of one relation, opened from the public profile's menu: the user comes in the
 * arguments, and the changed listener hears of each change.
 */
abstract class FragmentRelationOptions extends BaseFragment {

    protected final SocialRepository repository = AppGraph.getInstance().getSocialRepository();
    private Runnable onChangedListener;

    static <T extends FragmentRelationOptions> T withUser(T fragment, User2 user) {
        Bundle args = new Bundle();
        args.putParcelable("User", Parcels.wrap(user));
        fragment.setArguments(args);
        return fragment;
    }

    protected <T extends User2> T getUser() {
        return Parcels.unwrap(getArguments().getParcelable("User"));
    }

    public void setOnChangedListener(Runnable listener) {
        this.onChangedListener = listener;
    }

    protected void notifyChanged() {
        if (onChangedListener != null) {
            onChangedListener.run();
        }
    }

    @Override
    protected void setupToolbar() {
        setTitle(R.string.social_settings);
    }
}
