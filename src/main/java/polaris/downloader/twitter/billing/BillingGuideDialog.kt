/*
 * Shows a purchase prompt with a real and an original price, and one click listener handles both
 * of its buttons. The dialog is shown only while the host activity is not finishing. Buy now
 * dismisses the dialog and opens a billing connection, and later only dismisses it. Each show and
 * each click is reported through two reporting calls.
 */
package polaris.downloader.twitter.billing

import android.app.Activity
import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView

import polaris.downloader.twitter.firebase.DataReportUtils

import twimate.tweetdownloader.savetwittergif.twittervideodownloader.R

class BillingGuideDialog(private val mContext: Activity) : View.OnClickListener {


    private var mGuideDialog: AlertDialog? = null
    private var mRealprice: TextView? = null
    private var mOriginPrice: TextView? = null
    private var mBuyNow: TextView? = null
    private var mBuyLater: TextView? = null

    /**
     * Each call builds a new dialog and overwrites mGuideDialog, so onClick dismisses only the
     * most recent one.
     */
    fun showBillingDialog(price: String, origin: String) {
        val view = LayoutInflater.from(mContext).inflate(R.layout.purchase_guide_layout, null, false)
        mOriginPrice = view.findViewById(R.id.originprice)
        mRealprice = view.findViewById(R.id.realprice)
        mOriginPrice?.text = origin
        mRealprice?.text = price
        mBuyNow = view.findViewById(R.id.ad_buy_now)
        mBuyLater = view.findViewById(R.id.ad_buy_later)
        mBuyNow?.setOnClickListener(this)
        mBuyLater?.setOnClickListener(this)
        mGuideDialog = AlertDialog.Builder(mContext).create()
        mGuideDialog!!.setView(view)
        mGuideDialog!!.setCanceledOnTouchOutside(false)
        // Showing a dialog over a finishing activity can fail with a bad window token, so in that
        // case nothing is shown or reported.
        if (mContext != null && !mContext.isFinishing) {
            mGuideDialog!!.show()
            DataReportUtils.getInstance().report("adfree_windows_show")
            DataReportUtils.getInstance().reportNew("adfree_windows_show")
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.ad_buy_now -> {
                mGuideDialog?.dismiss()
                // A new BillingManager is created on every click, and null is passed to
                // startConnection.
                BillingManager(mContext).startConnection(null)
                DataReportUtils.getInstance().report("adfree_windows_buy_click")
                DataReportUtils.getInstance().reportNew("adfree_windows_buy_click")
            }
            R.id.ad_buy_later -> {
                mGuideDialog?.dismiss()
                DataReportUtils.getInstance().report("adfree_windows_cancel_click")
                DataReportUtils.getInstance().reportNew("adfree_windows_cancel_click")
            }
        }
    }
}
