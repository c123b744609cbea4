package com.lorriria.driverlibrary.view;

import android.app.Activity;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lorriria.driverlibrary.util.ConsoleLogUtil;

/** The loading screen (progress, tips, logo) and the debug console. */
public class MainView {
    private final Activity mActivity;
    private ProgressBar mProgressBar;
    private TextView mProgressTv;
    private TextView mTipsTv;
    private boolean mShowConsole;

    public MainView(Activity activity) {
        mActivity = activity;
    }

    public void setLoadingView(ProgressBar progressBar, TextView progress, TextView tips) {
        mProgressBar = progressBar;
        mProgressTv = progress;
        mTipsTv = tips;
    }

    /** The TextView shows the version; the button toggles the console lines beside it. */
    public void setDebugView(TextView textView, Button button, String version) {
        textView.setText(version);
        button.setOnClickListener(v -> {
            mShowConsole = !mShowConsole;
            textView.setText(mShowConsole ? version + "\n" + ConsoleLogUtil.getLines() : version);
        });
    }

    public void setLogoView(View logo, View other, boolean notch) {
        logo.setVisibility(View.VISIBLE);
        if (other != null) {
            other.setVisibility(View.VISIBLE);
        }
    }

    /** Bar in percent, text "loaded/total". */
    public void setProgress(int loaded, int total) {
        mProgressBar.setProgress(total > 0 ? (int) (loaded * 100L / total) : 0);
        mProgressTv.setText(loaded + "/" + total);
    }

    /** Safe from any thread; a tap on the tips calls listener. */
    public void showTips(String msg, View.OnClickListener listener) {
        mActivity.runOnUiThread(() -> {
            mTipsTv.setText(msg);
            mTipsTv.setVisibility(View.VISIBLE);
            mTipsTv.setOnClickListener(listener);
        });
    }
}
