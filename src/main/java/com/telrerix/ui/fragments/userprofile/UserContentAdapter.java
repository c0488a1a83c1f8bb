/*
 * Shows a list of comments in a RecyclerView, wrapping each Comment in a CommentItemModel and
 * drawing it with an ItemViewCommentItem. Every row the adapter creates gets the same controller
 * and the same reload callback. The controller takes the RecyclerView's context as its host once
 * the adapter is attached. setItems replaces the whole list and redraws every row.
 */
package com.telrerix.ui.fragments.userprofile;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telrerix.internals.model.Comment;

import java.util.ArrayList;
import java.util.List;

/**
 * One ItemViewCommentItem row per comment or note; the rows act through the controller.
 */
public class UserContentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final CommentActionController controller;
    private final Runnable reloadAction;
    /**
     * Row models in display order; an index here is the adapter position that onBindViewHolder
     * reads.
     */
    private final List<CommentItemModel> items = new ArrayList<>();

    public UserContentAdapter(CommentActionController controller, List<Comment> comments, Runnable reloadAction) {
        this.controller = controller;
        this.reloadAction = reloadAction;
        setItems(comments);
    }

    public void setItems(List<Comment> comments) {
        // Clearing first makes each call a replacement rather than an append, so passing the same
        // comments twice still gives one row per comment.
        items.clear();
        for (Comment comment : comments) {
            items.add(new CommentItemModel(comment));
        }
        // A full refresh, since no per-item difference is worked out between the old and new
        // lists.
        notifyDataSetChanged();
    }

    /**
     * True while the controller holds edits not yet sent to the server.
     */
    public boolean isSyncNeeded() {
        return controller.isSyncNeeded();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // The controller's host is the context of the RecyclerView this adapter is attached to.
        controller.setHost(recyclerView.getContext());
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemViewCommentItem view = new ItemViewCommentItem(parent.getContext());
        // The row is built in code with no inflater parent, so its layout params are set here:
        // full list width, height from its content.
        view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        view.setUserProfileController(controller);
        view.setChangedCallback(reloadAction);
        // RecyclerView.ViewHolder is abstract, hence the empty anonymous subclass.
        return new RecyclerView.ViewHolder(view) {};
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((ItemViewCommentItem) holder.itemView).bind(items.get(position));
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
