/*
 * Shows an update prompt built from the dialog_update layout in one of two forms: a blocking one
 * whose only action is the update button, or a dismissible one that also offers a later button.
 * Both methods store the activity, link and dialog in fields that onClick and dismissDialog read
 * later. Each new call therefore replaces the dialog and link that those methods act on.
 */
package polaris.downloader.twitter.ui.update

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import polaris.downloader.twitter.App
import twimate.tweetdownloader.savetwittergif.twittervideodownloader.R

class UpdateDialogUtil : View.OnClickListener {

    /**
     * Activity that launches the link intent; overwritten by each dialog method.
     */
    private var mActivity: Activity? = null
    /**
     * Holds only the most recently created dialog, so the later button and dismissDialog close
     * just that one.
     */
    private var mAlertdialog: AlertDialog? = null
    private var mLater: Button? = null
    private var mUpdateNow: Button? = null
    private var mDescription: TextView? = null
    private var mTitle: TextView? = null
    /**
     * Link opened by the update button, read when the click happens rather than fixed per dialog.
     */
    private var url: String? = null
    private var type = 0

    /**
     * 提示必须更新
     */
    fun initDialog(context: Activity, description: String, title: String, updateType: Int, updateUrl: String) {
        // Blocking variant: the later button is never made visible or wired here, so updating is
        // the only action offered.
        type = updateType
        url = updateUrl
        mActivity = context
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null, false)
        mUpdateNow = view.findViewById(R.id.updatenow)
        mUpdateNow?.setOnClickListener(this)
        mDescription = view.findViewById(R.id.description)
        mTitle = view.findViewById(polaris.ad.R.id.title)
        // TextUtils.isEmpty skips both null and "", so missing text leaves the layout's own text
        // in place.
        if (!TextUtils.isEmpty(title) && mTitle != null) {
            mTitle!!.text = title
        }
        if (!TextUtils.isEmpty(description) && mDescription != null) {
            mDescription!!.text = description
        }
        mAlertdialog = AlertDialog.Builder(context).create()
        if (mAlertdialog != null) {
            mAlertdialog!!.setView(view)
        }
        if (mAlertdialog != null) {
            // Touching outside must not close this dialog.
            mAlertdialog!!.setCanceledOnTouchOutside(false)
        }
        if (mAlertdialog != null) {
            // Every key returns true, so all key events are consumed; back alone also dismisses,
            // and other keys do nothing.
            mAlertdialog!!.setOnKeyListener { dialog1: DialogInterface?, keyCode: Int, event: KeyEvent? ->
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    if (mAlertdialog != null) {
                        mAlertdialog!!.dismiss()
                    }
                    true
                } else {
                    true
                }
            }
        }
        if (mAlertdialog != null) {
            mAlertdialog!!.show()
        }
    }

    /**
     * 提示弹窗进行更新
     */
    fun showUpdateDialog(context: Activity, description: String?, title: String?, updateType: Int, updateUrl: String) {
        // Dismissible variant: the later button is shown and closes the dialog, and touching
        // outside cancels it.
        url = updateUrl
        type = updateType
        mActivity = context
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_update, null, false)
        mLater = view.findViewById(R.id.laterupdate)
        mLater?.visibility = View.VISIBLE
        mUpdateNow = view.findViewById(R.id.updatenow)
        mLater?.setOnClickListener(this)
        mUpdateNow?.setOnClickListener(this)
        mDescription = view.findViewById(R.id.description)
        mTitle = view.findViewById(polaris.ad.R.id.title)
        // Only null is skipped here, so an empty string does replace the layout's default text.
        if (title != null && mTitle != null) {
            mTitle!!.text = title
        }
        if (description != null && mDescription != null) {
            mDescription!!.text = description
        }
        mAlertdialog = AlertDialog.Builder(mActivity).create()
        if (mAlertdialog != null) {
            mAlertdialog!!.setView(view)
        }
        if (mAlertdialog != null) {
            mAlertdialog!!.setCanceledOnTouchOutside(true)
        }
        // The dialog is shown, and its show time recorded, only while the activity is not
        // finishing.
        if (mActivity != null && !mActivity!!.isFinishing) {
            if (mAlertdialog != null) {
                mAlertdialog!!.show()
            }
            try {
                // Records when the prompt was last shown, in epoch milliseconds; any failure is
                // ignored so it cannot stop the dialog.
                App.instance.userPreferences.updateDialogShowTime = System.currentTimeMillis()
            } catch (e: Exception) {
            }
        }
    }

    override fun onClick(v: View?) {
        // Dispatches on the clicked view's id; clicks from any other view are ignored.
        when (v?.id) {
            R.id.updatenow -> {
                updateApp(url)
            }
            R.id.laterupdate -> {
                mAlertdialog?.dismiss()
            }
        }
    }

    /**
     * Store links are pinned to the Play Store package; if no activity handles that, the same link
     * is retried without a package so any handler can take it, and a failure on the retry is
     * ignored.
     */
    private fun updateApp(url: String?) {
        if (!TextUtils.isEmpty(url)) {
            try {
                val uri = Uri.parse(url)
                val intent = Intent(Intent.ACTION_VIEW, uri)
                if (url!!.contains("market://details?id=") ||
                    url.contains("play.google.com")
                ) {
                    intent.setPackage("com.android.vending")
                }
                mActivity?.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                try {
                    mActivity?.startActivity(Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(url))
                    )
                } catch (e: Exception) {

                }
            }

        } else {
            // With an empty or null link, falls back to this app's own store listing.
            val intent = Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=twimate.tweetdownloader.savetwittergif.twittervideodownloader"))
            intent.setPackage("com.android.vending")
            mActivity?.startActivity(intent)
        }
    }

    /**
     * Closes only the dialog from the latest call, and does nothing if none was created.
     */
    fun dismissDialog() {
        mAlertdialog?.dismiss()
    }

}
