/*
 * An ImageView that becomes square when its parent fixes exactly one side, copying that side's
 * size to the other.
 */
package polaris.downloader.twitter.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.ImageView

class SquareImageView : ImageView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val modeW = View.MeasureSpec.getMode(widthMeasureSpec)
        val modeH = View.MeasureSpec.getMode(heightMeasureSpec)
        val sizeW = View.MeasureSpec.getSize(widthMeasureSpec)
        val sizeH = View.MeasureSpec.getSize(heightMeasureSpec)
        // Width exactly 200 with height wrap_content measures 200x200; when both sides or neither
        // side are exact, normal ImageView measuring applies and the view need not be square.
        if (modeW == View.MeasureSpec.EXACTLY && modeH != View.MeasureSpec.EXACTLY) {
            setMeasuredDimension(sizeW, sizeW)
        } else if (modeH == View.MeasureSpec.EXACTLY && modeW != View.MeasureSpec.EXACTLY) {
            setMeasuredDimension(sizeH, sizeH)
        } else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }
}
