/*
 * RecyclerView adapter for the hikers and followers lists; it starts with an empty result set and
 * redraws fully on setItems. Each row shows the name and an avatar loaded through an image loader
 * that crops to a circle, and a tap reports the row's user if a listener is set. The map button
 * appears only when a presenter is set, the user is a follower type and the repository finds a
 * latest check-in; tapping it hands that one check-in to the presenter to show on the map.
 */
package com.telrerix.ui.fragments.social;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import b.c.a.ImageLoader;

import com.telrerix.R;
import com.telrerix.data.social.UserSearchResult;
import com.telrerix.internals.model.Checkin;
import com.telrerix.internals.model.User2;
import com.telrerix.internals.model.UserFollower;
import com.telrerix.ui.common.ProfileImageLoader;

/**
 * Rows of a hikers or followers list: avatar and name; a tap on the row reports its user. A user
 * with a latest check-in also gets a map button, which shows that check-in through the presenter.
 */
public class RelationsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnItemClickListener {
        void onItemClick(User2 user);
    }

    private final Context context;
    private final ImageLoader imageLoader;
    /**
     * Starts empty rather than null, so the list can bind before setItems; getItemCount still
     * treats null as zero rows.
     */
    private UserSearchResult items = new UserSearchResult();
    private OnItemClickListener onItemClickListener;
    private CheckinItemListener listener;

    public RelationsAdapter(Context context) {
        this.context = context;
        this.imageLoader = new ImageLoader.Builder(context).transform(new CircleTransformation()).build();
    }

    public void setItems(UserSearchResult items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setListener(CheckinItemListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(context).inflate(R.layout.item_social_relation, parent, false);
        // The anonymous subclass is needed because RecyclerView.ViewHolder is abstract; row views
        // are looked up by id on each bind.
        return new RecyclerView.ViewHolder(row) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        User2 user = items.get(position);
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.nameTextView)).setText(user.getUserInfo().getFinalName());
        ProfileImageLoader.loadAvatar(context, imageLoader, user.getUserInfo(), row.findViewById(R.id.avatarImageView));
        row.setOnClickListener(v -> {
            if (onItemClickListener != null) {
                onItemClickListener.onItemClick(user);
            }
        });

        ImageView mapButton = row.findViewById(R.id.showOnMapButton);
        // latest is null, and the button hidden, when no presenter is set, when the user is not a
        // UserFollower, or when no check-in is found.
        Checkin latest = listener != null && user instanceof UserFollower
                ? listener.getSocialRepository().getLatestCheckin((UserFollower) user) : null;
        // Visibility is set on every bind because rows are recycled, so a row never keeps the
        // previous user's button.
        mapButton.setVisibility(latest != null ? View.VISIBLE : View.GONE);
        mapButton.setOnClickListener(v -> listener.showCheckinOnMap((UserFollower) user, latest));
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
