// Stand-in for the Umeng share SDK's image, which no registry serves: it keeps the image's source.
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    private final String mImage;

    public UMImage(Context context, String image) {
        mImage = image;
    }

    @Override
    public String toString() {
        return "image " + mImage;
    }
}
