// Small replacement for LRecyclerView's CommonHeader; only what the app calls (the type, getHeight()).
package com.github.jdsjlzx.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class CommonHeader extends RelativeLayout {
    public CommonHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
