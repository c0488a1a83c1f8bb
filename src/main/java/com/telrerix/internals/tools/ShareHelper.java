package com.telrerix.internals.tools;

import android.app.Activity;
import android.content.Intent;

import com.telrerix.R;

/**
 * Opens the system share sheet with a text such as an invite link.
 */
public class ShareHelper {

    public static void share(Activity activity, String text) {
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        send.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(send, activity.getString(R.string.share_invite_link)));
    }
}
