/*
 * Binds the check-ins fragment to its layout through ButterKnife. The constructor finds the
 * required list view and show-on-map item in the source view, stores the list in the target's
 * field and sends debounced clicks on the item to the target's onShowOnMapClick. unbind undoes
 * this only once: it clears the field and the listener, and a second call throws because the
 * target reference is already null.
 */
package com.telrerix.ui.fragments.userprofile;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrerix.R;

public class FragmentUserProfileCheckIns_ViewBinding implements Unbinder {
    private FragmentUserProfileCheckIns target;

    /**
     * Kept only so unbind can remove the click listener, because the fragment has no field for
     * this item.
     */
    private View showOnMapItemView;

    @UiThread
    public FragmentUserProfileCheckIns_ViewBinding(final FragmentUserProfileCheckIns target, View source) {
        this.target = target;

        View view;
        target.listView = Utils.findRequiredViewAsType(source, R.id.list, "field 'listView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.showOnMapItem, "method 'onShowOnMapClick'");
        showOnMapItemView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onShowOnMapClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FragmentUserProfileCheckIns target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.listView = null;

        showOnMapItemView.setOnClickListener(null);
        showOnMapItemView = null;
    }
}
