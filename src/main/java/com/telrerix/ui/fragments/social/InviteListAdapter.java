/*
 * RecyclerView adapter for search results, inflating one row per user with avatar, name and a
 * relation action. The action label comes from the repository's relation state for that user in
 * the adapter's mode, read on each bind. The action listener takes no argument, so the tapped user
 * is stored in actionUser just before the listener runs, and the listener reads it back through
 * getActionUser. setResults swaps the whole result set and redraws every row.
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

import com.telrerix.R;
import com.telrerix.app.AppGraph;
import com.telrerix.data.social.SocialRepository;
import com.telrerix.data.social.UserSearchResult;
import com.telrerix.internals.model.User2;
import com.telrerix.ui.common.ProfileImageLoader;

/**
 * The users a search found, each with the action that fits the relation with them. Tapping the
 * action records its user (getActionUser) and calls the action listener; tapping the row calls the
 * user listener.
 */
public class InviteListAdapter extends RecyclerView.Adapter<InviteListAdapter.ViewHolder> {

    public interface OnUserClickListener {
        void onUserClick(User2 user);
    }

    private final Context context;
    /**
     * Decides both how the repository computes the relation state and whether the default label
     * reads invite or follow.
     */
    private final boolean inviteMode;
    private final SocialRepository repository = AppGraph.getInstance().getSocialRepository();
    private UserSearchResult results;
    /**
     * The user whose action was tapped last; null until the first tap, then kept until the next
     * one.
     */
    private User2 actionUser;
    private Runnable actionClickListener;
    private OnUserClickListener userClickListener;

    public InviteListAdapter(Context context, UserSearchResult results, boolean inviteMode) {
        this.context = context;
        this.results = results;
        this.inviteMode = inviteMode;
    }

    /**
     * Null clears the list.
     */
    public void setResults(UserSearchResult results) {
        this.results = results;
        notifyDataSetChanged();
    }

    public User2 getActionUser() {
        return actionUser;
    }

    public void setOnActionClickListener(Runnable listener) {
        this.actionClickListener = listener;
    }

    public void setOnUserClickListener(OnUserClickListener listener) {
        this.userClickListener = listener;
    }

    private int getActionText(User2 user) {
        // Each listed state maps to the label that undoes it; any other state falls to the
        // default, invite in invite mode and follow otherwise.
        switch (repository.getRelationState(user, inviteMode)) {
            case CancelInvite:
                return R.string.cancel_invite;
            case CancelRequest:
                return R.string.cancel_request;
            case Remove:
                return R.string.remove;
            case Unfollow:
                return R.string.unfollow;
            case Unblock:
                return R.string.unblock;
            default:
                return inviteMode ? R.string.invite : R.string.follow;
        }
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_invite_user, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        User2 user = results.get(position);
        ProfileImageLoader.loadAvatar(context, holder.avatarImageView, user.getUserInfo());
        holder.nameTextView.setText(user.getUserInfo().getFinalName());
        // The label is recomputed on each bind, so redrawing after a relation change shows the new
        // state.
        holder.actionTextView.setText(getActionText(user));

        holder.itemView.setOnClickListener(v -> userClickListener.onUserClick(user));
        holder.actionTextView.setOnClickListener(v -> {
            // Stored before run so the listener, which gets no argument, finds this row's user
            // through getActionUser.
            actionUser = user;
            actionClickListener.run();
        });
    }

    @Override
    public int getItemCount() {
        // A null result set counts as zero rows, which is how setResults(null) clears the list.
        return results == null ? 0 : results.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView avatarImageView;
        final TextView nameTextView;
        final TextView actionTextView;

        ViewHolder(View view) {
            super(view);
            avatarImageView = view.findViewById(R.id.userAvatarImageView);
            nameTextView = view.findViewById(R.id.userNameTextView);
            actionTextView = view.findViewById(R.id.userActionTextView);
        }
    }
}
