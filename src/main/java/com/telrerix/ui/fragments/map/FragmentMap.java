package com.telrerix.ui.fragments.map;

import android.view.ViewGroup;
import android.widget.TextView;

import com.telrerix.R;
import com.telrerix.ui.fragments.BaseContentFragment;

/**
 * The map page of the main screen. The map renderer is not rebuilt in this project: the page is a
 * plain stand-in that says which page it is.
 */
public class FragmentMap extends BaseContentFragment {

    public FragmentMap() {
        setLayoutResId(R.layout.fragment_page);
    }

    @Override
    protected void setupViews(ViewGroup parent) {
        ((TextView) parent.findViewById(R.id.pageTitle)).setText(R.string.page_map);
    }
}
