package com.telrerix.ui.fragments.selector;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrerix.R;
import com.telrerix.internals.model.Route;
import com.telrerix.internals.model.RouteCollection;

/**
 * The routes of the selected bundle, as the route list shows routes; a row opens its details.
 */
public class BundleAdapter extends RecyclerView.Adapter<RouteListAdapter.ViewHolder> {
    private final SelectorPresenter presenter;
    private RouteCollection routes = new RouteCollection();

    public BundleAdapter(SelectorPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * The routes to list; the bundle they belong to is the page's current one.
     */
    public void setRoutes(RouteCollection routes, Route bundle) {
        this.routes = routes;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public RouteListAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RouteListAdapter.ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.selector_route_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RouteListAdapter.ViewHolder holder, int position) {
        Route route = routes.get(position);
        holder.bind(route);
        holder.itemView.setOnClickListener(v -> presenter.showRouteDetails(route, false));
    }

    @Override
    public int getItemCount() {
        return routes.size();
    }
}
