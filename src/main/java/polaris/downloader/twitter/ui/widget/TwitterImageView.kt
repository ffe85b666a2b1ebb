/*
 * A rounded image view that sizes its free side from a width:height ratio when its parent fixes
 * exactly one side. setDimensionRatio stores the ratio and requests a layout so that onMeasure
 * applies it.
 */
package polaris.downloader.twitter.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.makeramen.roundedimageview.RoundedImageView

class TwitterImageView : RoundedImageView {
    /**
     * The 1:1 default makes the view square until a ratio is set.
     */
    var ratioW = 1
    var ratioH = 1

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyle: Int) : super(context, attrs, defStyle)

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val modeW = View.MeasureSpec.getMode(widthMeasureSpec)
        val modeH = View.MeasureSpec.getMode(heightMeasureSpec)
        val sizeW = View.MeasureSpec.getSize(widthMeasureSpec)
        val sizeH = View.MeasureSpec.getSize(heightMeasureSpec)
        if (modeW == View.MeasureSpec.EXACTLY && modeH != View.MeasureSpec.EXACTLY) {
            // The division runs first in integers: width 1080 with ratio 16:9 gives 1080/16 = 67,
            // then 67*9 = 603, not 607.5.
            setMeasuredDimension(sizeW, sizeW / ratioW * ratioH)
        } else if (modeH == View.MeasureSpec.EXACTLY && modeW != View.MeasureSpec.EXACTLY) {
            setMeasuredDimension(sizeH / ratioH * ratioW, sizeH)
        } else
            super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    fun setDimensionRatio(pair: Pair<Int, Int>) = setDimensionRatio(pair.first, pair.second)

    fun setDimensionRatio(ratioW: Int, ratioH: Int) {
        this.ratioW = ratioW
        this.ratioH = ratioH
        requestLayout()
    }
}
