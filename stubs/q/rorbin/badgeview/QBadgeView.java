package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

/**
 * Stand-in for the badge library q.rorbin:badgeview (QBadgeView), which no registry serves: the
 * members the app calls. bindTarget lays this view over the target in a frame; it paints the text
 * (also its content description) in white on a red circle.
 */
public class QBadgeView extends View {
    private final Paint circle = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density = getResources().getDisplayMetrics().density;
    private View target;
    private String text;
    private int gravity = Gravity.END | Gravity.TOP;
    private float padding;
    private float offset;

    public QBadgeView(Context context) {
        super(context);
        circle.setColor(0xFFE53935);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(11 * getResources().getDisplayMetrics().scaledDensity);
    }

    public QBadgeView bindTarget(View target) {
        if (target != this.target) {
            ViewGroup parent = (ViewGroup) target.getParent();
            int index = parent.indexOfChild(target);
            ViewGroup.LayoutParams params = target.getLayoutParams();
            parent.removeView(target);
            FrameLayout frame = new FrameLayout(getContext());
            frame.addView(target, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
            frame.addView(this, new FrameLayout.LayoutParams(MATCH_PARENT, MATCH_PARENT));
            parent.addView(frame, index, params);
            this.target = target;
        }
        return this;
    }

    public QBadgeView setBadgeText(String text) {
        this.text = text;
        setContentDescription(text);
        invalidate();
        return this;
    }

    public QBadgeView setBadgeGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public QBadgeView setBadgePadding(float padding, boolean dp) {
        this.padding = dp ? padding * density : padding;
        return this;
    }

    public QBadgeView setGravityOffset(float offset, boolean dp) {
        this.offset = dp ? offset * density : offset;
        return this;
    }

    public QBadgeView setShowShadow(boolean shadow) {
        circle.setShadowLayer(shadow ? 2 * density : 0, 0, density, 0x55000000);
        invalidate();
        return this;
    }

    /**
     * Takes no room of its own: the frame gives it the target's size.
     */
    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        setMeasuredDimension(resolveSize(0, widthSpec), resolveSize(0, heightSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (text == null) {
            return;
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        int size = (int) (Math.max(textPaint.measureText(text), metrics.descent - metrics.ascent) + padding);
        Rect badge = new Rect();
        Gravity.apply(gravity, size, size, new Rect(0, 0, getWidth(), getHeight()), (int) offset, (int) offset, badge, getLayoutDirection());
        // The badge is always a circle, its diameter the wider of the text's width and line height
        // plus the padding; the library's badge instead stretches into a rounded bar when the text
        // is longer than one character.
        canvas.drawCircle(badge.exactCenterX(), badge.exactCenterY(), size / 2f, circle);
        canvas.drawText(text, badge.exactCenterX(), badge.exactCenterY() - (metrics.ascent + metrics.descent) / 2, textPaint);
    }
}
