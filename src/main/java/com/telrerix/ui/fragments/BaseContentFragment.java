package com.telrerix.ui.fragments;

import android.content.pm.PackageManager;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.telrerix.R;
import com.telrerix.ui.base.BaseFragment;

/**
 * A page of the main screen's pager, told when it is selected and deselected. The main screen
 * also offers it back presses first, and hands the map and chart pages its permission results.
 */
public class BaseContentFragment extends BaseFragment {
    private boolean pageSelected;

    public void onPageSelected() {
        pageSelected = true;
    }

    public void onPageDeselected() {
        pageSelected = false;
    }

    public boolean isPageSelected() {
        return pageSelected;
    }

    /**
     * A page that shows a status line says whether it may use the location now.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        TextView status = getContentView() != null ? getContentView().findViewById(R.id.pageStatus) : null;
        if (status != null) {
            boolean granted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
            status.setText(granted ? R.string.location_permitted : R.string.location_not_permitted);
        }
    }
}
