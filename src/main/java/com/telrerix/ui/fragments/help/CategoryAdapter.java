/*
 * Makes one ItemViewHelpCategory row per item in the base adapter's list and binds each by
 * position only, so the row reads its text through the HelpController it gets when created.
 */
package com.telrerix.ui.fragments.help;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * One ItemViewHelpCategory row per help category; the row reads its text through the controller.
 */
public class CategoryAdapter extends HelpRowAdapter {

  public CategoryAdapter(HelpController controller) {
    super(controller);
  }

  @Override
  protected View createRow(Context context) {
    ItemViewHelpCategory view = new ItemViewHelpCategory(context);
    view.setController(controller);
    return view;
  }

  /**
   * Unlike the title rows, the item string is not passed; items only decides how many rows there
   * are.
   */
  @Override
  public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
    ((ItemViewHelpCategory) holder.itemView).bind(position);
  }
}
