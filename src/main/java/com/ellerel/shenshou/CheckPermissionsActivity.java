/*
 * Activity whose subclasses check and request runtime permissions: checkPermission tests the
 * current grants, requestPermissions asks the system, and onRequestPermissionsResult reports every
 * answered permission to the callback set with setPermissionsCallback. That callback must be set
 * before an answer arrives, because each entry in the result is passed to it.
 */
package com.ellerel.shenshou;

import android.app.Activity;
import android.content.pm.PackageManager;

public class CheckPermissionsActivity extends Activity {

    /**
     * Request code that marks the answer as this class's own; results carrying any other code are
     * ignored.
     */
    private static final int REQUEST_PERMISSIONS = 100;

    private PermissionsCallback mPermissionsCallback;

    public interface PermissionsCallback {
        void permissionSuccess(String permission);

        void permissionFailed(String permission);
    }

    public void setPermissionsCallback(PermissionsCallback callback) {
        mPermissionsCallback = callback;
    }

    /**
     * Gives true only when every listed permission is already granted, and stops at the first
     * missing one; an empty array gives true.
     */
    protected boolean checkPermission(String[] permissions) {
        for (String permission : permissions) {
            if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    // tip 不显示；已授予的权限系统会直接答复为授予，所以每个权限都有一个回调
    protected void requestPermissions(String tip, String[] permissions) {
        requestPermissions(permissions, REQUEST_PERMISSIONS);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode != REQUEST_PERMISSIONS) {
            return;
        }
        // grantResults is indexed in step with permissions, so entry i reports the outcome for
        // permissions[i].
        for (int i = 0; i < permissions.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                mPermissionsCallback.permissionSuccess(permissions[i]);
            } else {
                mPermissionsCallback.permissionFailed(permissions[i]);
            }
        }
    }
}
