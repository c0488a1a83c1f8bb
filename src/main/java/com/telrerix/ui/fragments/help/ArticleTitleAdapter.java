/*
 * Fills ItemViewHelpTitle rows with the article titles held in the base adapter's items, each row
 * wired to the shared HelpController.
 */
package com.telrerix.ui.fragments.help;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * One ItemViewHelpTitle row per article title of the controller's selected category.
 */
public class ArticleTitleAdapter extends HelpRowAdapter {

  public ArticleTitleAdapter(HelpController controller) {
    super(controller);
  }

  @Override
  protected View createRow(Context context) {
    ItemViewHelpTitle view = new ItemViewHelpTitle(context);
    // The controller is given once, when the row is made; a recycled row keeps it, so binding only
    // has to pass the data.
    view.setController(controller);
    return view;
  }

  /**
   * Binding only happens after setItems gave a list, because getItemCount is 0 until then; the row
   * gets both its position and its title.
   */
  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    ((ItemViewHelpTitle) holder.itemView).bind(position, items.get(position));
  }
}
