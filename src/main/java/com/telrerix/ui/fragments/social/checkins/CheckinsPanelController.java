/*
 * Builds the check-ins panel from a title and a list of check-ins: each show rebuilds the rows and
 * makes the panel visible, and close hides it. Creating the controller registers it with the
 * CheckinsController. If the panel was open, that controller replays its last title and list at
 * once, so each new panel view is filled again.
 */
package com.telrerix.ui.fragments.social.checkins;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;

import com.telrerix.R;
import com.telrerix.internals.model.Checkin;
import com.telrerix.ui.fragments.MainController;
import com.telrerix.ui.fragments.MainFragment;
import com.telrerix.utils.DateFormatter;
import com.telrerix.utils.StringUtils;

import java.util.List;

/**
 * Fills the main screen's check-ins panel: a title, then one line a check-in with its date and
 * where it was made.
 */
public class CheckinsPanelController {
    private final Context context;
    private final NestedScrollView panelView;

    public CheckinsPanelController(Context context, MainFragment fragment, MainController mainController, CheckinsController checkinsController, NestedScrollView panelView) {
        this.context = context;
        this.panelView = panelView;
        // Registration comes last so that context and panelView are already set if setPanel calls
        // show straight away.
        checkinsController.setPanel(this);
    }

    void show(String title, List<Checkin> checkins) {
        ((TextView) panelView.findViewById(R.id.checkinsPanelTitle)).setText(title);
        ViewGroup list = panelView.findViewById(R.id.checkinsPanelList);
        // Old rows are cleared so that a repeated show replaces the list instead of adding to it.
        list.removeAllViews();
        for (Checkin checkin : checkins) {
            String where = checkin.getLocationMessage();
            // A check-in with no location text gets its latitude and longitude, formatted, in that
            // place instead.
            if (StringUtils.isEmpty(where)) {
                where = DateFormatter.formatCoordinates(checkin.getLatitude(), checkin.getLongitude());
            }
            TextView line = new TextView(context);
            // Each row is the checkin_line string with two arguments: the formatted creation date
            // first, then the location text or the coordinates.
            line.setText(context.getString(R.string.checkin_line, DateFormatter.formatDate(checkin.getDateCreated()), where));
            list.addView(line);
        }
        panelView.setVisibility(View.VISIBLE);
    }

    void close() {
        // GONE rather than INVISIBLE, so the hidden panel takes no layout space.
        panelView.setVisibility(View.GONE);
    }
}
