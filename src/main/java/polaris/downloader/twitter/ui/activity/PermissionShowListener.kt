/*
 * Reports that the storage-permission dialog was shown; showPermissDialog attaches it to the
 * dialog builder, so showing the dialog sends the event.
 */
package polaris.downloader.twitter.ui.activity

import com.afollestad.materialdialogs.MaterialDialog

import polaris.downloader.twitter.firebase.DataReportUtils
import polaris.downloader.twitter.util.DialogHelperNew

class PermissionShowListener : DialogHelperNew.OnShowListener {
    override fun onShow(dialog: MaterialDialog) {
        DataReportUtils.getInstance().reportNew("permission_storage_save_show")
    }
}
