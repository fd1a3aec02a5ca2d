/*
 * Draws a 270-degree stroked arc whose start angle is computed from the uptime clock on every
 * frame. Each draw schedules the next one while the view is shown, so the rotation needs no
 * animator and stops once the view is hidden.
 */
package com.garvefen.sdk.android.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Spinning arc used by the loading dialog. It redraws itself while it is shown.
 */
public class LoadingIndicatorView extends View {

    // One full turn per second.
    private static final long TURN_MS = 1000;
    /**
     * Preferred edge length in dp, turned into pixels in onMeasure. At density 3 this asks for 120
     * px, which resolveSize then caps or replaces according to the parent's measure spec.
     */
    private static final int DEFAULT_SIZE_DP = 40;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();

    public LoadingIndicatorView(Context context) {
        this(context, null);
    }

    public LoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // A 4 dp stroke, scaled by density so it keeps the same physical width on every screen.
        paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
        paint.setColor(Color.WHITE);
    }

    public void setIndicatorColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int size = (int) (DEFAULT_SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Half the stroke width is inset on each side so the round-capped line stays inside the
        // view; at density 2 the stroke is 8 px and the inset 4 px.
        float inset = paint.getStrokeWidth() / 2;
        arcRect.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        // The angle comes from the clock rather than a counter, so skipped frames do not slow the
        // spin. For example, an uptime of 12,250 ms is 250 ms into the turn, which gives
        // 360*250/1000 = 90 degrees.
        float start = 360f * (SystemClock.uptimeMillis() % TURN_MS) / TURN_MS;
        canvas.drawArc(arcRect, start, 270, false, paint);
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
