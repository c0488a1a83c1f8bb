/*
 * Binds a CheckinPage of the user's own check-ins into RecyclerView rows showing the formatted
 * date and the location message. update replaces the whole page and redraws every row. When
 * attached, the adapter passes its list's context to the CommentActionController as that
 * controller's host. It also asks the controller whether edits still wait to be synced.
 */
package com.telrerix.ui.fragments.userprofile;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrerix.R;
import com.telrerix.data.social.CheckinPage;
import com.telrerix.internals.model.Checkin2;
import com.telrerix.ui.fragments.social.CheckinItemListener;
import com.telrerix.utils.DateFormatter;

/**
 * The user's own check-ins, one row each with its date and location text. The rows have no
 * actions; the listener and the refresh belong to the screen.
 */
public class CheckInsAdapter extends RecyclerView.Adapter<CheckInsAdapter.ViewHolder> {
    private final CommentActionController controller;
    private CheckinPage checkins;

    public CheckInsAdapter(CommentActionController controller, CheckinItemListener listener, CheckinPage checkins, Runnable refresh) {
        this.controller = controller;
        this.checkins = checkins;
    }

    public void update(CheckinPage checkins) {
        this.checkins = checkins;
        // Every row is rebound, since the new page may differ in size and at any position.
        notifyDataSetChanged();
    }

    /**
     * True while the controller holds edits not yet sent to the server.
     */
    public boolean needsSync() {
        return controller.isSyncNeeded();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // The controller casts this context to MainActivity, so the RecyclerView has to live in
        // that activity.
        controller.setHost(recyclerView.getContext());
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.profile_checkin_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        // position always lies within 0 to size minus 1 of the current page, because getItemCount
        // reports checkins.size().
        Checkin2 checkin = checkins.get(position);
        holder.date.setText(DateFormatter.formatDate(checkin.getDateCreated()));
        // The raw location message is shown with no coordinate fallback, so an empty message
        // leaves the location blank.
        holder.location.setText(checkin.getLocationMessage());
    }

    @Override
    public int getItemCount() {
        // A null page passed to the constructor or to update would throw here on the first count.
        return checkins.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView date;
        final TextView location;

        /**
         * Both views are found once per holder, so binding does not search the layout again.
         */
        ViewHolder(View view) {
            super(view);
            date = view.findViewById(R.id.date);
            location = view.findViewById(R.id.location);
        }
    }
}
