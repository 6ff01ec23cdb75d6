/*
 * Draws 27 index labels, A–Z then #, in equal-height rows down the view and maps a vertical touch
 * position to one of them. While a finger is down, the touched row is drawn in the accent color
 * over a translucent dark backdrop. The listener is told only when the row changes. Lifting or
 * cancelling clears the choice and the backdrop.
 */
package com.dordarix.bycar.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dordarix.bycar.R;

/**
 * The A–Z (and #) index down the side of the city list; touching or sliding over a letter
 * reports it.
 */
public class MyLetterListView extends View {
    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener listener;
    /**
     * -1 while no finger is down; otherwise the index into LETTERS last reported.
     */
    private int chosen = -1;

    public MyLetterListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(12 * getResources().getDisplayMetrics().density);
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (chosen >= 0) canvas.drawColor(0x40000000);
        // Each label gets height/27 pixels; a 540px-tall view gives rows of 20px.
        float rowHeight = (float) getHeight() / LETTERS.length;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == chosen ? ContextCompat.getColor(getContext(), R.color.common_color) : Color.GRAY);
            // The baseline sits at the row's middle plus half the text size, roughly centering the
            // glyph: row 2 with 20px rows and 12px text gives y = 40 + 16 = 56.
            canvas.drawText(LETTERS[i], getWidth() / 2f, rowHeight * i + (rowHeight + paint.getTextSize()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Same row split as drawing, truncated: y = 130 in a 540px view gives 6.5, row 6, "G"; a
        // finger dragged past the ends gives indices outside 0..26, which are ignored and leave
        // the last letter chosen.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                if (index != chosen && index >= 0 && index < LETTERS.length) {
                    chosen = index;
                    if (listener != null) listener.onTouchingLetterChanged(LETTERS[index]);
                    invalidate();
                }
                // Returning true for the down event keeps the following move and up events coming
                // to this view.
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                chosen = -1;
                invalidate();
                return true;
        }
        return super.onTouchEvent(event);
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String letter);
    }
}
