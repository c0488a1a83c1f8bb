/*
 * Shows one purchasable route bundle as a pager page: the route is looked up by the key stored in
 * its arguments, and its title, description, and price or purchase state fill the card. Create it
 * through newInstance, since refresh reads the "routeId" argument. Call setPresenter before any
 * click, because both button handlers forward to the presenter.
 */
package com.telrerix.ui.fragments.selector;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.app.AppGraph;
import com.telrerix.data.purchases.PurchaseRepository;
import com.telrerix.internals.model.Route;
import com.telrerix.ui.base.BaseFragment;

public class FragmentBundle extends BaseFragment {

    @BindView(R.id.rootView)
    ViewGroup rootView;

    @BindView(R.id.readMoreLink)
    TextView readMoreLink;

    @BindView(R.id.priceTextView)
    TextView priceTextView;
    @BindView(R.id.titleTextView)
    AppCompatTextView titleTextView;
    @BindView(R.id.descriptionTextView)
    TextView descriptionTextView;
    @BindView(R.id.buyButton)
    Button buyButton;

    /**
     * Read again from the route store on every refresh, so the card follows purchase and download
     * changes.
     */
    private Route route;

    private SelectorPresenter presenter;

    private PurchaseRepository repository;

    public FragmentBundle() {
        setLayoutResource(R.layout.selector_bundle_item);
    }

    private void onReadMoreClick(View view) {
        presenter.showRouteDetails(route, false);
    }

    /**
     * Buy and load forward the same call; only the button text tells them apart.
     */
    private void onBuyClick(View view) {
        presenter.buyOrLoadRoute(route);
    }

    private void onLoadClick(View view) {
        presenter.buyOrLoadRoute(route);
    }

    public static FragmentBundle newInstance(Route route) {
        FragmentBundle fragment = new FragmentBundle();
        Bundle args = new Bundle();
        // Only the key is stored, not the route, so refresh looks the route up again in the store.
        args.putString("routeId", route.getKey());
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void setupViews(ViewGroup parent) {
        refresh();

        readMoreLink.setOnClickListener(v -> onReadMoreClick(v));
        buyButton.setOnClickListener(v -> onBuyClick(v));
    }

    public void setPresenter(SelectorPresenter presenter) {
        this.presenter = presenter;
    }

    public void refresh() {
        repository = AppGraph.getInstance().getPurchaseRepository();
        route = repository.getRouteStore().findByKey(getArguments().getString("routeId"));

        titleTextView.setText(route.getTitle());

        // There are three states. Not purchased shows the price and a Buy button. Purchased but
        // not downloaded shows the purchased text and a Load button. Purchased and downloaded
        // hides the button.
        String priceText;
        if (route.isPurchased()) {
            priceText = getContext().getString(R.string.purchased);
            if (route.isDownloaded()) {
                buyButton.setVisibility(View.GONE);
            } else {
                buyButton.setVisibility(View.VISIBLE);
                buyButton.setText(getString(R.string.load));
                buyButton.setOnClickListener(v -> onLoadClick(v));
            }
        } else {
            buyButton.setVisibility(View.VISIBLE);
            buyButton.setText(getString(R.string.buy));
            priceText = route.getPrice();
        }
        priceTextView.setText(priceText);
        descriptionTextView.setText(route.getDescription());
    }
}
