// Stand-in for the Umeng share SDK's web link, which no registry serves: it keeps the link's texts.
package com.umeng.socialize.media;

public class UMWeb {
    private final String mUrl;
    private String mTitle;
    private String mDescription;

    public UMWeb(String url) {
        mUrl = url;
    }

    public void setTitle(String title) {
        mTitle = title;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    @Override
    public String toString() {
        return "web " + mUrl + " (" + mTitle + ": " + mDescription + ")";
    }
}
