/*
 * Lists the article titles of one category. The header text comes from the "header" argument, but
 * the titles come from HelpController.getTitles(), which uses the controller's selected category.
 * So openTitleList or restoreCategory must have set that selection first.
 */
package com.telrerix.ui.fragments.help;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.telrerix.R;

public class FragmentHelpTitleList extends HelpBaseFragment {

  @BindView(R.id.header)
  protected TextView       header;
  @BindView(R.id.recyclerView)
  protected RecyclerView   recyclerView;

  private String headerText;
  private LinearLayoutManager layoutManager;
  private ArticleTitleAdapter adapter;

  public FragmentHelpTitleList() {
    setLayoutId(R.layout.layout_article_list);
  }

  public static FragmentHelpTitleList newInstance(String header) {
    FragmentHelpTitleList fragment = new FragmentHelpTitleList();
    Bundle                args     = new Bundle();
    args.putString("header", header);
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  protected void setupViews(ViewGroup rootView) {
    // FragmentHelpRoot also reads this argument after a restore to reselect the category.
    headerText = getArguments().getString("header");

    // The list's own size does not depend on its content, so item changes need no re-layout of the
    // RecyclerView itself.
    recyclerView.setHasFixedSize(true);

    layoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(layoutManager);

    adapter = new ArticleTitleAdapter(getController());
    adapter.setItems(getController().getTitles());
    recyclerView.setAdapter(adapter);

    header.setText(headerText);
  }
}
