// Stand-in for the ycupdatelib update dialog, which no registry serves: a dialog whose update button opens the apk link.
package com.ycbjie.ycupdatelib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class UpdateFragment {
    public interface YcUpdateCallback {
        void isDismiss(boolean isDismiss);
    }

    public static void showFragment(Activity activity, boolean isForceUpdate, String apkUrl, String apkName,
                                    String desc, String packageName, YcUpdateCallback callback) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(apkName)
                .setMessage(desc + "\n" + apkUrl)
                .setPositiveButton("更新", null)
                .setCancelable(!isForceUpdate);
        if (!isForceUpdate) {
            builder.setNegativeButton("取消", null)
                    .setOnDismissListener(dialog -> callback.isDismiss(true));
        }
        AlertDialog dialog = builder.show();
        // The update button keeps the dialog up
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(v ->
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl))));
    }
}
