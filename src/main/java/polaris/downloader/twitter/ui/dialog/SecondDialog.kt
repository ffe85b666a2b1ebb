/*
 * Shows a dialog with no title and a transparent background, holding a confirm button and a close
 * icon. It reports an analytics event when created and another for each way it closes. The caller
 * learns the outcome through Listener: onPositiveClicked for the confirm button, and
 * onNegativeClicked for the close icon or the back key. Touching outside does not close it, so
 * those are the only user paths this class handles.
 */
package polaris.downloader.twitter.ui.dialog

import android.app.Activity
import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.Window
import android.widget.Button
import android.widget.ImageView

import polaris.downloader.twitter.firebase.DataReportUtils

import twimate.tweetdownloader.savetwittergif.twittervideodownloader.R

class SecondDialog(val activity: Activity, val title: Int, val listener: Listener?) : Dialog(activity), View.OnClickListener {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.dialog_second)
        val close: View? = findViewById<ImageView>(R.id.quit)
        if (close != null) {
            close.setOnClickListener(this)
        }
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        setCanceledOnTouchOutside(false)
        val positive_button = findViewById<Button>(R.id.positive_button)
        positive_button?.setOnClickListener(this)
        DataReportUtils.getInstance().report("download_login_retain_show")
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.positive_button -> {
                listener?.onPositiveClicked()
                // The listener runs before dismiss. If dismiss throws IllegalArgumentException,
                // the catch swallows it and the two click events below are not reported.
                try {
                    dismiss()
                    DataReportUtils.getInstance().report("download_login_retain_click")
                    DataReportUtils.getInstance().report("newUser_download_login_retain_click")
                } catch (e: IllegalArgumentException) {
                }

            }
            R.id.quit -> {
                // This branch runs in the reverse order: events first, then dismiss, then the
                // listener. A throwing dismiss here skips onNegativeClicked rather than the
                // reports.
                try {
                    DataReportUtils.getInstance().report("download_login_retain_cancle")
                    DataReportUtils.getInstance().report("newUser_download_login_retain_cancle")
                    dismiss()
                    listener?.onNegativeClicked()
                } catch (e: IllegalArgumentException) {
                }

            }
        }
    }

    override fun onBackPressed() {
        // super cancels the dialog, which stays cancelable because only outside touches were
        // turned off. The caller is then told, and the same events are sent, exactly as for the
        // close icon.
        super.onBackPressed()
        listener?.onNegativeClicked()
        DataReportUtils.getInstance().report("download_login_retain_cancle")
        DataReportUtils.getInstance().report("newUser_download_login_retain_cancle")
    }

    interface Listener {
        fun onPositiveClicked()
        fun onNegativeClicked()
    }

}
