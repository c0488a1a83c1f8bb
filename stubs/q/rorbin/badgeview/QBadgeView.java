package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Stand-in for the badge library q.rorbin:badgeview (QBadgeView), which no registry serves, under
 * the names the app calls, the obfuscated chained setters included: c sets the gravity, d the
 * padding around the text, b the offset from the target's edges, a whether the badge casts a
 * shadow. bindTarget puts the target in a frame with this view laid over it, which paints the
 * badge text in white on a red circle at the chosen corner. The text is also the view's content
 * description.
 */
public class QBadgeView extends View {
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private View target;
    private String text;
    private int gravity = Gravity.END | Gravity.TOP;
    private float padding;
    private float offset;

    public QBadgeView(Context context) {
        super(context);
        circlePaint.setColor(Color.rgb(0xE5, 0x39, 0x35));
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
        padding = toPx(5, true);
        a(true);
    }

    private float toPx(float value, boolean dp) {
        return dp ? value * getResources().getDisplayMetrics().density : value;
    }

    /**
     * Lays the badge over the target: the target's place in its parent goes to a frame holding
     * the target and this view. Binding the same target again changes nothing.
     */
    public QBadgeView bindTarget(View target) {
        if (target == this.target) {
            return this;
        }
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
        ViewGroup parent = (ViewGroup) target.getParent();
        int index = parent.indexOfChild(target);
        ViewGroup.LayoutParams params = target.getLayoutParams();
        parent.removeView(target);

        FrameLayout frame = new FrameLayout(getContext());
        frame.addView(target, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        frame.addView(this, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        parent.addView(frame, index, params);
        this.target = target;
        return this;
    }

    public QBadgeView setBadgeText(String text) {
        this.text = text;
        setContentDescription(text);
        invalidate();
        return this;
    }

    /** Sets the gravity of the badge over its target. */
    public QBadgeView c(int gravity) {
        this.gravity = gravity;
        invalidate();
        return this;
    }

    /** Sets the padding around the text, in dp or pixels. */
    public QBadgeView d(float padding, boolean dp) {
        this.padding = toPx(padding, dp);
        invalidate();
        return this;
    }

    /** Sets the offset from the target's edges, in dp or pixels. */
    public QBadgeView b(float offset, boolean dp) {
        this.offset = toPx(offset, dp);
        invalidate();
        return this;
    }

    /** Sets whether the badge casts a shadow. */
    public QBadgeView a(boolean shadow) {
        if (shadow) {
            circlePaint.setShadowLayer(toPx(2, true), 0, toPx(1, true), 0x55000000);
        } else {
            circlePaint.clearShadowLayer();
        }
        invalidate();
        return this;
    }

    /**
     * Takes no room of its own: the frame gives it the target's size.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec) : 0,
                MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.EXACTLY ? MeasureSpec.getSize(heightMeasureSpec) : 0);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (text == null || text.isEmpty()) {
            return;
        }
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        float textHeight = metrics.descent - metrics.ascent;
        float radius = Math.max(textPaint.measureText(text), textHeight) / 2 + padding / 2;

        int absolute = Gravity.getAbsoluteGravity(gravity, getLayoutDirection());
        int horizontal = absolute & Gravity.HORIZONTAL_GRAVITY_MASK;
        int vertical = absolute & Gravity.VERTICAL_GRAVITY_MASK;
        float cx = horizontal == Gravity.LEFT ? offset + radius : horizontal == Gravity.RIGHT ? getWidth() - offset - radius : getWidth() / 2f;
        float cy = vertical == Gravity.TOP ? offset + radius : vertical == Gravity.BOTTOM ? getHeight() - offset - radius : getHeight() / 2f;

        canvas.drawCircle(cx, cy, radius, circlePaint);
        canvas.drawText(text, cx, cy - (metrics.ascent + metrics.descent) / 2, textPaint);
    }
}
