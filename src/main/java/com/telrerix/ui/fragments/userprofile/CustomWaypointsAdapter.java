/*
 * Lists the user's custom waypoints in a RecyclerView, one row each with name, route, description
 * and date. On every bind it looks up the waypoint's route by id through the
 * CommentActionController, so a route found later shows the next time that row is bound. setItems
 * swaps in a whole new list, and the controller answers whether edits still wait to be synced.
 */
package com.telrerix.ui.fragments.userprofile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrerix.R;
import com.telrerix.internals.model.Route;
import com.telrerix.internals.model.WaypointCustom;
import com.telrerix.utils.DateFormatter;

import java.util.List;

/**
 * The user's custom waypoints, one row each with its name, route, description and date.
 */
public class CustomWaypointsAdapter extends RecyclerView.Adapter<CustomWaypointsAdapter.ViewHolder> {
    private final CommentActionController controller;
    private List<WaypointCustom> items;

    public CustomWaypointsAdapter(CommentActionController controller, List<WaypointCustom> items, Runnable reloadAction) {
        this.controller = controller;
        this.items = items;
    }

    public void setItems(List<WaypointCustom> items) {
        this.items = items;
        // Every row is rebound, since the new list may differ anywhere.
        notifyDataSetChanged();
    }

    /**
     * True while the controller holds edits not yet sent to the server.
     */
    public boolean isSyncNeeded() {
        return controller.isSyncNeeded();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_waypoint_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        WaypointCustom waypoint = items.get(position);
        // The lookup runs on each bind, not once per list, so it always reflects the route store
        // at that moment.
        Route route = controller.findRoute(waypoint.getRouteId());
        holder.name.setText(waypoint.getWaypointDisplayName());
        // A route that is not found gets null text, which a TextView shows as empty, so the row
        // still binds.
        holder.route.setText(route != null ? route.getDisplayName() : null);
        holder.description.setText(waypoint.getDescription());
        // Formatted the same way as the dates on the check-in rows.
        holder.date.setText(DateFormatter.formatDate(waypoint.getDate()));
    }

    @Override
    public int getItemCount() {
        // A null list passed to the constructor or to setItems would throw here.
        return items.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView route;
        final TextView description;
        final TextView date;

        /**
         * All four views are found once per holder and then reused on every bind.
         */
        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.name);
            route = view.findViewById(R.id.route);
            description = view.findViewById(R.id.description);
            date = view.findViewById(R.id.date);
        }
    }
}
