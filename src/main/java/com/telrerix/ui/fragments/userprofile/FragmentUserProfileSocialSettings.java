/*
 * Lets the user choose whether their check-ins appear on the map, and whether the shown history
 * covers all check-ins or a custom date range. setupContent reads the UserProfilePrivate object
 * from UserProfileManager, sets the widgets from it and then attaches the listeners. Every later
 * change is written onto that same object, saved with saveSettings and announced by posting a
 * ProfileChangedEvent on the app event bus. The settingUi flag marks widget updates made by code
 * so that the map switch does not save them, and dialogOpen keeps a second date picker from
 * opening until the first one reports back.
 */
package com.telrerix.ui.fragments.userprofile;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;

import butterknife.BindView;
import butterknife.OnClick;

import com.telrerix.R;
import com.telrerix.app.AppGraph;
import com.telrerix.events.ProfileChangedEvent;
import com.telrerix.core.account.UserProfileManager;
import com.telrerix.data.social.SocialRepository;
import com.telrerix.utils.DateFormatter;
import com.telrerix.internals.model.Checkin;
import com.telrerix.internals.model.UserProfilePrivate;
import com.telrerix.ui.base.BaseFragment;
import com.telrerix.ui.fragments.social.checkins.CheckinDatePickerDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class FragmentUserProfileSocialSettings extends BaseFragment {

    @BindView(R.id.showOnMapDescriptionTextView) protected TextView showOnMapDescriptionTextView;
    @BindView(R.id.showOnMapSwitcher) protected Switch showOnMapSwitcher;

    @BindView(R.id.checkinHistorySettings) protected LinearLayout checkinHistorySettings;
    @BindView(R.id.checkinHistoryDescriptionTextView) protected TextView checkinHistoryDescriptionTextView;

    @BindView(R.id.historyRadioGroup) protected RadioGroup historyRadioGroup;
    @BindView(R.id.allCheckins) protected RadioButton allCheckinsRadio;
    @BindView(R.id.customCheckins) protected RadioButton customCheckinsRadio;
    @BindView(R.id.customPeriodLayout) protected LinearLayout customPeriodLayout;

    @BindView(R.id.fromTimeRangeSubtitle) protected TextView fromTimeRangeSubtitle;
    @BindView(R.id.toTimeRangeSubtitle) protected TextView toTimeRangeSubtitle;

    @BindView(R.id.fromTimeRangeButton) protected AppCompatButton checkinsTimeRangeButton;


    private CheckinDatePickerDialog rangeDialog;
    /**
     * True while code sets widget state, so onShowOnMapChanged only updates visibility and skips
     * saving.
     */
    private boolean settingUi;
    /**
     * Set when a picker opens and cleared by either date callback, even on cancel; while it is
     * true, both range buttons do nothing.
     */
    private boolean dialogOpen;
    private UserProfilePrivate profile;
    private SocialRepository checkinRepository;
    private UserProfileManager profileManager;

    public FragmentUserProfileSocialSettings() {
        setLayoutId(R.layout.fragment_profile_social_settings);

        checkinRepository = AppGraph.getInstance().getSocialRepository();
        profileManager = AppGraph.getInstance().getUserProfileManager();
    }

    /**
     * Takes the current date and time and replaces only the year, month and day, so the result
     * keeps the current time of day; month follows Calendar, where 0 is January and 11 is
     * December.
     */
    private Date makeDate(int year, int month, int day) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.YEAR, year);
        c.set(Calendar.MONTH, month);
        c.set(Calendar.DAY_OF_MONTH, day);
        return c.getTime();
    }

    private void onFromDateSelected(boolean set, int year, int month, int day) {
        // Cleared before the cancel check so that a dismissed picker still lets the buttons open a
        // new one.
        dialogOpen = false;
        if (!set) return;

        Date d = makeDate(year, month, day);
        profile.setCheckinsDateRangeFrom(d);
        saveAndNotify();
    }

    private void onToDateSelected(boolean set, int year, int month, int day) {
        dialogOpen = false;
        if (!set) return;

        Date d = makeDate(year, month, day);
        // A To date that is not earlier than the current instant is stored as null, meaning no
        // upper bound; any later day always ends up here, and the label then shows the
        // most-recent-check-in text.
        d = d.getTime() >= (new Date().getTime()) ?  null : d;
        profile.setCheckinsDateRangeTo(d);
        saveAndNotify();
    }

    /**
     * The history section's visibility always follows the switch, including during loading, but
     * the value is saved and broadcast only when settingUi is false, that is, for a user toggle.
     */
    private void onShowOnMapChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            checkinHistorySettings.setVisibility(View.VISIBLE);
        } else {
            checkinHistorySettings.setVisibility(View.GONE);
        }

        if (!settingUi) {
            profile.setShowCheckins(showOnMapSwitcher.isChecked());
            profile.saveSettings();
            AppGraph.getInstance().getEventBus().post(new ProfileChangedEvent());
        }
    }

    /**
     * Refreshes the range labels, then persists the profile and posts ProfileChangedEvent; both
     * date callbacks and both clear methods go through here.
     */
    private void saveAndNotify() {
        updateRangeLabels();

        profile.saveSettings();

        AppGraph.getInstance().getEventBus().post(new ProfileChangedEvent());
    }


    /**
     * The picker opens on fromDate if it is set, else on toDate, else on today; the From button
     * passes the first check-in date as toDate and the To button passes null, so an unset To date
     * opens on today.
     */
    private void showDatePicker(Date fromDate, Date toDate, CheckinDatePickerDialog.DateSelectionListener listener) {
        Calendar c = Calendar.getInstance();
        if (fromDate != null) {
            c.setTime(fromDate);
        } else if (toDate != null) {
            c.setTime(toDate);
        }

        rangeDialog = new CheckinDatePickerDialog(getContext());
        rangeDialog.show(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH), listener);
    }

    /**
     * settingUi is reset in finally so that an exception while setting widgets cannot leave the
     * switch listener muted.
     */
    private void loadSettingsUi() {
        settingUi = true;
        try {
            showOnMapSwitcher.setChecked(profile.isShowCheckinsHistory());
            updateRangeLabels();

        } finally {
            settingUi = false;
        }
    }

    /**
     * A null From end shows the first-check-in text and a null To end shows the
     * most-recent-check-in text; an end that is set is formatted with DateFormatter.
     */
    private void updateRangeLabels() {
        Date now = new Date();
        if (profile.getCheckinsDateRangeFrom() == null) {
            fromTimeRangeSubtitle.setText(R.string.first_checkin);
        } else {
            fromTimeRangeSubtitle.setText(DateFormatter.formatDate(profile.getCheckinsDateRangeFrom()));
        }

        if (profile.getCheckinsDateRangeTo() == null || profile.getCheckinsDateRangeTo() == now) {
            toTimeRangeSubtitle.setText(R.string.most_recent_checkin);
        } else {
            toTimeRangeSubtitle.setText(DateFormatter.formatDate(profile.getCheckinsDateRangeTo()));
        }
    }

    @Override
    protected void setupContent(ViewGroup container) {
        profile = profileManager.getUserProfilePrivate();

        showOnMapDescriptionTextView.setText(getString(R.string.show_checkins_on_map_info));
        checkinHistoryDescriptionTextView.setText(getString(R.string.your_checkins_options_time_range_info));

        Date rangeFrom = profile.getCheckinsDateRangeFrom();
        Date rangeTo = profile.getCheckinsDateRangeTo();
        // The radio group starts on All only when both ends are unset; a single set end selects
        // Custom and shows the date rows.
        if (rangeFrom == null && rangeTo == null) {
            historyRadioGroup.check(R.id.allCheckins);
        } else {
            historyRadioGroup.check(R.id.customCheckins);
            customPeriodLayout.setVisibility(View.VISIBLE);
        }
        // Attached after the initial check so that restoring the saved choice does not clear dates
        // or call the repository.
        historyRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Choosing All clears both ends, and each clear saves and notifies only if that
                // end had a value; choosing Custom keeps the stored dates. Both make the same
                // updateCheckinsVisibility call and otherwise differ only in hiding or showing the
                // date rows.
                if(checkedId == allCheckinsRadio.getId()) {
                    // Reset default dates
                    clearFromDate();
                    clearToDate();
                    checkinRepository.updateCheckinsVisibility(profile, true, true);
                    customPeriodLayout.setVisibility(View.GONE);
                } else if (checkedId == customCheckinsRadio.getId()) {
                    checkinRepository.updateCheckinsVisibility(profile, true, true);
                    customPeriodLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        // Attached before loadSettingsUi, so loading the saved value runs this listener with
        // settingUi true: the history section's visibility is set and nothing is saved.
        showOnMapSwitcher.setOnCheckedChangeListener((buttonView, isChecked) -> onShowOnMapChanged(buttonView, isChecked));

        settingUi = true;
        try {
            loadSettingsUi();
        } finally {
            settingUi =false;
        }

    }

    @OnClick void onFromTimeChangeClick() {
        // Ignored while a picker is open; dialogOpen is set before the picker is shown, so a quick
        // second tap also stops here.
        if (dialogOpen) return;

        Date firstCheckinDate = null;
        if (profile.getCheckinsDateRangeFrom() == null) {
            // If the current from date is null - 'unlimited' - we use the
            // last checkin in the list as a prompt
            ArrayList<Checkin> checkins = checkinRepository.getUserCheckins(profile);
            // With no check-ins, firstCheckinDate stays null and the picker opens on today.
            if (checkins.size() > 0) {
                firstCheckinDate = checkins.get(checkins.size() - 1).getDateCreated();
            }
        }
        dialogOpen = true;
        showDatePicker(profile.getCheckinsDateRangeFrom(), firstCheckinDate, (set, year, month, dayOfMonth) -> {
            onFromDateSelected(set, year, month, dayOfMonth);
        });

    }

    /**
     * The To picker starts on the stored To date or, when none is set, on today.
     */
    @OnClick void onToTimeChangeClick() {
        if (dialogOpen) return;
        dialogOpen = true;
        showDatePicker(profile.getCheckinsDateRangeTo(), null,(set, year, month, dayOfMonth) -> {
            onToDateSelected(set, year, month, dayOfMonth);
        });


    }

    /**
     * Saves and notifies only when a From date was set, so choosing All with no range posts no
     * event for this end.
     */
    void clearFromDate() {
        if (profile.getCheckinsDateRangeFrom() != null) {
            profile.setCheckinsDateRangeFrom(null);
            saveAndNotify();
        }
    }

    void clearToDate() {
        if (profile.getCheckinsDateRangeTo() != null) {
            profile.setCheckinsDateRangeTo(null);
            saveAndNotify();
        }
    }

    @Override
    protected void onPageEntered() {
        // Sets the title and hides the bottom navigation; FragmentUserProfileRoot's onDestroyView
        // makes it visible again.
        setTitle(getString(R.string.social_settings));
        getToolbarController().setHomeAsUpEnabled(true);
        getToolbarController().setToolbarItemsVisible(true, false, false);

        getBottomNavigation().setVisible(false);

    }

}
