/*
 * Binds FragmentAccountSignUpRoot to its inflated layout through ButterKnife's Unbinder contract,
 * starting by looking up the required container view.
 */
package com.telrerix.ui.fragments.userprofile;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.telrerix.R;

public class FragmentAccountSignUpRoot_ViewBinding implements Unbinder {
    private FragmentAccountSignUpRoot target;

    @UiThread
    public FragmentAccountSignUpRoot_ViewBinding(FragmentAccountSignUpRoot target, View source) {
        // findRequiredViewAsType fails when the layout has no view with this id or that view is
        // not a FrameLayout.
        FrameLayout container = Utils.findRequiredViewAsType(source, R.id.container, "field 'container'", FrameLayout.class);
        throw null;
    }

    @Override
    @CallSuper
    public void unbind() {
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        throw null;
    }
}
