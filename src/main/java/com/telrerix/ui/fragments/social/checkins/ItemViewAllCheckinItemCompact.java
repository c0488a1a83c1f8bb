/*
 * Shows one check-in as a compact row of its formatted date and its location text, inflated from
 * item_checkin_compact. It ignores the hiker that bind receives.
 */
package com.telrerix.ui.fragments.social.checkins;

import android.content.Context;
import android.widget.TextView;

import com.telrerix.R;
import com.telrerix.internals.model.Checkin2;
import com.telrerix.internals.model.UserHiker;
import com.telrerix.utils.DateFormatter;

/**
 * A row of one hiker's check-ins: the date and the location.
 */
public class ItemViewAllCheckinItemCompact extends CheckinsAdapter.ItemView {

    public ItemViewAllCheckinItemCompact(Context context) {
        super(context, R.layout.item_checkin_compact);
    }

    /**
     * The location text comes from locationOf, inherited from CheckinsAdapter.ItemView.
     */
    @Override
    protected void bind(Checkin2 checkin, UserHiker hiker) {
        ((TextView) findViewById(R.id.dateTextView)).setText(DateFormatter.formatDate(checkin.getDateCreated()));
        ((TextView) findViewById(R.id.locationTextView)).setText(locationOf(checkin));
    }
}
