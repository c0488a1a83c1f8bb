package com.telrerix.ui.fragments.list;

import android.view.ViewGroup;
import android.widget.TextView;

import com.telrerix.R;
import com.telrerix.ui.fragments.BaseContentFragment;

/**
 * The list page of the main screen: a plain page saying which page it is.
 */
public class FragmentListRoot extends BaseContentFragment {

    public FragmentListRoot() {
        setLayoutResId(R.layout.fragment_page);
    }

    @Override
    protected void setupViews(ViewGroup parent) {
        ((TextView) parent.findViewById(R.id.pageTitle)).setText(R.string.page_list);
    }
}
