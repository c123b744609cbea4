// Stand-in for the FloatingView library's floating button, which no registry serves: a small labelled button, not draggable.
package com.imuxuan.floatingview;

import android.content.Context;
import android.graphics.Color;
import android.widget.FrameLayout;
import android.widget.TextView;

public class FloatingMagnetView extends FrameLayout {
    public FloatingMagnetView(Context context) {
        super(context);
        TextView label = new TextView(context);
        label.setText("用户");
        label.setTextColor(Color.WHITE);
        label.setBackgroundColor(0xFF3F7FD0);
        label.setPadding(24, 16, 24, 16);
        addView(label);
    }
}
