package com.telrerix.ui.components;

import android.content.Context;
import android.widget.ScrollView;
import android.widget.TextView;

import com.telrerix.R;

/**
 * The text of a release notice: type 1 tells of new terms of use, type 2 of a new privacy policy.
 * Another type shows no text.
 */
public class ReleaseNoticeView extends ScrollView {
    private static final int TYPE_TERMS_OF_USE = 1;
    private static final int TYPE_PRIVACY_POLICY = 2;

    public ReleaseNoticeView(Context context, int noticeType) {
        super(context);
        int padding = (int) (20 * getResources().getDisplayMetrics().density);
        TextView noticeTextView = new TextView(context);
        noticeTextView.setPadding(padding, padding, padding, padding);
        if (noticeType == TYPE_TERMS_OF_USE) {
            noticeTextView.setText(R.string.release_notice_terms_of_use);
        } else if (noticeType == TYPE_PRIVACY_POLICY) {
            noticeTextView.setText(R.string.release_notice_privacy_policy);
        }
        addView(noticeTextView);
    }
}
