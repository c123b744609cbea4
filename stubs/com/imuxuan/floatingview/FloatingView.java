// Stand-in for the FloatingView library, which no registry serves: one button floating over the attached activity's content.
package com.imuxuan.floatingview;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class FloatingView {
    private static final FloatingView INSTANCE = new FloatingView();
    private Activity mActivity;
    private FloatingMagnetView mView;
    private MagnetViewListener mListener;

    public static FloatingView get() {
        return INSTANCE;
    }

    /** Creates the button once and shows it on the attached activity. */
    public FloatingView add() {
        // With no attached activity this stub creates nothing, so add() must follow attach(); the
        // library makes the button at add() from the application context.
        if (mView == null && mActivity != null) {
            mView = new FloatingMagnetView(mActivity);
            mView.setOnClickListener(v -> {
                if (mListener != null) {
                    mListener.onClick(mView);
                }
            });
            show();
        }
        return this;
    }

    public FloatingView attach(Activity activity) {
        mActivity = activity;
        show();
        return this;
    }

    public FloatingView detach(Activity activity) {
        if (mView != null && mView.getParent() == activity.findViewById(android.R.id.content)) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        if (mActivity == activity) {
            mActivity = null;
        }
        return this;
    }

    public FloatingView listener(MagnetViewListener listener) {
        mListener = listener;
        return this;
    }

    private void show() {
        if (mView == null || mActivity == null) {
            return;
        }
        if (mView.getParent() != null) {
            ((ViewGroup) mView.getParent()).removeView(mView);
        }
        FrameLayout content = mActivity.findViewById(android.R.id.content);
        content.addView(mView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
    }
}
