/*
 * Single-thumb slider whose value lies in 0..max. Drawing and touch share one geometry: the track
 * runs from one thumb radius (10dp) inside the left edge to one radius inside the right, and
 * values map linearly onto it. Every touch event sets the value straight from the finger's x,
 * clamped between floor and max, so even the first down makes the thumb jump.
 */
package com.dordarix.bycar.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dordarix.bycar.R;

/**
 * A slider over 0..android:max (default 100) with one thumb, its value and unit drawn above it.
 * Dragging reports onRangeChanging on each move and onRangeChanged on release, with the value as
 * both ends of the range; setValue reports nothing. In only-grow mode the thumb cannot go below
 * the value last set.
 */
public class RangeSeekBar extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float max;
    private float value;
    /**
     * Lowest value a drag may reach: 0, or in only-grow mode the value current when the mode was
     * turned on or when setValue last ran; setValue itself clamps only to 0..max.
     */
    private float floor;
    private boolean onlyGrow;
    /**
     * True from a down event until up or cancel; callers read it through isDragging.
     */
    private boolean dragging;
    private String unit = "";
    private OnRangeChangeListener listener;

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.max});
        // Reads android:max from the layout; a layout without it gets 100.
        max = a.getInt(0, 100);
        a.recycle();
        density = getResources().getDisplayMetrics().density;
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(14 * density);
        paint.setStrokeWidth(4 * density);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setValue(float value) {
        // With max 100, setValue(130) stores 100 and setValue(-5) stores 0.
        this.value = Math.max(0, Math.min(max, value));
        if (onlyGrow) floor = this.value;
        invalidate();
    }

    public void setOnlyGrow(boolean onlyGrow) {
        this.onlyGrow = onlyGrow;
        // Turning the mode off resets floor to 0; turning it on freezes the current value as the
        // minimum.
        floor = onlyGrow ? value : 0;
    }

    public void setUnit(String unit) {
        this.unit = unit;
        invalidate();
    }

    public boolean isDragging() {
        return dragging;
    }

    public void setOnRangeListener(OnRangeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The 10dp radius keeps the thumb circle inside the view at both ends; the track sits at
        // 65% of the height, leaving room for the label above it.
        float radius = 10 * density, left = radius, right = getWidth() - radius, y = getHeight() * 0.65f;
        // Width 300px at density 1, max 100, value 25: left 10, right 290, so x = 10 + 280 × 0.25
        // = 80.
        float x = left + (right - left) * value / max;
        paint.setColor(ContextCompat.getColor(getContext(), R.color.gray_text_cc));
        canvas.drawLine(left, y, right, y, paint);
        paint.setColor(ContextCompat.getColor(getContext(), R.color.common_color));
        canvas.drawLine(left, y, x, y, paint);
        canvas.drawCircle(x, y, radius, paint);
        // The label shows the truncated whole part, so 25.9 with unit "km" shows "25km".
        String text = (int) value + unit;
        float half = paint.measureText(text) / 2;
        paint.setColor(ContextCompat.getColor(getContext(), R.color.common_black_color));
        // The label's center is clamped so the text stays inside the view when the thumb is near
        // either edge; it sits 1.6 radii above the track.
        canvas.drawText(text, Math.max(half, Math.min(getWidth() - half, x)), y - radius * 1.6f, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar ignores touches and leaves the value unchanged.
        if (!isEnabled()) return false;
        float radius = 10 * density;
        // Inverse of the drawing map: with the numbers above, x = 80 gives (80 − 10) / 280 × 100 =
        // 25; a finger left of the track gives a negative v and one right of it more than max, and
        // both are clamped on the next line.
        float v = (event.getX() - radius) / (getWidth() - 2 * radius) * max;
        value = Math.max(floor, Math.min(max, v));
        invalidate();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Keeps parent views from intercepting the rest of this gesture.
                getParent().requestDisallowInterceptTouchEvent(true);
                dragging = true;
                // fall through
            case MotionEvent.ACTION_MOVE:
                // min and max both carry the one value, and isFromUser is true because only touch
                // reaches these calls.
                if (listener != null) listener.onRangeChanging(this, value, value, true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                if (listener != null) listener.onRangeChanged(this, value, value, true);
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnRangeChangeListener {
        void onRangeChanging(RangeSeekBar view, float min, float max, boolean isFromUser);

        void onRangeChanged(RangeSeekBar view, float min, float max, boolean isFromUser);
    }
}
