// Stand-in for the Umeng share SDK's board entry, which no registry serves.
package com.umeng.socialize.shareboard;

public class SnsPlatform {
    public String mKeyword;
    public String mShowWord;
}
