/*
 * Turns an ad and a scene name into an analytics event that carries the scene, type and source,
 * and passes it to DataReportUtils. One lazily built instance serves all callers.
 */
package polaris.firebase.base

import android.os.Bundle
import polaris.ad.adapters.AdAdapter
import polaris.ad.adapters.IAdAdapter
import polaris.downloader.twitter.firebase.DataReportUtils

/**
 * Reports which ad type and source was shown at a scene, and its clicks.
 */
class BaseDataReportUtils private constructor() {

    /** Reports the show of [ad] at the scene [event] now, and each of its later clicks. */
    fun reportAdTypeShowAndClick(ad: IAdAdapter, event: String) {
        // Only an AdAdapter can carry a click callback; any other IAdAdapter is reported as shown
        // and never as clicked.
        report("ad_type_show", ad, event)
        (ad as? AdAdapter)?.setClickReport { report("ad_type_click", ad, event) }
    }

    private fun report(key: String, ad: IAdAdapter, event: String) {
        val bundle = Bundle()
        bundle.putString("scene", event)
        bundle.putString("type", ad.adType)
        bundle.putString("source", ad.adSource.name)
        DataReportUtils.getInstance().report(key, bundle)
    }

    companion object {
        private val sInstance by lazy { BaseDataReportUtils() }

        @JvmStatic
        fun getInstance() = sInstance

        val instance: BaseDataReportUtils
            /**
             * The getter is renamed because its default JVM name, getInstance, would clash with
             * the function above.
             */
            @JvmName("instance") get() = sInstance
    }
}
