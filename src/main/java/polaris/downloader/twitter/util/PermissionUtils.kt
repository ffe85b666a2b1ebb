/*
 * Sends the user from an activity to the system's per-app settings screen, using a package: URI
 * built from the activity's own package name.
 */
package polaris.downloader.twitter.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings

object PermissionUtils {

    /**
     * Opens the app's page in the system settings, where a permission denied for good can be granted.
     */
    @JvmStatic
    fun gotoPermission(activity: Activity) {
        activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)))
    }
}
