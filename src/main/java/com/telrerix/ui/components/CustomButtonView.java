/*
 * Builds a horizontal clickable row in code. It reads the icon and title from the layout
 * attributes, then adds an icon view and a title view that fills the remaining width. The title
 * read at inflation is kept apart from the shown text, so setTitle changes what is displayed while
 * getFeatureTitle still answers the layout's value.
 */
package com.telrerix.ui.components;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A tappable row with an icon and a title, both given in the layout as android:src and
 * android:text.
 */
public class CustomButtonView extends LinearLayout {
    /**
     * The index read from the obtained array follows this order: 0 is src and 1 is text.
     */
    private static final int[] ATTRS = {android.R.attr.src, android.R.attr.text};

    protected final ImageView iconView;
    protected final TextView titleView;
    private final CharSequence featureTitle;

    public CustomButtonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setClickable(true);
        // This is 12 dp in pixels; at density 2 it is 24 px, used on all four sides and as the
        // title's side padding.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        TypedArray a = context.obtainStyledAttributes(attrs, ATTRS);
        iconView = new ImageView(context);
        iconView.setImageDrawable(a.getDrawable(0));
        featureTitle = a.getText(1);
        a.recycle();

        titleView = new TextView(context);
        titleView.setText(featureTitle);
        titleView.setPadding(padding, 0, padding, 0);
        addView(iconView);
        // Width 0 with weight 1 gives the title all space left beside the icon.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    /**
     * The title the layout gave.
     */
    public String getFeatureTitle() {
        return featureTitle == null ? "" : featureTitle.toString();
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public CharSequence getTitle() {
        return titleView.getText();
    }
}
