/*
 * A white card row for one help category. bind shows the category name at its position in the
 * controller's list, and a tap asks the controller to open that category's titles. setController
 * must come before bind or any tap, as both use the controller.
 */
package com.telrerix.ui.fragments.help;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrerix.R;

public class ItemViewHelpCategory
    extends CardView {

    @BindView(R.id.titleTextView)
    TextView titleTextView;

    private      int            position;
    private      HelpController controller;

    public ItemViewHelpCategory(Context context) {
      super(context);
      init();
    }

    private void init() {
      inflate(getContext(), R.layout.layout_info_category_item, this);

      FrameLayout.LayoutParams flp = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      int margin = getResources().getDimensionPixelSize(R.dimen.listItemMargin);
      flp.setMargins(margin, margin, margin, margin);
      setLayoutParams(flp);

      setBackgroundResource(android.R.color.white);
      // Binding runs after inflate so that titleTextView already exists among the inflated
      // children.
      ButterKnife.bind(this);
      setOnClickListener(this::onItemClicked);
    }

    private void onItemClicked(View itemView) {
      controller.openTitleList(position);
    }

    /**
     * A position outside the controller's category list throws IndexOutOfBoundsException.
     */
    public void bind(int position) {
      this.position = position;
      String category = controller.getCategories().get(this.position);
      titleTextView.setText(category);
    }

    public void setController(HelpController controller) {
      this.controller = controller;
    }
  }
