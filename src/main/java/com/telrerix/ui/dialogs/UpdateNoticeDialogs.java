/*
 * Shows a dialog holding a release notice view for a given notice type, with an optional title.
 * One button opens the notice's document in a browser and another closes the dialog. Nothing is
 * shown when the context is a finishing Activity or a DialogGuard blocking dialogs.
 */
package com.telrerix.ui.dialogs;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.telrerix.R;
import com.telrerix.ui.components.ReleaseNoticeView;
import com.telrerix.ui.base.DialogGuard;

public class UpdateNoticeDialogs {

    public static void showUpdateNotice(final Context context, final int noticeType, boolean showTitle) {
        if (context instanceof Activity) {
            if (((Activity) context).isFinishing()) {
                return;
            }
        }
        if (context instanceof DialogGuard) {
            if (((DialogGuard)context).isDialogBlocked()) {
                return;
            }
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.AlertDialogTheme);

        if (showTitle) {
            builder.setTitle(R.string.notice_of_update);
        }

        // The view builds its content from noticeType, and the same number selects the online
        // document below.
        ReleaseNoticeView releaseNoticeView = new ReleaseNoticeView(context, noticeType);
        builder.setView(releaseNoticeView);

        // "View online" opens the notice's document in a browser. Type 1 maps to the terms of use
        // and type 2 to the privacy policy; another type has no document and only closes.
        builder.setPositiveButton(R.string.view_online, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                String url = null;
                switch (noticeType) {
                    // terms of use
                    case 1: {
                        url = context.getString(R.string.terms_of_use_url);
                        break;
                    }
                    // privacy policy
                    case 2: {
                        url = context.getString(R.string.privacy_policy_url);
                        break;
                    }
                default: {
                    return;
                }

                }

                // url is non-null here, since every type without a document has already returned
                // in the default branch.
                browserIntent.setData(Uri.parse(url));

                context.startActivity(browserIntent);

            }
        });

        // The negative slot carries the OK label and only closes the dialog.
        builder.setNegativeButton(R.string.ok, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                dialog.dismiss();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();
    }

}
