/*
 * Runs as a background service that watches the system clipboard. It shows a notification when the
 * copied text is a Twitter download link and cancels the notification otherwise. onCreate
 * registers the clipboard listener and onDestroy removes it, so detection only happens while the
 * service is alive. Each clip change is ignored unless quick download mode is enabled in the app
 * preferences.
 */
package polaris.downloader.twitter.service

import android.app.Service
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.IBinder
import android.util.Log
import polaris.downloader.twitter.App
import polaris.downloader.twitter.extractor.Twitter
import polaris.downloader.twitter.firebase.DataReportUtils
import polaris.downloader.twitter.util.NotificationUtils

class ClipboardService : Service() {

    private var mClipboardManager: ClipboardManager? = null

    private val mOnPrimaryClipChangedListener = ClipboardManager.OnPrimaryClipChangedListener {
        Log.e(TAG, "onPrimaryClipChanged")
        // If reading the preference throws, the exception is swallowed and detection goes on as
        // though the mode were enabled.
        try {
            if (!App.instance.getPreference().quickDownloadMode) {
                return@OnPrimaryClipChangedListener
            }
        } catch (e: Exception) {
        }
        val clipData = mClipboardManager!!.primaryClip ?: return@OnPrimaryClipChangedListener
        val item = clipData.getItemAt(0) ?: return@OnPrimaryClipChangedListener
        val text = item.text ?: return@OnPrimaryClipChangedListener
        var url = text.toString() ?: return@OnPrimaryClipChangedListener
        if (url.contains("http:")) {
            url = url.substring(url.lastIndexOf("http:"))
        } else if (url.contains("https:")) { // 添加对https链接的处理
            url = url.substring(url.lastIndexOf("https:"))
        }
        if (Twitter.isDownloadUrl(url)) {
            DataReportUtils.instance.report("auto_download_detect")
            NotificationUtils.createNotification(this)
        } else {
            // Copying anything other than a download link removes any notification shown for an
            // earlier clip.
            NotificationUtils.cancelNotification(this)
        }
    }

    override fun onCreate() {
        super.onCreate()
        mClipboardManager = getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        mClipboardManager!!.addPrimaryClipChangedListener(mOnPrimaryClipChangedListener)
    }

    override fun onDestroy() {
        super.onDestroy()
        Log.e(TAG, " destory")
        mClipboardManager?.removePrimaryClipChangedListener(mOnPrimaryClipChangedListener)
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    companion object {
        private const val TAG = "ClipboardManager"
    }
}
