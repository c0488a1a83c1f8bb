/*
 * Connects the social-settings fragment to its layout. The constructor looks up each annotated
 * view by id, assigns it to the fragment's field, and sets click listeners that call
 * onFromTimeChangeClick and onToTimeChangeClick. unbind undoes this by clearing the fields and
 * removing both listeners, and it may be called only once per binding.
 */
package com.telrerix.ui.fragments.userprofile;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatButton;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.telrerix.R;

public class FragmentUserProfileSocialSettings_ViewBinding implements Unbinder {

    /**
     * Non-null while bound; unbind sets it to null, which is how a repeated unbind is detected.
     */
    private FragmentUserProfileSocialSettings target;

    /**
     * The two clickable views are kept so that unbind can remove their listeners after the
     * fragment's fields are cleared.
     */
    private View fromTimeClickView;

    private View toTimeClickView;

    @UiThread
    public FragmentUserProfileSocialSettings_ViewBinding(final FragmentUserProfileSocialSettings target, View source) {

        this.target = target;

        // Each lookup throws IllegalStateException naming the field when the view is missing from
        // the layout or has another type, so the layout must contain every one of these ids.
        target.showOnMapDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.showOnMapDescriptionTextView, "field 'showOnMapDescriptionTextView'", TextView.class);
        target.showOnMapSwitcher = Utils.findRequiredViewAsType(source, R.id.showOnMapSwitcher, "field 'showOnMapSwitcher'", Switch.class);
        target.checkinHistorySettings = Utils.findRequiredViewAsType(source, R.id.checkinHistorySettings, "field 'checkinHistorySettings'", LinearLayout.class);
        target.checkinHistoryDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.checkinHistoryDescriptionTextView, "field 'checkinHistoryDescriptionTextView'", TextView.class);
        target.historyRadioGroup = Utils.findRequiredViewAsType(source, R.id.historyRadioGroup, "field 'historyRadioGroup'", RadioGroup.class);
        target.allCheckinsRadio = Utils.findRequiredViewAsType(source, R.id.allCheckins, "field 'allCheckinsRadio'", RadioButton.class);
        target.customCheckinsRadio = Utils.findRequiredViewAsType(source, R.id.customCheckins, "field 'customCheckinsRadio'", RadioButton.class);
        target.customPeriodLayout = Utils.findRequiredViewAsType(source, R.id.customPeriodLayout, "field 'customPeriodLayout'", LinearLayout.class);
        target.fromTimeRangeSubtitle = Utils.findRequiredViewAsType(source, R.id.fromTimeRangeSubtitle, "field 'fromTimeRangeSubtitle'", TextView.class);
        target.toTimeRangeSubtitle = Utils.findRequiredViewAsType(source, R.id.toTimeRangeSubtitle, "field 'toTimeRangeSubtitle'", TextView.class);

        View view;

        // fromTimeRangeButton is both a field and a click target, so one lookup serves both, and
        // the description names both for the error message.
        view = Utils.findRequiredView(source, R.id.fromTimeRangeButton, "field 'checkinsTimeRangeButton' and method 'onFromTimeChangeClick'");
        target.checkinsTimeRangeButton = Utils.castView(view, R.id.fromTimeRangeButton, "field 'checkinsTimeRangeButton'", AppCompatButton.class);
        fromTimeClickView = view;
        // DebouncingOnClickListener ignores further clicks until it re-enables itself on a later
        // main-loop pass, which keeps a double tap from calling onFromTimeChangeClick twice in a
        // row.
        fromTimeClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onFromTimeChangeClick();
            }
        });


        // toTimeRangeButton has no field in the fragment; only its click is bound.
        view = Utils.findRequiredView(source, R.id.toTimeRangeButton, "method 'onToTimeChangeClick'");
        toTimeClickView = view;
        toTimeClickView.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onToTimeChangeClick();
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        FragmentUserProfileSocialSettings target = this.target;
        // A second unbind throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.showOnMapDescriptionTextView = null;
        target.showOnMapSwitcher = null;
        target.checkinHistorySettings = null;
        target.checkinHistoryDescriptionTextView = null;
        target.historyRadioGroup = null;
        target.allCheckinsRadio = null;
        target.customCheckinsRadio = null;
        target.customPeriodLayout = null;
        target.fromTimeRangeSubtitle = null;
        target.toTimeRangeSubtitle = null;
        target.checkinsTimeRangeButton = null;

        // Removing the listeners stops the detached views from calling into the fragment after
        // unbinding.
        fromTimeClickView.setOnClickListener(null);
        fromTimeClickView = null;

        toTimeClickView.setOnClickListener(null);
        toTimeClickView = null;
    }
}
