/*
 * Draws count dots of radius 4 dp, each in a cell four radii wide, centred horizontally.
 * setIndicator resets the filled dot to the first, and setPosition moves it; both redraw.
 */
package com.telrerix.ui.components;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.telrerix.R;

/**
 * A row of dots, one a page, the current page's dot filled in the theme colour.
 */
public class PagesIndicator extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float radius;
    private int count;
    private int position;

    public PagesIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        radius = 4 * getResources().getDisplayMetrics().density;
    }

    public void setIndicator(int count) {
        this.count = count;
        this.position = 0;
        invalidate();
    }

    public void setPosition(int position) {
        this.position = position;
        invalidate();
    }

    public int getCount() {
        return count;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Asks for four radii per dot in width and four radii in height. With 3 dots at density 2
        // (radius 8 px) that is 96 by 32 px, subject to the parent's spec.
        setMeasuredDimension(resolveSize((int) (count * radius * 4), widthMeasureSpec), resolveSize((int) (radius * 4), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The left edge of the centred row plus half a cell gives the first centre. For width 200
        // and 3 dots of radius 8: (200-96)/2+16 = 68, then 100 and 132.
        float start = (getWidth() - count * radius * 4) / 2f + radius * 2;
        for (int i = 0; i < count; i++) {
            paint.setColor(ContextCompat.getColor(getContext(), i == position ? R.color.themeColor : R.color.textColorDisabled));
            canvas.drawCircle(start + i * radius * 4, getHeight() / 2f, radius, paint);
        }
    }
}
