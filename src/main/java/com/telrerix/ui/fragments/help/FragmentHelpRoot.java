/*
 * Hosts the help screens as child fragments in one container: category list, then title list, then
 * article. Each screen replaces the last and is pushed on the child back stack. One HelpController
 * is built in setupViews and injected into every child before it is shown, and the controller
 * calls back into the open methods to push the next screen. After a restore, setupViews finds
 * surviving children by class-name tag, hands them the new controller and recomputes its selected
 * category from the title list's header.
 */
package com.telrerix.ui.fragments.help;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.ui.base.BaseFragment;

import java.util.ArrayList;

public class FragmentHelpRoot extends BaseFragment {

  @BindView(R.id.container) protected FrameLayout container;

  private HelpController helpController;

  public FragmentHelpRoot() {
    setLayoutId(R.layout.fragment_infohelp);
  }

  private void showFragment(HelpBaseFragment f) {
    f.setController(helpController);

    FragmentManager fm = getChildFragmentManager();
    FragmentTransaction ft = fm.beginTransaction();
    // Tag and back-stack name are both the class name, which is the tag setupViews searches for
    // after a restore.
    ft.replace(R.id.container, f, f.getClass().getName());
    ft.addToBackStack(f.getClass().getName());
    ft.commit();
  }

  @Override
  public boolean onBackPressed() {
    int count = getChildFragmentManager().getBackStackEntryCount();
    // The first entry is the category list, so back only pops while deeper screens remain.
    // Category, titles, article gives 3, then 2, then 1, where false lets the host handle back.
    if (count > 1) {
      getChildFragmentManager().popBackStack();
      return true;
    } else
      return false;
  }

  @Override
  protected void setupViews(ViewGroup rootView) {
    // The controller is not saved with state, so a new one is built for every fresh instance.
    // Only a first start opens the category list; a restored one gets its screens back.
    if (helpController == null) {
      helpController = new HelpController(this, getChildFragmentManager());
      if (getSavedState() == null)
        openCategoryList(helpController.getCategories(), false);

    }

    if (getSavedState() != null) {
      FragmentHelpCategoryList categoryList = (FragmentHelpCategoryList) getChildFragmentManager().findFragmentByTag(FragmentHelpCategoryList.class.getName());
      if (categoryList != null)
        categoryList.setController(helpController);

      FragmentHelpTitleList titleList = (FragmentHelpTitleList) getChildFragmentManager().findFragmentByTag(FragmentHelpTitleList.class.getName());
      if (titleList != null) {
        titleList.setController(helpController);
        // Title lookups read the controller's selected category, which is lost with the old
        // controller, so it is rebuilt from the header argument.
        helpController.restoreCategory(titleList.getArguments().getString("header"));
      }
    }
  }

  void openArticle(String title, String body) {
    FragmentHelpArticle f = FragmentHelpArticle.newInstance(title, body, true);
    showFragment(f);
  }

  void openCategoryList(ArrayList<String> categories, boolean isViewOnly) {
    FragmentHelpCategoryList f = FragmentHelpCategoryList.newInstance(categories, isViewOnly);
    showFragment(f);
  }

  void openTitleList(String category) {
    FragmentHelpTitleList f = FragmentHelpTitleList.newInstance(category);
    showFragment(f);
  }

  //BaseFragment

  @Override
  public void onDestroyView() {
    // Undoes setupActionBar: the back arrow is hidden and the bottom bar shown again when help
    // closes.
    getActionBarController().setBackVisible(false);
    getBottomBar().setVisible(true);
    super.onDestroyView();
  }

  @Override
  protected void setupActionBar() {
    setTitle(R.string.help);
    getActionBarController().setBackVisible(true);
    getActionBarController().setActions(true, false, false);

    getBottomBar().setVisible(false);
  }

}
