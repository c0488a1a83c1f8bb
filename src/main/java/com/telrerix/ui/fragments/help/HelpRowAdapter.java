/*
 * Holds what the help lists share: the HelpController given to every row and the list of strings
 * whose size sets the row count. Subclasses make a row view in createRow and bind it in
 * onBindViewHolder, while setItems swaps the list and redraws every row.
 */
package com.telrerix.ui.fragments.help;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

/**
 * A list of help rows, one per item; subclasses make and bind the row.
 */
abstract class HelpRowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

  protected final HelpController controller;
  protected       List<String>   items;

  HelpRowAdapter(HelpController controller) {
    this.controller = controller;
  }

  public void setItems(List<String> items) {
    // The list is kept as given, not copied, so later changes the caller makes to it show only
    // after another notify.
    this.items = items;
    notifyDataSetChanged();
  }

  protected abstract View createRow(Context context);

  @NonNull
  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
    // RecyclerView.ViewHolder is abstract, so an empty anonymous subclass wraps the row; the row
    // view itself carries its state.
    return new RecyclerView.ViewHolder(createRow(parent.getContext())) {};
  }

  @Override
  public int getItemCount() {
    // Null before the first setItems, which reads as an empty list instead of failing.
    return items == null ? 0 : items.size();
  }
}
