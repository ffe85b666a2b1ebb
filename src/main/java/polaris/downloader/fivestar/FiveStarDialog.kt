/*
 * Shows a star-rating prompt built from dialog_five_star and reports the user's choice through
 * Listener. show inflates the view and wires both buttons to this object's onClick. It also
 * installs a rating listener that hides the description, enables the rate button and recolours the
 * mood label. onClick then forwards the chosen action and dismisses the dialog. The view and
 * dialog fields are filled only by show, so onClick depends on show having run first.
 */
package polaris.downloader.fivestar

import android.app.Activity
import android.app.AlertDialog
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import me.zhanghai.android.materialratingbar.MaterialRatingBar

class FiveStarDialog(private val mContext: Activity) : View.OnClickListener {
    private var materialRatingBar: MaterialRatingBar? = null
    private var dialog: AlertDialog? = null
    private var desc: LinearLayout? = null
    private var textView: TextView? = null
    private var listener: Listener? = null
    private var mRateReason: TextView? = null
    private var mButton_now: Button? = null
    private var mButton_later: Button? = null
    fun show(rateReason: Int, listener: Listener) {
        // Any exception during setup is caught and dropped, so show then returns without a dialog
        // and without calling onShow.
        try {
            this.listener = listener
            val inflater = LayoutInflater.from(mContext)
            val view: View = inflater.inflate(R.layout.dialog_five_star, null, false)
            mButton_now = view.findViewById(R.id.ratenow)
            mButton_now!!.setOnClickListener(this)
            mButton_later = view.findViewById(R.id.later)
            mButton_later!!.setOnClickListener(this)
            desc = view.findViewById(R.id.desc)
            textView = view.findViewById(R.id.mode)
            mRateReason = view.findViewById(R.id.rate_reason)
            mRateReason!!.setText(rateReason)
            materialRatingBar = view.findViewById<MaterialRatingBar>(R.id.rate)
            materialRatingBar!!.setOnRatingChangeListener { ratingBar, rating ->
                desc!!.setVisibility(View.GONE)
                mButton_now!!.setEnabled(true)
                mButton_now!!.setTextColor(mContext.getResources().getColor(R.color.accent_color))
                // The float rating is truncated, so 3.5 stars shows the okay text. Values outside
                // 1 to 5 match no branch and leave the label as it was, though the lines above
                // still hide the description and enable the button.
                when (rating.toInt()) {
                    1 -> {
                        textView!!.setText(R.string.hateit)
                        textView!!.setTextColor(
                            mContext.getResources().getColor(R.color.light_middle_pink)
                        )
                    }
                    2 -> {
                        textView!!.setText(R.string.dislikeit)
                        textView!!.setTextColor(
                            mContext.getResources().getColor(R.color.light_pink)
                        )
                    }
                    3 -> {
                        textView!!.setTextColor(mContext.getResources().getColor(R.color.light_orange))
                        textView!!.setText(R.string.okay)
                    }
                    4 -> {
                        textView!!.setTextColor(mContext.getResources().getColor(R.color.light_green))
                        textView!!.setText(R.string.likeit)
                    }
                    5 -> {
                        textView!!.setTextColor(mContext.getResources().getColor(R.color.middle_green))
                        textView!!.setText(R.string.loveit)
                    }
                }
            }
            dialog = AlertDialog.Builder(mContext).create()
            dialog!!.setView(view)
            // Outside touches do not close the dialog. Only the two buttons call back into the
            // listener, while a back-key cancel dismisses it without any callback.
            dialog!!.setCanceledOnTouchOutside(false)
            // Showing on a finishing activity is skipped, and onShow is reported only when the
            // dialog is actually shown.
            if (!mContext.isFinishing) {
                dialog!!.show()
                listener.onShow()
            }
        } catch (e: Exception) {
        }
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.later -> {
                if (listener != null) listener!!.onLaterClick()
                dialog!!.dismiss()
            }
            R.id.ratenow -> {
                // The bar's progress value is passed rather than the float rating, and the
                // listener is told before the dialog is dismissed.
                if (listener != null) listener!!.onRateClick(materialRatingBar!!.progress)
                dialog!!.dismiss()
            }
        }
    }

    interface Listener {
        fun onShow()
        fun onRateClick(star: Int)
        fun onLaterClick()
    }
}
