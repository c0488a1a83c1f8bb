/*
 * A white row for one article title. bind stores the row position and shows the title, and a tap
 * passes that position to the controller's openArticle, which takes it as the article number
 * within the selected category. setController must be called before any tap.
 */
package com.telrerix.ui.fragments.help;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.telrerix.R;

public class ItemViewHelpTitle
    extends LinearLayout {

    @BindView(R.id.titleTextView)
    TextView                 titleTextView;
    @BindView(R.id.actionButton)
    ImageView                actionButton;
    @BindView(R.id.rootView)
    ViewGroup                rootView;

    private      int            position;
    private      String         title;

    private      HelpController controller;

    public ItemViewHelpTitle(Context context) {
      super(context);
      init();
    }

    private void init() {
      // This inflates the same layout as the category row, so that layout must provide
      // titleTextView, actionButton and rootView or ButterKnife.bind fails.
      inflate(getContext(), R.layout.layout_info_category_item, this);

      LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
      // Only a bottom margin is set, spacing the rows vertically.
      lp.setMargins(0, 0, 0, getResources().getDimensionPixelSize(R.dimen.waypointListItemMargin));
      setLayoutParams(lp);

      setBackgroundResource(android.R.color.white);
      ButterKnife.bind(this);

      setOnClickListener(this::onItemClicked);
    }

    private void onItemClicked(View itemView) {
      controller.openArticle(position);
    }

    public void bind(int position, String title) {

      this.title = title;
      this.position = position;

      titleTextView.setText(title);
    }

    public void setController(HelpController controller) {
      this.controller = controller;
    }
  }
