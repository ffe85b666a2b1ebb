/*
 * Subscription-management screen. onCreate inflates the layout, finds the toolbar and the
 * subs_cancel text, routes both clicks through this activity's onClick, and reports a page-show
 * event. Tapping subs_cancel opens a custom dialog. "Keep" only dismisses it. "Cancel" dismisses
 * it and opens either the Play subscriptions page or a help page, chosen by the remote config
 * value subs_type, falling back to the other page if the first launch throws. Permission results
 * are forwarded to PermissionsManager.
 */
package polaris.downloader.twitter.ui.activity

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.Toolbar

import butterknife.ButterKnife

import com.anthonycr.grant.PermissionsManager

import io.reactivex.Scheduler

import javax.inject.Inject

import polaris.downloader.twitter.firebase.DataReportUtils
import polaris.downloader.twitter.preference.UserPreferences
import polaris.downloader.twitter.remoteconfig.RemoteConfig

import twimate.tweetdownloader.savetwittergif.twittervideodownloader.R

class SubsListActivity : BaseActivity(), View.OnClickListener {

    var toolbar: Toolbar? = null


    @Inject
    lateinit var userPrefs: UserPreferences


    var subs_cancel: TextView? = null

    var stateView: TextView? = null

    /**
     * The two view targets for the cancel flow; which one is tried first depends on subs_type.
     */
    private val SUBS_HTTP = "https://support.google.com/googleplay/answer/7018481"
    private val SUBS_APP = "https://play.google.com/store/account/subscriptions"

    @Inject
    internal lateinit var userPreferences: UserPreferences


    @Inject
    internal lateinit var databaseScheduler: Scheduler

    @Inject
    internal lateinit var mainScheduler: Scheduler


    @SuppressLint("InflateParams")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_subs)
        initStatusBar()
        initNavigationBar()
        toolbar = findViewById(polaris.ad.R.id.toolbar)
        subs_cancel=findViewById(R.id.subs_cancel)
        ButterKnife.bind(this)
        toolbar?.setNavigationOnClickListener(this)
        initView()
        DataReportUtils.getInstance().report("sub_page_show")
    }

    /**
     * Any menu item, including the up arrow, closes the screen and is reported as handled.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        finish()
        return true
    }

    @SuppressLint("CheckResult")
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {

        // Lets PermissionsManager deliver grant results to requests made through it.
        PermissionsManager.getInstance().notifyPermissionsChange(permissions, grantResults)
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }

    @SuppressLint("CheckResult")
    private fun initView() {
        stateView= findViewById(R.id.theme_tv)
        subs_cancel?.setOnClickListener(this)

    }




    /**
     * Clicks from any other view id fall through the when and do nothing.
     */
    override fun onClick(v: View?) {
        val id = v?.id
        when (id) {
            // the toolbar navigation button has no id
            View.NO_ID -> {
                finish()
            }

            R.id.subs_cancel -> {
                showCancelSubscriptionDialog(this)
                DataReportUtils.getInstance().report("subs_cancel")
            }
        }

    }


    fun showCancelSubscriptionDialog(activity: Activity) {
        // A finishing activity is skipped, since showing a dialog on its window can fail.
        if (!activity.isFinishing) {
            val inflater = LayoutInflater.from(activity)
            val view = inflater.inflate(R.layout.dialog_sub_cancel, null, false)
            val ok = view.findViewById<TextView>(R.id.btn_ok)
            val cancel = view.findViewById<TextView>(R.id.btn_cancel)

            // The view is set after create() and before show(), so the dialog shows only the
            // inflated layout.
            val dialog: AlertDialog = AlertDialog.Builder(activity).create()
            dialog.setView(view)
            dialog.show()

            ok.setOnClickListener {
                if (dialog != null && dialog.isShowing) {
                    dialog.dismiss()
                }
                DataReportUtils.getInstance().report("sub_dialog_keep")
            }

            cancel.setOnClickListener {
                DataReportUtils.getInstance().report("sub_dialog_cancel")
                if (dialog != null && dialog.isShowing) {
                    dialog.dismiss()
                }
                // Example: subs_type 2 tries the subscriptions page first, while 0 or any other
                // value tries the help page first. A startActivity that throws, for example when
                // nothing handles the view intent, falls through to the other URL, and if both
                // throw the tap does nothing.
                if (RemoteConfig.getLong("subs_type") == 2L) {
                    try {
                        startActivity(Intent("android.intent.action.VIEW", Uri.parse(SUBS_APP)))
                    } catch (e: Exception) {
                        try {
                            startActivity(Intent("android.intent.action.VIEW", Uri.parse(SUBS_HTTP)))
                        } catch (e1: Exception) {
                        }
                    }
                } else {
                    try {
                        startActivity(Intent("android.intent.action.VIEW", Uri.parse(SUBS_HTTP)))
                    } catch (e: Exception) {
                        try {
                            startActivity(Intent("android.intent.action.VIEW", Uri.parse(SUBS_APP)))
                        } catch (e1: Exception) {
                        }
                    }
                }
            }

            // The dim is set on the dialog's window after show; 0.7 darkens the screen behind it
            // to 70 percent.
            val window = dialog.window
            window?.setDimAmount(0.7f)
        }
    }


    override fun onResume() {

        super.onResume()

    }


}
