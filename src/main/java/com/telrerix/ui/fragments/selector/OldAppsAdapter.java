/*
 * Shows the presenter's old apps, one title row each, and passes a tapped app back to the
 * presenter to open its store page.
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
import com.telrerix.data.purchases.OldApp;

import java.util.List;

/**
 * The older apps of the catalogue; an app opens its store page.
 */
public class OldAppsAdapter extends RecyclerView.Adapter<OldAppsAdapter.ViewHolder> {
    private final LayoutInflater inflater;
    private final SelectorPresenter presenter;
    private final List<OldApp> apps;

    public OldAppsAdapter(Context context, SelectorPresenter presenter) {
        inflater = LayoutInflater.from(context);
        this.presenter = presenter;
        // Read once, here; the adapter keeps this list object and has no way to be given another.
        apps = presenter.getOldApps();
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(inflater.inflate(R.layout.selector_old_app_row, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        OldApp app = apps.get(position);
        holder.titleTextView.setText(app.getTitle());
        // Set again on every bind, so a recycled row opens the app it now shows.
        holder.itemView.setOnClickListener(v -> presenter.openOldApp(app));
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * Looks up the title view once per row view, so binding only sets text.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView titleTextView;

        ViewHolder(View view) {
            super(view);
            titleTextView = view.findViewById(R.id.titleTextView);
        }
    }
}
