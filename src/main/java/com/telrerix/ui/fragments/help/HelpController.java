/*
 * Finds help content in app resources by name and drives screen changes through FragmentHelpRoot.
 * Categories are read once from the helpCategories array. Titles of category i come from the array
 * help_i_titles, and article j's title and body from the strings help_i_j_title and
 * help_i_j_article. The selected category, set by openTitleList or restoreCategory and 0 before
 * either, is what getTitles and openArticle use.
 */
package com.telrerix.ui.fragments.help;

import android.content.Context;

import androidx.fragment.app.FragmentManager;

import com.telrerix.R;
import com.telrerix.app.AppGraph;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class HelpController {

  private ArrayList<String> categories;

  private FragmentManager   fragmentManager;
  private FragmentHelpRoot  root;
  private int               selectedCategory;
  private int               selectedTitle;
  private Context           context;

  HelpController(FragmentHelpRoot fragmentRoot, FragmentManager fm) {
    root = fragmentRoot;
    context = AppGraph.getInstance().getContext();

    fragmentManager = fm;
    loadCategories();
  }


  /**
   * Example: category 2, article 0 reads help_2_0_article; a missing name gives id 0, and
   * getString then throws Resources.NotFoundException.
   */
  private String getArticleText(int category, int article) {
    String resourceName = "help_" + category + "_" + article + "_article";
    int articleId = getStringId(resourceName);
    return context.getString(articleId);
  }

  private String getTitleText(int category, int article) {
    String resourceName = "help_" + category + "_" + article + "_title";
    int titleId = getStringId(resourceName);
    return context.getString(titleId);
  }

  private int getArrayId(String arrayName) {
    final String packageName = context.getPackageName();
    return context.getResources().getIdentifier(arrayName, "array", packageName);
  }

  private int getStringId(String stringName) {
    final String packageName = context.getPackageName();
    return context.getResources().getIdentifier(stringName, "string", packageName);
  }

  private void loadCategories() {
    // getCategories returns this same list object, so callers share it rather than getting a copy.
    categories = new ArrayList<>(Arrays.asList(context.getResources().getStringArray(R.array.helpCategories)));
  }

  List<String> getTitles() {
    // With selectedCategory 1 this loads help_1_titles; each call builds a fresh list.
    String resourceName = "help_" + selectedCategory + "_titles";
    int titlesId = getArrayId(resourceName);
    return new ArrayList<>(Arrays.asList(context.getResources().getStringArray(titlesId)));
  }

  public ArrayList<String> getCategories() {
    return categories;
  }


  void openArticle(int position) {
    selectedTitle = position;

    String title = getTitleText(selectedCategory, selectedTitle);
    String description = getArticleText(selectedCategory, selectedTitle);

    root.openArticle(title, description);
  }

  void openTitleList(int position) {
    selectedCategory = position;
    String header = categories.get(position);
    root.openTitleList(header);
  }

  // A title list restored by the system names its category only by its header.
  void restoreCategory(String header) {
    // A header not in the list gives -1, and later lookups then use names such as help_-1_titles.
    selectedCategory = categories.indexOf(header);
  }

}
