/*
 * Shows the help categories as a vertical list. The names travel in the fragment arguments under
 * "categories" and go, with the HelpController the root assigned, into a CategoryAdapter. The
 * controller must be set before setupViews runs, because it is read only there.
 */
package com.telrerix.ui.fragments.help;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.telrerix.R;

import java.util.ArrayList;

public class FragmentHelpCategoryList extends HelpBaseFragment {

  private ArrayList<String> categories;

  @BindView(R.id.header) protected TextView     header;
  @BindView(R.id.recyclerView) protected RecyclerView recyclerView;

  public FragmentHelpCategoryList() {
    setLayoutId(R.layout.layout_category_list);
  }

  public static FragmentHelpCategoryList newInstance(ArrayList<String> categories, boolean isViewOnly) {
    FragmentHelpCategoryList fragment = new FragmentHelpCategoryList();
    Bundle                   args     = new Bundle();
    args.putStringArrayList("categories", categories);
    fragment.setArguments(args);

    return fragment;
  }

  @Override
  protected void setupViews(ViewGroup rootView) {

    // Without arguments the list stays null, and null is what the adapter receives.
    if (getArguments() != null) {
      categories = getArguments().getStringArrayList("categories");
    }

    header.setText(R.string.help);

    LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
    recyclerView.setLayoutManager(layoutManager);

    CategoryAdapter adapter = new CategoryAdapter(getController());
    adapter.setItems(categories);
    recyclerView.setAdapter(adapter);

  }

}
