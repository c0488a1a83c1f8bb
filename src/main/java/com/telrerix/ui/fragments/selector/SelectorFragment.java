package com.telrerix.ui.fragments.selector;

import com.telrerix.ui.base.BaseFragment;

/**
 * A page of the route selector. It holds the selector's presenter and shows what the presenter
 * has again on refresh().
 */
public abstract class SelectorFragment extends BaseFragment {

    protected SelectorPresenter presenter;

    public void setPresenter(SelectorPresenter presenter) {
        this.presenter = presenter;
    }

    public SelectorPresenter getPresenter() {
        return presenter;
    }

    public abstract void refresh();
}
