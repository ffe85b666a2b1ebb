/*
 * Shows an app card from sharelink_layout with an icon, name, rating and install counts, and
 * forwards the two button taps through Listener. show fills each view behind a null check, so a
 * layout lacking one of them still shows. It also picks the accent colour from the source constant
 * and lets isInstall decide which arguments are used. onClick reports the tap and then dismisses
 * the dialog.
 */
package polaris.downloader.fivestar

import android.app.Activity
import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

class RecommendDialog(private val mContext: Activity) : View.OnClickListener {
    private var mTitleDsc: TextView? = null
    private var mLogo: ImageView? = null
    private var mAppName: TextView? = null
    private var mRates: TextView? = null
    private var mRate_count: TextView? = null
    private var mInstall_count: TextView? = null
    private var mGoogleLayout: LinearLayout? = null
    private var mActionButton: Button? = null
    private var mCancelButton: Button? = null
    private var dialog: AlertDialog? = null
    private var listener: Listener? = null
    fun show(
        isInstall: Boolean, iconResId: Int, titleDes: String, appName: String, gpNameId: Int,
        rates: String, rateCount: String, installCount: String, from: Int, listener: Listener
    ) {
        this.listener = listener
        val inflater = LayoutInflater.from(mContext)
        // Unlike FiveStarDialog.show, nothing here is wrapped in a try, so an inflation or
        // resource error reaches the caller.
        val view: View = inflater.inflate(R.layout.sharelink_layout, null, false)
        mTitleDsc = view.findViewById(R.id.desc)
        mLogo = view.findViewById(R.id.logo)
        mAppName = view.findViewById(R.id.app_name)
        mRates = view.findViewById(R.id.rate)
        mRate_count = view.findViewById(R.id.rate_counts)
        mInstall_count = view.findViewById(R.id.download_counts)
        mGoogleLayout = view.findViewById(R.id.play_store)
        mActionButton = view.findViewById(R.id.action_click)
        mCancelButton = view.findViewById(R.id.cancel_click)
        if (mActionButton != null) mActionButton!!.setOnClickListener(this)
        if (mCancelButton != null) mCancelButton!!.setOnClickListener(this)
        if (mTitleDsc != null) {
            mTitleDsc!!.setText(titleDes)
        }
        if (mLogo != null) {
            mLogo!!.setImageResource(iconResId)
        }
        // Only Constants.FROM_TWITTER (1) gets the blue accent; FROM_INS, FROM_TIKTOK or any other
        // value falls back to accent_color.
        val color = if (from == Constants.FROM_TWITTER) R.color.accent_color_blue else R.color.accent_color
        if (mActionButton != null) mActionButton!!.setTextColor(
            mContext.resources.getColor(
                color
            )
        )
        // When isInstall is true, appName is shown, the button reads ok and the play_store block
        // is hidden, so rates, rateCount, installCount and gpNameId are ignored. Otherwise those
        // four fill the card and appName is unused.
        if (isInstall) {
            if (mActionButton != null) mActionButton!!.setText(R.string.ok)
            if (mAppName != null) mAppName!!.text = appName
            if (mGoogleLayout != null) mGoogleLayout!!.visibility = View.GONE
        } else {
            if (mRates != null) mRates!!.text = rates
            if (mRate_count != null) mRate_count!!.text = rateCount
            if (mInstall_count != null) mInstall_count!!.text = installCount
            if (mAppName != null) mAppName!!.setText(gpNameId)
        }
        dialog = AlertDialog.Builder(mContext).create()
        dialog!!.setView(view)
        // Tapping outside dismisses the dialog without calling onActionClick or onCancelClick.
        dialog!!.setCanceledOnTouchOutside(true)
        if (!mContext.isFinishing) {
            dialog!!.show()
            listener.onShow()
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.cancel_click -> {
                if (listener != null) listener!!.onCancelClick()
                // The listener runs before dismiss, so its handler executes while the dialog is
                // still on screen.
                dialog!!.dismiss()
            }
            R.id.action_click -> {
                if (listener != null) listener!!.onActionClick()
                dialog!!.dismiss()
            }
        }
    }

    interface Listener {
        fun onShow()
        fun onActionClick()
        fun onCancelClick()
    }
}
