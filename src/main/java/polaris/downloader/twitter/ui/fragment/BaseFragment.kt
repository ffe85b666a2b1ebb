/*
 * Each of the three callbacks recomputes the flag, because hiding and pausing change
 * independently. A hidden fragment that resumes stays false, and so does a shown fragment that is
 * paused.
 */
package polaris.downloader.twitter.ui.fragment

import androidx.fragment.app.Fragment

/**
 * isFragmentForeground is true while the fragment is resumed and not hidden, so work that ends
 * after the user left the tab can tell.
 */
open class BaseFragment : Fragment() {
    var isFragmentForeground = false

    override fun onResume() {
        super.onResume()
        isFragmentForeground = !isHidden
    }

    override fun onPause() {
        super.onPause()
        isFragmentForeground = false
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // isResumed is checked because a fragment can be shown while paused.
        isFragmentForeground = !hidden && isResumed
    }
}
