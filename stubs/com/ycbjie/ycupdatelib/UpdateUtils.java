// Stand-in for the ycupdatelib update library, which no registry serves: it downloads nothing, so there is nothing to clear.
package com.ycbjie.ycupdatelib;

public class UpdateUtils {
    public static void clearDownload() {
    }
}
