/*
 * assistActivity hooks a global layout listener onto the first child of the activity's content
 * frame. On each layout pass the listener measures the visible window frame. Only when that height
 * has changed does it set the height on the child and ask for a new layout.
 */
package polaris.downloader.twitter.util

import android.app.Activity
import android.graphics.Rect
import android.view.View
import android.widget.FrameLayout

/**
 * A full-screen activity does not shrink when the soft keyboard opens (Android issue 5497), so a
 * focused field can end up under it. This fits the content to the visible frame on every layout.
 */
class AndroidBug5497Workaround private constructor(activity: Activity) {

    /**
     * getChildAt(0) is null until the content view is set, so assistActivity must run after
     * setContentView.
     */
    private val childOfContent: View = activity.findViewById<FrameLayout>(android.R.id.content).getChildAt(0)
    private var usableHeightPrevious = 0

    init {
        childOfContent.viewTreeObserver.addOnGlobalLayoutListener { possiblyResizeChildOfContent() }
    }

    private fun possiblyResizeChildOfContent() {
        val r = Rect()
        childOfContent.getWindowVisibleDisplayFrame(r)
        val usableHeightNow = r.bottom - r.top
        if (usableHeightNow != usableHeightPrevious) {
            childOfContent.layoutParams.height = usableHeightNow
            childOfContent.requestLayout()
            usableHeightPrevious = usableHeightNow
        }
    }

    companion object {
        @JvmStatic
        fun assistActivity(activity: Activity) {
            AndroidBug5497Workaround(activity)
        }
    }
}
