/*
 * Shows the list of older apps through OldAppsAdapter, with a back link that calls toggleOldApps
 * on the presenter. Call setPresenter before setupViews, because the adapter is built with the
 * presenter field as it stands at that moment.
 */
package com.telrerix.ui.fragments.selector;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.ui.fragments.BaseContentFragment;

public class FragmentOldAppsList extends BaseContentFragment {

    @BindView(R.id.header)
    protected TextView header;

    @BindView(R.id.subheader)
    protected TextView subheader;

    @BindView(R.id.recyclerView)
    protected RecyclerView recyclerView;

    @BindView(R.id.actionLink)
    protected TextView actionLink;

    private RecyclerView.LayoutManager layoutManager;
    private RecyclerView.Adapter adapter;

    private SelectorPresenter presenter;

    public FragmentOldAppsList() {
        setLayoutResource(R.layout.layout_apps_list);
    }

    private void onBackClick(View view) {
        presenter.toggleOldApps();
    }

    @Override
    protected void setupViews(ViewGroup parent) {
        // The layout manager and adapter are made again each time the view is set up.
        layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);

        adapter = new OldAppsAdapter(getContext(), presenter);
        recyclerView.setAdapter(adapter);

        // The action link serves as the back control, and its text is set here.
        actionLink.setText(R.string.back);
        actionLink.setOnClickListener(v -> onBackClick(v));
    }

    public void setPresenter(SelectorPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
    }
}
