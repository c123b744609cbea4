// Stand-in for the Umeng share SDK, which no registry serves: a plain stand-in of a social service; the board is a list dialog and a share only logs and reports success.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.util.Log;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;
import com.umeng.socialize.shareboard.SnsPlatform;
import com.umeng.socialize.utils.ShareBoardlistener;

import java.util.ArrayList;
import java.util.List;

public class ShareAction {
    private final Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private SHARE_MEDIA[] mDisplayList = new SHARE_MEDIA[0];
    // {showword, keyword}
    private final List<String[]> mButtons = new ArrayList<>();
    private Object mMedia;
    private UMShareListener mCallback;
    private ShareBoardlistener mBoardListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... list) {
        mDisplayList = list;
        return this;
    }

    /**
     * The icon and grayicon arguments are dropped in this stub and only the label and keyword are
     * kept, unlike Umeng, whose share board draws these named images on the added button.
     */
    public ShareAction addButton(String showword, String keyword, String icon, String grayicon) {
        mButtons.add(new String[]{showword, keyword});
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        mMedia = image;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mMedia = web;
        return this;
    }

    public ShareAction setCallback(UMShareListener callback) {
        mCallback = callback;
        return this;
    }

    public ShareAction setShareboardclickCallback(ShareBoardlistener listener) {
        mBoardListener = listener;
        return this;
    }

    /** The share board: the platforms, then the added buttons. */
    public void open() {
        int n = mDisplayList.length;
        String[] labels = new String[n + mButtons.size()];
        for (int i = 0; i < labels.length; i++) {
            labels[i] = i < n ? String.valueOf(mDisplayList[i]) : mButtons.get(i - n)[0];
        }
        new AlertDialog.Builder(mActivity).setItems(labels, (dialog, which) -> {
            SHARE_MEDIA media = which < n ? mDisplayList[which] : null;
            SnsPlatform platform = new SnsPlatform();
            platform.mShowWord = labels[which];
            platform.mKeyword = which < n ? labels[which] : mButtons.get(which - n)[1];
            if (mBoardListener != null) {
                mBoardListener.onclick(platform, media);
            } else {
                setPlatform(media).share();
            }
        }).show();
    }

    public void share() {
        Log.i("ShareAction", "share to " + mPlatform + ": " + mMedia);
        if (mCallback != null) {
            mCallback.onStart(mPlatform);
            mCallback.onResult(mPlatform);
        }
    }
}
