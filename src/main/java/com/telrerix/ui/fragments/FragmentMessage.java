/*
 * Fragment that shows a message with optional Retry and Cancel buttons. It is configured through
 * the argument bundle written by newInstance and reports clicks to listeners set by the host. The
 * arguments are read in onCreateContentView, but the listeners are plain fields outside the
 * bundle, so a recreated instance ignores clicks until the host sets them again.
 */
package com.telrerix.ui.fragments;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.StringRes;

import butterknife.BindView;

import com.telrerix.R;
import com.telrerix.ui.base.BaseFragment;

public class FragmentMessage extends BaseFragment {
    @BindView(R.id.cancelButton) protected Button cancelButton;
    @BindView(R.id.messageTextView) protected TextView messageTextView;
    @BindView(R.id.retryButton) protected Button retryButton;

    private RetryListener retryListener;
    private CancelListener cancelListener;

    public FragmentMessage() {
        super();

        setLayoutResId(R.layout.fragment_message);
    }

    /**
     * A click with no listener set does nothing; the same holds for cancel.
     */
    private void onRetryClick(View v) {
        if (retryListener != null) {
            retryListener.onRetry();
        }
    }

    private void onCancelClick(View v) {
        if (cancelListener != null) {
            cancelListener.onCancel();
        }
    }

    /**
     * Every key is always written, so cancelTitleResId is applied whenever Cancel is shown and
     * must then name a real string resource.
     */
    public static FragmentMessage newInstance(String message, boolean showRetry, boolean showCancel, @StringRes int cancelTitleResId) {
        FragmentMessage fragment = new FragmentMessage();
        Bundle args = new Bundle();
        args.putString("message", message);
        args.putBoolean("retry", showRetry);
        args.putBoolean("cancel", showCancel);
        args.putInt("cancel_title", cancelTitleResId);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    protected void onCreateContentView(ViewGroup parent) {
        messageTextView.setText(getArguments().getString("message"));

        // A hidden button is GONE, so it takes no room in the layout and gets no click listener.
        if (getArguments().getBoolean("retry")) {
            retryButton.setVisibility(View.VISIBLE);
            retryButton.setOnClickListener(v -> onRetryClick(v));
        } else {
            retryButton.setVisibility(View.GONE);
        }

        if (getArguments().getBoolean("cancel")) {
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setOnClickListener(v -> onCancelClick(v));

            if (getArguments().containsKey("cancel_title")) {
                cancelButton.setText(getArguments().getInt("cancel_title"));
            }
        } else {
            cancelButton.setVisibility(View.GONE);
        }
    }

    public void setCancelListener(CancelListener listener) {
        this.cancelListener = listener;
    }

    public void setRetryListener(RetryListener listener) {
        this.retryListener = listener;
    }

    public interface RetryListener {
        void onRetry();
    }

    public interface CancelListener {
        void onCancel();
    }

}
