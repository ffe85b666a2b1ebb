// Stand-in for the anthonycr Grant library's PermissionsManager: asks for the permissions not yet
// granted through ActivityCompat and tells each waiting PermissionsResultAction the outcome from the
// results that the activity hands to notifyPermissionsChange.
package com.anthonycr.grant;

import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * A null activity makes the request a no-op, and when every permission is already granted the
 * action's onGranted runs at once; otherwise the action waits in one shared list until
 * notifyPermissionsChange feeds it a result that settles it, and is then removed.
 */
public class PermissionsManager {
    private static final int REQUEST_CODE = 1;
    private static final PermissionsManager instance = new PermissionsManager();
    private final List<PermissionsResultAction> pendingActions = new ArrayList<>();

    private PermissionsManager() {}

    public static PermissionsManager getInstance() {
        return instance;
    }

    public synchronized void requestPermissionsIfNecessaryForResult(Activity activity, String[] permissions, PermissionsResultAction action) {
        if (activity == null) return;
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) missing.add(permission);
        }
        if (missing.isEmpty()) {
            if (action != null) action.onGranted();
            return;
        }
        String[] asked = missing.toArray(new String[0]);
        if (action != null) {
            action.waitFor(asked);
            pendingActions.add(action);
        }
        ActivityCompat.requestPermissions(activity, asked, REQUEST_CODE);
    }

    public synchronized void notifyPermissionsChange(String[] permissions, int[] results) {
        for (Iterator<PermissionsResultAction> it = pendingActions.iterator(); it.hasNext(); ) {
            PermissionsResultAction action = it.next();
            for (int i = 0; i < permissions.length && i < results.length; i++) {
                if (action.onResult(permissions[i], results[i])) {
                    it.remove();
                    break;
                }
            }
        }
    }
}
