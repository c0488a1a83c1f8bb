package com.telrerix.ui.components;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.telrerix.R;

/**
 * A button row with an arrow at its end, for items that open another screen.
 */
public class CustomButtonViewOpen extends CustomButtonView {
    private final ImageView actionImageView;

    public CustomButtonViewOpen(Context context, AttributeSet attrs) {
        super(context, attrs);
        actionImageView = new ImageView(context);
        actionImageView.setImageResource(R.drawable.ic_open_arrow);
        addView(actionImageView);
    }

    public void setActionImageViewVisible(boolean visible) {
        actionImageView.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
