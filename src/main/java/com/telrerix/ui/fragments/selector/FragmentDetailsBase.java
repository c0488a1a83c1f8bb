/*
 * Base for the selector's detail screens: it inflates the shared details layout, binds the common
 * views and wires the back arrow to the presenter's closeDetails. The action bar is hidden while
 * the screen is shown. When the "bar" argument is true, the bar is shown again as the view is
 * destroyed. Call setPresenter before the back arrow can be tapped.
 */
package com.telrerix.ui.fragments.selector;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.app.AppGraph;
import com.telrerix.data.settings.AppSettings;
import com.telrerix.ui.fragments.BaseContentFragment;

public abstract class FragmentDetailsBase extends BaseContentFragment {

    @BindView(R.id.titleTextView)
    protected TextView titleTextView;
    @BindView(R.id.descriptionTextView)
    protected TextView descriptionTextView;
    @BindView(R.id.infoTextView)
    protected TextView infoTextView;
    @BindView(R.id.photoImageView)
    protected ImageView photoImageView;
    @BindView(R.id.backImageView)
    protected ImageView backImageView;
    @BindView(R.id.actionButton)
    protected TextView actionButton;

    protected SelectorPresenter presenter;
    protected AppSettings settings;

    public FragmentDetailsBase() {
        setLayoutResource(R.layout.selector_details_layout);
        // Fetched once at construction and kept for subclasses.
        settings = AppGraph.getInstance().getAppSettings();
    }

    private void onBackClick(View view) {
        presenter.closeDetails();
    }

    @Override
    protected void setupViews(ViewGroup parent) {
        backImageView.setOnClickListener(v -> onBackClick(v));
    }

    public void setPresenter(SelectorPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void onCreate(Bundle savedState) {
        super.onCreate(savedState);
        // The instance survives configuration changes, so the presenter and settings set on it
        // stay in place.
        setRetainInstance(true);
    }

    @Override
    public void onDestroyView() {
        boolean changeActionBar = false;
        if (this.getArguments() != null) {
            changeActionBar = this.getArguments().getBoolean("bar");
        }

        if (changeActionBar) {
            getActionBarController().setVisible(true);
        }

        super.onDestroyView();
    }

    @Override
    protected void configureActionBar() {
        getActionBarController().setVisible(false);
    }
}
