package com.telrerix.ui.components;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * A pager that shows the edges of the next and previous pages beside the current one.
 */
public class PeekViewPager extends ViewPager {

    public PeekViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        int peek = (int) (32 * getResources().getDisplayMetrics().density);
        setClipToPadding(false);
        setPadding(peek, 0, peek, 0);
        setPageMargin(peek / 4);
    }
}
