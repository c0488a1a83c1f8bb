package com.telrerix.ui.fragments.help;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * One ItemViewHelpCategory row per help category; the row reads its text through the controller.
 */
public class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  private final HelpController controller;
  private       List<String>   items;

  public CategoryAdapter(HelpController controller) {
    this.controller = controller;
  }

  public void setItems(List<String> items) {
    this.items = items;
    notifyDataSetChanged();
  }

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    ItemViewHelpCategory view = new ItemViewHelpCategory(parent.getContext());
    view.setController(controller);
    return new RecyclerView.ViewHolder(view) {};
  }

  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    ((ItemViewHelpCategory) holder.itemView).bind(position);
  }

  @Override
  public int getItemCount() {
    return items == null ? 0 : items.size();
  }
}
