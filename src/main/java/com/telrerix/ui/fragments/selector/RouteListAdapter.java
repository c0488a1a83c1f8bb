/*
 * Lists routes by title and price text, tints at most one position with a translucent theme
 * colour, and opens a route's details on tap. findPosition turns a route id into a position that a
 * caller can pass to highlight. Both work on the current list, so after setRoutes a position found
 * earlier may point at another route. BundleAdapter reuses its ViewHolder, and with it priceText.
 */
package com.telrerix.ui.fragments.selector;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.graphics.ColorUtils;
import androidx.recyclerview.widget.RecyclerView;

import com.telrerix.R;
import com.telrerix.internals.model.Route;
import com.telrerix.internals.model.RouteCollection;

/**
 * A region's single routes, each by title and price, or "purchased"; a route opens its details.
 * One row may be highlighted.
 */
public class RouteListAdapter extends RecyclerView.Adapter<RouteListAdapter.ViewHolder> {
    private final Context context;
    private final SelectorPresenter presenter;
    /**
     * Starts empty, not null, so getItemCount and findPosition work before setRoutes.
     */
    private RouteCollection routes = new RouteCollection();
    /**
     * -1 matches no position, so no row is tinted until highlight is called.
     */
    private int highlighted = -1;

    public RouteListAdapter(Context context, SelectorPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
    }

    public void setRoutes(RouteCollection routes) {
        this.routes = routes;
        notifyDataSetChanged();
    }

    /**
     * The position of the route with that id, or -1.
     */
    public int findPosition(long routeId) {
        // A linear scan by id; if two routes share an id, the first wins.
        for (int i = 0; i < routes.size(); i++) {
            if (routes.get(i).getId() == routeId) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Any int is taken; one outside the list tints nothing. Every row is redrawn because the row
     * tinted before must lose its colour.
     */
    public void highlight(int position) {
        highlighted = position;
        notifyDataSetChanged();
    }

    /**
     * "Purchased" for a purchased route, else its price.
     */
    static String priceText(Context context, Route route) {
        // Called by the shared ViewHolder, so the route list and the bundle list show the same
        // text for the same route.
        return route.isPurchased() ? context.getString(R.string.purchased) : route.getPrice();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.selector_route_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Route route = routes.get(position);
        holder.bind(route);
        // The theme colour at alpha 0x40, that is 64 of 255, about a quarter opaque.
        int highlight = ColorUtils.setAlphaComponent(ContextCompat.getColor(context, R.color.themeColor), 0x40);
        // Both branches set the background, so a recycled row that was tinted goes back to
        // transparent.
        holder.itemView.setBackgroundColor(position == highlighted ? highlight : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(v -> presenter.showRouteDetails(route, false));
    }

    @Override
    public int getItemCount() {
        return routes.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView titleTextView;
        final TextView priceTextView;

        ViewHolder(View view) {
            super(view);
            titleTextView = view.findViewById(R.id.titleTextView);
            priceTextView = view.findViewById(R.id.priceTextView);
        }

        void bind(Route route) {
            titleTextView.setText(route.getTitle());
            priceTextView.setText(priceText(itemView.getContext(), route));
        }
    }
}
