package com.telrerix.ui.fragments.help;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.BindView;

import com.telrerix.R;

/**
 * Shows one help article: a title line plus an HTML body rendered in a WebView. Both come only
 * from the fragment arguments.
 */
public class FragmentHelpArticle extends HelpBaseFragment {

  private static String    BODY_KEY  = "body";
  private static String    TITLE_KEY = "title";

  @BindView(R.id.articleTitleTV) protected TextView articleTitleTV;
  @BindView(R.id.articleWebView) protected WebView  articleWebView;

  private String title;
  private String body;

  public FragmentHelpArticle() {
    setLayoutId(R.layout.fragment_article);
  }

  public static FragmentHelpArticle newInstance(String title, String body, boolean isViewOnly) {
    FragmentHelpArticle fragment = new FragmentHelpArticle();
    Bundle              args     = new Bundle();
    args.putString(BODY_KEY, body);
    args.putString(TITLE_KEY, title);
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void setupViews(ViewGroup rootView) {
    body = getArguments().getString(BODY_KEY);
    title = getArguments().getString(TITLE_KEY);

    articleTitleTV.setText(title);
    // A transparent WebView lets the fragment's own background show behind the article HTML.
    articleWebView.setBackgroundColor(Color.TRANSPARENT);
    // The charset is declared in the MIME type so the non-ASCII text in the article body decodes
    // as UTF-8. The body is read as written, not URL-escaped, so '%' and '#' stay text.
    articleWebView.loadDataWithBaseURL(null, body, "text/html; charset=utf-8", "UTF-8", null);
  }

}
