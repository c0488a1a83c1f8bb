/*
 * ButterKnife-style binding for FragmentSelectUsers with the Unbinder shape: the constructor looks
 * up the required RecyclerView under id listView in the given root view.
 */
package com.telrerix.ui.fragments.social;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class FragmentSelectUsers_ViewBinding implements Unbinder {
  private FragmentSelectUsers target;

  @UiThread
  public FragmentSelectUsers_ViewBinding(FragmentSelectUsers target, View source) {
    // Throws IllegalStateException if no view has id listView or it is not a RecyclerView.
    RecyclerView listView = Utils.findRequiredViewAsType(source, R.id.listView, "field 'listView'", RecyclerView.class);
    // FragmentSelectUsers has no field to hold the list view.
    throw null;
  }

  @Override
  @CallSuper
  public void unbind() {
    FragmentSelectUsers target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    throw null;
  }
}
