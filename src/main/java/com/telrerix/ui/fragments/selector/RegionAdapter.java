/*
 * Lists the regions, starting from the presenter's list at construction and replaced through
 * setRegions, each row with title and description. Tapping a row asks the presenter to open that
 * region's routes.
 */
package com.telrerix.ui.fragments.selector;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrerix.R;
import com.telrerix.internals.model.Region;

import java.util.List;

/**
 * The regions, by title and description; a region opens its routes.
 */
public class RegionAdapter extends RecyclerView.Adapter<RegionAdapter.ViewHolder> {
    private final LayoutInflater inflater;
    private final SelectorPresenter presenter;
    private List<Region> regions;

    public RegionAdapter(Context context, SelectorPresenter presenter) {
        inflater = LayoutInflater.from(context);
        this.presenter = presenter;
        regions = presenter.getRegions();
    }

    /**
     * Every row is redrawn, since the new list is not compared with the old one.
     */
    public void setRegions(List<Region> regions) {
        this.regions = regions;
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.selector_region_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        Region region = regions.get(position);
        holder.titleTextView.setText(region.getTitle());
        holder.descriptionTextView.setText(region.getDescription());
        // A null route and false leave the routes page unscrolled and unhighlighted; showRegion
        // also records the region as selected, and puts the region list beneath first when the
        // back stack is empty.
        holder.itemView.setOnClickListener(v -> presenter.showRegion(region, null, false));
    }

    @Override
    public int getItemCount() {
        // The list is read directly, so setRegions given null would make this throw.
        return regions.size();
    }

    /**
     * Looks up both text views once per row view, so binding only sets text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView titleTextView;
        final TextView descriptionTextView;

        ViewHolder(View view) {
            super(view);
            titleTextView = view.findViewById(R.id.titleTextView);
            descriptionTextView = view.findViewById(R.id.descriptionTextView);
        }
    }
}
