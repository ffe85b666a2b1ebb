// Stand-in for the anthonycr Grant library's PermissionsResultAction: told by PermissionsManager
// when all the permissions it waits for are granted, or when one is denied.
package com.anthonycr.grant;

import android.content.pm.PackageManager;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public abstract class PermissionsResultAction {
    private final Set<String> waiting = new HashSet<>();

    public abstract void onGranted();

    public abstract void onDenied(String permission);

    synchronized void waitFor(String[] permissions) {
        waiting.addAll(Arrays.asList(permissions));
    }

    /** Returns true once this action has been told its outcome. */
    synchronized boolean onResult(String permission, int result) {
        if (!waiting.remove(permission)) return false;
        if (result != PackageManager.PERMISSION_GRANTED) {
            waiting.clear();
            onDenied(permission);
            return true;
        }
        if (waiting.isEmpty()) {
            onGranted();
            return true;
        }
        return false;
    }
}
