// Small replacement for AigeStudio's WheelPicker (com.aigestudio.wheelpicker); only what the app calls.
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the data as text rows with the selected one in the middle. Dragging steps the selection a
 * row at a time (wrapping round when cyclic), a tap on a row selects it; when the finger lifts on a
 * new selection the listener hears of it. Selections made in code are not reported.
 */
public class WheelPicker extends View {

    public interface OnItemSelectedListener {
        void onItemSelected(WheelPicker picker, Object data, int position);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private List data = new ArrayList();
    private int selected, visibleItemCount = 7, itemSpace, downSelected;
    private boolean cyclic;
    private float downY, lastY;
    private OnItemSelectedListener listener;

    /**
     * This constructor ignores the XML attributes it is passed. The library reads its styled
     * attributes, such as text size and item space, from them; here the text size and row gap are
     * fixed from the screen density.
     */
    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        paint.setTextSize(16 * density);
        paint.setTextAlign(Paint.Align.CENTER);
        itemSpace = (int) (12 * density);
    }

    private int rowHeight() {
        return (int) (paint.descent() - paint.ascent()) + itemSpace;
    }

    public void setData(List data) {
        this.data = data;
        if (selected >= data.size()) selected = 0;
        invalidate();
    }

    public void setVisibleItemCount(int count) {
        visibleItemCount = count;
        requestLayout();
    }

    public void setItemSpace(int space) {
        itemSpace = space;
        requestLayout();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    public void setOnItemSelectedListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public void setSelectedItemPosition(int position) {
        selected = Math.max(0, Math.min(position, data.size() - 1));
        invalidate();
    }

    /** Index of the row at offset from the selection, or -1 when there is none. */
    private int index(int offset) {
        int n = data.size(), i = selected + offset;
        if (n == 0) return -1;
        if (cyclic) return (i % n + n) % n;
        return i < 0 || i >= n ? -1 : i;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(visibleItemCount * rowHeight() + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float middle = getHeight() / 2f - (paint.descent() + paint.ascent()) / 2;
        int half = visibleItemCount / 2;
        for (int offset = -half; offset <= half; offset++) {
            int i = index(offset);
            if (i < 0) continue;
            paint.setColor(offset == 0 ? 0xff222222 : 0xffaaaaaa);
            canvas.drawText(String.valueOf(data.get(i)), getWidth() / 2f, middle + offset * rowHeight(), paint);
        }
    }

    /**
     * There is no fling here. The library keeps scrolling after a fling and then settles on a row.
     * In this stub the selection moves only while the finger drags, one row per row height.
     */
    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int row = rowHeight();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = lastY = e.getY();
                downSelected = selected;
                break;
            case MotionEvent.ACTION_MOVE:
                int steps = (int) ((lastY - e.getY()) / row);
                lastY -= steps * row;
                for (; steps != 0 && index(Integer.signum(steps)) >= 0; steps -= Integer.signum(steps)) {
                    selected = index(Integer.signum(steps));
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:
                if (Math.abs(e.getY() - downY) < row / 4f) {
                    int i = index(Math.round((e.getY() - getHeight() / 2f) / row));
                    if (i >= 0) selected = i;
                    invalidate();
                }
                if (selected != downSelected && listener != null) listener.onItemSelected(this, data.get(selected), selected);
                break;
        }
        return true;
    }
}
