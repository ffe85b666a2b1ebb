/*
 * Handles the recommend dialog for a related app. Each callback reports a show, cancel or click
 * event, and the action either opens the installed app at url or opens its Google Play page. The
 * Ref holders are read at each call, so values written after construction are seen.
 */
package polaris.downloader.twitter.ui.fragment

import kotlin.jvm.internal.Ref

import polaris.downloader.fivestar.RecommendDialog
import polaris.downloader.twitter.firebase.DataReportUtils
import polaris.downloader.twitter.util.ShareUtils

class RecommendDialogListener(private val isAlreadyInstalled: Ref.BooleanRef,
                              private val fragment: HomeFragment,
                              private val packageName: Ref.ObjectRef<String>,
                              private val className: Ref.ObjectRef<String>,
                              private val url: String?) : RecommendDialog.Listener {
    override fun onCancelClick() {
        if (isAlreadyInstalled.element) {
            DataReportUtils.getInstance().report("familyurl_promte_cancel")
        } else {
            DataReportUtils.getInstance().report("familyurl_deep_cancel")
        }
    }

    override fun onActionClick() {
        if (isAlreadyInstalled.element) {
            DataReportUtils.getInstance().report("familyurl_promte_click")
            // Throws if the fragment has no activity, or if url is null, when the installed branch
            // runs.
            ShareUtils.junmptoExistApps(fragment.activity!!, packageName.element, className.element, url!!)
        } else {
            DataReportUtils.getInstance().report("familyurl_deep_click")
            ShareUtils.jumptoGooglePlay(fragment.activity!!, packageName.element)
        }
    }

    override fun onShow() {
        if (isAlreadyInstalled.element) {
            DataReportUtils.getInstance().report("familyurl_promte_show")
        } else {
            DataReportUtils.getInstance().report("familyurl_deep_show")
        }
    }
}
