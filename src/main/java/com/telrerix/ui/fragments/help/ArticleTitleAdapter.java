package com.telrerix.ui.fragments.help;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * One ItemViewHelpTitle row per article title of the controller's selected category.
 */
public class ArticleTitleAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private final HelpController controller;
  private       List<String>   items;

  public ArticleTitleAdapter(HelpController controller) {
    this.controller = controller;
  }

  public void setItems(List<String> items) {
    this.items = items;
    notifyDataSetChanged();
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    ItemViewHelpTitle view = new ItemViewHelpTitle(parent.getContext());
    view.setController(controller);
    return new RecyclerView.ViewHolder(view) {};
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    ((ItemViewHelpTitle) holder.itemView).bind(position, items.get(position));
  }

  @Override
  public int getItemCount() {
    return items == null ? 0 : items.size();
  }
}
