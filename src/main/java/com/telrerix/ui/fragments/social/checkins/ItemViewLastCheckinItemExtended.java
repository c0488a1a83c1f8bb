/*
 * Shows one feed check-in as a row with the hiker's avatar and name, then the date and the
 * location. bind accepts a null hiker: the name is left empty and null user info goes to the
 * avatar loader.
 */
package com.telrerix.ui.fragments.social.checkins;

import android.content.Context;
import android.widget.TextView;

import b.c.a.ImageLoader;

import com.telrerix.R;
import com.telrerix.internals.model.Checkin2;
import com.telrerix.internals.model.UserHiker;
import com.telrerix.ui.common.ProfileImageLoader;
import com.telrerix.ui.fragments.social.CircleTransformation;
import com.telrerix.utils.DateFormatter;

/**
 * A row of the check-in feed: the hiker's avatar and name, the date and the location.
 */
public class ItemViewLastCheckinItemExtended extends CheckinsAdapter.ItemView {
    /**
     * Built once per row view and reused by every bind, instead of building a new loader for each
     * bind.
     */
    private final ImageLoader imageLoader;

    public ItemViewLastCheckinItemExtended(Context context) {
        super(context, R.layout.item_checkin_extended);
        // The CircleTransformation is applied to every image this loader loads.
        imageLoader = new ImageLoader.Builder(context).transform(new CircleTransformation()).build();
    }

    @Override
    protected void bind(Checkin2 checkin, UserHiker hiker) {
        ((TextView) findViewById(R.id.nameTextView)).setText(hiker != null ? hiker.getUserInfo().getFinalName() : "");
        // The avatar call gets the same hiker null check as the name line, so a row without a
        // hiker does not fail here.
        ProfileImageLoader.loadAvatar(getContext(), imageLoader, hiker != null ? hiker.getUserInfo() : null, findViewById(R.id.avatarImageView));
        ((TextView) findViewById(R.id.dateTextView)).setText(DateFormatter.formatDate(checkin.getDateCreated()));
        ((TextView) findViewById(R.id.locationTextView)).setText(locationOf(checkin));
    }
}
