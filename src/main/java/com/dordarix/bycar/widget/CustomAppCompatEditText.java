package com.dordarix.bycar.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

/**
 * The app's edit text for layouts (the password fields of the reset-password screen).
 */
public class CustomAppCompatEditText extends AppCompatEditText {

    /**
     * Only the constructor that layout inflation uses is provided.
     */
    public CustomAppCompatEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
