package com.telrerix.ui.fragments.chart;

import android.view.ViewGroup;
import android.widget.TextView;

import com.telrerix.R;
import com.telrerix.ui.fragments.BaseContentFragment;

/**
 * The elevation chart page of the main screen. The elevation renderer is not rebuilt in this
 * project: the page is a plain stand-in that says which page it is.
 */
public class FragmentChart extends BaseContentFragment {

    public FragmentChart() {
        setLayoutResId(R.layout.fragment_page);
    }

    @Override
    protected void setupViews(ViewGroup parent) {
        ((TextView) parent.findViewById(R.id.pageTitle)).setText(R.string.page_chart);
    }
}
