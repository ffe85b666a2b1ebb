/*
 * Shows the user's downloaded posts. onViewCreated and later resumes read every post from
 * PostRepository on databaseScheduler, then on mainScheduler either hand the list to PostAdapter
 * or show the empty layout with a guide picked by remote config. A delete starts in the adapter's
 * callback, goes through a confirm dialog, and then removes the files, rescans them and removes
 * the repository record, all on databaseScheduler. A banner ad fills ad_container only in compact
 * view for users who are not ad-free, taken from a cached ad or loaded on demand. The disposer and
 * isNeedLoading tie the list loads to the view lifecycle, so the first resume does not load a
 * second time.
 */
package polaris.downloader.twitter.ui.fragment

import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.Toast

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.applovin.mediation.ads.MaxAdView

import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable

import java.util.ArrayList

import javax.inject.Inject

import polaris.ad.AdViewBinder
import polaris.ad.adapters.AdBaseListener
import polaris.ad.adapters.FuseAdLoader
import polaris.ad.adapters.IAdAdapter
import polaris.downloader.dialog.DialogItem
import polaris.downloader.twitter.App
import polaris.downloader.twitter.di.injector
import polaris.downloader.twitter.firebase.DataReportUtils
import polaris.downloader.twitter.preference.UserPreferences
import polaris.downloader.twitter.ui.adapter.PostAdapter
import polaris.downloader.twitter.ui.dialog.DownloaderDialog
import polaris.downloader.twitter.ui.model.Post
import polaris.downloader.twitter.ui.model.PostRepository
import polaris.downloader.twitter.ui.widget.ToastCompat
import polaris.downloader.twitter.util.FileUtils
import polaris.downloader.twitter.util.MediaScannerUtils
import polaris.downloader.twitter.util.NetworkUtils
import polaris.downloader.twitter.remoteconfig.RemoteConfig
import polaris.firebase.base.BaseDataReportUtils

import twimate.tweetdownloader.savetwittergif.twittervideodownloader.R

class DownloadFragment : BaseFragment() {

    private var ad_container: CardView? = null
    private var download_guide: View? = null
    private var empty_layout: LinearLayout? = null

    private var download_guide2: View? = null


    private var btn_togo2: Button? = null
    private var btn_togo: Button? = null

    @Inject
    lateinit var databaseScheduler: Scheduler

    @Inject
    lateinit var postRepository: PostRepository

    private var post_list: RecyclerView? = null

    @Inject
    internal lateinit var userPreferences: UserPreferences

    @Inject
    lateinit var mainScheduler: Scheduler

    public var ad: IAdAdapter? = null

    /**
     * False until the first onResume ends, so the resume that follows onViewCreated skips a second
     * load; every later resume loads the list again.
     */
    private var isNeedLoading = false

    /**
     * Holds the list subscriptions; onDestroyView clears it, which disposes them but leaves the
     * container usable when a new view is created.
     */
    private val disposer = CompositeDisposable()

    /**
     * The adapter calls back here when a post's delete action is used, and the work then goes
     * through deletePost's confirm dialog.
     */
    private val postAdapter = PostAdapter(object : DeleteInterface {
        override fun delete(post: Post) {
            deletePost(post)
        }
    })

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen here, before onViewCreated reads the lateinit repository and
        // schedulers, or reading them throws UninitializedPropertyAccessException.
        injector.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_download, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ad_container = view.findViewById(polaris.ad.R.id.ad_container);
        download_guide = view.findViewById(R.id.download_guide);
        empty_layout = view.findViewById(R.id.empty_layout);

        download_guide2 = view.findViewById(R.id.download_guide2);
        btn_togo2 = view.findViewById(R.id.btn_togo2);
        btn_togo = view.findViewById(R.id.btn_togo);

        post_list = view.findViewById(R.id.post_list)
        // The adapter is attached and the empty state shown before subscribing, so the screen has
        // a layout until the first result arrives.
        initView()
        // Reads run on databaseScheduler and results land on mainScheduler because they touch
        // views; a non-empty list fills the adapter, while an empty list or any error shows the
        // empty state.
        disposer.add(
            postRepository.getAll()
                .subscribeOn(databaseScheduler)
                .observeOn(mainScheduler)
                .subscribe({
                    Log.e("tttt", "InitView: ${it.toString()}")
                    if (it.isNotEmpty()) {
                        submitPost(it)
                    } else {
                        showEmpty()
                    }
                }, {
                    showEmpty()
                })
        )
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops pending list callbacks from touching views that no longer exist.
        disposer.clear()
    }


    private fun initView() {
        showEmpty()
        post_list?.layoutManager = LinearLayoutManager(activity)
        post_list?.isNestedScrollingEnabled = false
        post_list?.adapter = postAdapter
        btn_togo?.setOnClickListener {

            gotoTwitter()
            DataReportUtils.getInstance().report("gotwitter_share_click")
            DataReportUtils.getInstance().reportNew("gotwitter_share_click")
        }
        btn_togo2?.setOnClickListener {
            gotoTwitter()
            DataReportUtils.getInstance().report("gotwitter_copy_click")
            DataReportUtils.getInstance().reportNew("gotwitter_copy_click")
        }
    }

    private fun gotoTwitter() {
        try {
            // Any exception while starting the launch intent for the Twitter package ends in the
            // no-twitter toast instead of a crash.
            startActivity(App.instance.packageManager
                .getLaunchIntentForPackage("com.twitter.android"))
        } catch (e: java.lang.Exception) {
            ToastCompat.makeText(
                App.instance,
                R.string.no_twitter_installed,
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    private fun submitPost(postList: List<Post>) {
        showList()
        Log.e("tttt", "submitPost: ${postList.size}")
        postAdapter.submitList(postList)
    }

    private fun showEmpty() {
        post_list?.setVisibility(View.GONE)
        empty_layout?.setVisibility(View.VISIBLE)
        // The remote value new_guide picks the guide: 2 shows download_guide2, 1 shows
        // download_guide, and any other value shows neither. Guides are only made visible here;
        // showList hides them again.
        if (RemoteConfig.getLong("new_guide").toInt() == 2) {
            download_guide2?.setVisibility(View.VISIBLE)
            DataReportUtils.getInstance().report("how_to_b_download")

        } else if (RemoteConfig.getLong("new_guide").toInt() == 1) {
            download_guide?.setVisibility(View.VISIBLE)
            DataReportUtils.getInstance().report("how_to_a_download")
        }
    }

    private fun showList() {

        // The event name follows the adapter's current mode, and only list mode also gets a
        // reportNew event.
        DataReportUtils.getInstance().report(
            if (isCompactView()) "downloads_listmode_show" else
                "downloads_feedmode_show"
        )

        if (isCompactView()) {
            DataReportUtils.getInstance().reportNew("downloads_listmode_show")
        }
        post_list?.setVisibility(View.VISIBLE)
        empty_layout?.setVisibility(View.GONE)
        download_guide2?.setVisibility(View.GONE)
        download_guide?.setVisibility(View.GONE)

    }

    /**
     * Reads the mode before toggling the adapter. If it is compact now, the switch leads to feed
     * mode, so the ad is hidden and feedmode_click is reported; otherwise the ad is shown (unless
     * ad-free) and listmode_click is reported. After postAdapter.switchViewType() the show events
     * use the new mode.
     */
    fun switchViewType() {
        if (isCompactView()) {
            ad_container?.setVisibility(View.GONE)
        } else {
            if (!App.instance.isAdFree()) {
                showAd()
            }
        }
        DataReportUtils.getInstance()
            .report(if (isCompactView()) "downloads_feedmode_click" else "downloads_listmode_click")
        postAdapter.switchViewType()
        DataReportUtils.getInstance().report(
            if (isCompactView()) "downloads_listmode_show" else
                "downloads_feedmode_show"
        )
        if (isCompactView()) {
            DataReportUtils.getInstance().reportNew("downloads_listmode_show")
        }

    }

    fun isCompactView(): Boolean {
        return postAdapter.isCompactView
    }

    /**
     * Asks for confirmation first. On OK, the display file and each image file are deleted and
     * passed to the media scanner, then the post is removed from the repository, all on
     * databaseScheduler. The delete event is reported at click time, not when the work ends, and
     * Cancel does nothing.
     */
    fun deletePost(post: Post) {

        activity?.let {
            DownloaderDialog.showPositiveNegativeDialog(it, R.string.delete_post, null,
                DialogItem(
                    title = R.string.ok,
                    onClick = {
                        Completable.fromAction {
                            FileUtils.deleteFile(post.displayFile)
                            // displayFile may be null, so only a present file is rescanned.
                            post.displayFile?.let { MediaScannerUtils.scanner(it) }
                            for (image in post.imageFileList) {
                                FileUtils.deleteFile(image)
                                MediaScannerUtils.scanner(image)
                            }
                            // The repository delete is its own subscription and is not added to
                            // disposer.
                            postRepository.delete(post)
                                .observeOn(databaseScheduler)
                                .subscribeOn(databaseScheduler)
                                .subscribe()

                        }.subscribeOn(databaseScheduler).subscribe()
                        DataReportUtils.getInstance().reportNew("downloads_downloads_delete ")
                    }),
                DialogItem(
                    title = polaris.downloader.fivestar.R.string.cancel,
                    onClick = {}
                )
            ) {}
        }
    }

    override fun onStop() {
        super.onStop()

    }

    override fun onResume() {
        super.onResume()
        // Skipped on the first resume, since onViewCreated has just loaded; later resumes
        // subscribe again and replace whatever state is shown.
        if (isNeedLoading) {
            disposer.add(
            postRepository.getAll()
                .subscribeOn(databaseScheduler)
                .observeOn(mainScheduler)
                .subscribe({
                    if (it.isNotEmpty()) {
                        submitPost(it)
                    } else {
                        showEmpty()
                    }

                }, {
                    showEmpty()
                })
            )
        }
        isNeedLoading = true
        // The ad is only shown while the fragment is not hidden, is in compact view and the user
        // is not ad-free.
        if (!isHidden && isCompactView() && !App.instance.isAdFree()) {
            showAd()
        }
        postAdapter.notifyDataSetChanged()
        userPreferences.videoRecentDuration = 0
    }

    /**
     * Refreshes rows on every visibility change. Unhiding in compact view shows the ad, and
     * ad-free users get the container hidden; in other cases, such as hiding the fragment for a
     * user who is not ad-free, the container is left as it is.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        postAdapter.notifyDataSetChanged()
        if (!hidden && isCompactView() && !App.instance.isAdFree()) {
            showAd()
        } else if (App.instance.isAdFree()) {
            if (ad_container != null) {
                ad_container?.setVisibility(View.GONE)
            }
        }
    }

    /**
     * Loads the download banner slot only while an activity is attached and not finishing; when
     * the loader reports a loaded ad, the listener's getAd() result is inflated into the
     * container.
     */
    fun loadAd() {
        if (activity != null) {
            if (!activity!!.isFinishing) {
                FuseAdLoader.get("slot_download_banner", activity)

                    .loadAd(
                        activity,
                        3,
                        500,
                        object : AdBaseListener() {
                            override fun onAdLoaded() {
                                inflateNativeAd(getAd())
                            }
                        })
            }
        }
    }

    interface DeleteInterface {
        fun delete(post: Post)
    }

    /**
     * Tries a cached ad first: FuseAdLoader is asked for a top ad across the three banner slots,
     * with the tag list passed along. A found ad is inflated; otherwise the download and AppLovin
     * slots are preloaded. Without network it only reports, and any exception falls back to
     * loadAd.
     */
    private fun showAd() {
        try {
            DataReportUtils.getInstance().report("ad_downloadstab_come")
            if (!App.instance.isAdFree()) {
                DataReportUtils.getInstance()
                    .report("ad_downloadstab_ad_open")
                if (NetworkUtils.isNetworkConnected()) {

                    DataReportUtils.getInstance()
                        .report("ad_downloadstab_with_network")
                    val tag: MutableList<String> = ArrayList()
                    tag.add("ab_mrec_h")
                    tag.add("ab_mrec")
                    tag.add("lovin_banner")
                    val ad = FuseAdLoader.getAllTopAdByScenes(
                        activity, tag, false, true,

                        "slot_download_banner",
                        "slot_homepage_banner",
                        "slot_applovin_banner"
                    )
                    if (ad != null) {
                        inflateNativeAd(ad)
                    } else {
                        // Nothing cached yet: preload both banner slots for next time
                        FuseAdLoader.get("slot_download_banner", activity)
                            .preLoadAd(activity)
                        FuseAdLoader.get("slot_applovin_banner", activity)
                            .preLoadAd(activity)

                    }
                } else {
                    DataReportUtils.getInstance()
                        .report("ad_downloadstab_with_no_network")
                }
            } else {
                DataReportUtils.getInstance()
                    .report("ad_downloadstab_ad_close")
                loadAd()
            }
        } catch (e: Exception) {
            loadAd()
        }
    }

    /**
     * Does nothing when there is no ad, no activity, or no view from the ad. Otherwise the ad view
     * replaces whatever the container held, is made visible and is reported, with type pp counted
     * as a promotion.
     */
    private fun inflateNativeAd(ad: IAdAdapter?) {
        Log.e("adTest", "inflate down" + isVisible)
        if (ad == null || activity == null) return
        val viewBinder: AdViewBinder =
            FuseAdLoader.getViewbinder("slot_downloads_native")
        val adView = ad.getAdView(activity, viewBinder)
        if (adView != null) {
            ad_container?.removeAllViews()
            ad_container?.addView(adView)
            ad_container?.setVisibility(View.VISIBLE)
            if (ad.getAdType() == "pp") {
                DataReportUtils.getInstance().report("ad_download_promote_show")
            } else {
                DataReportUtils.getInstance()
                    .report("ad_downloadstab_adshow")
            }
            BaseDataReportUtils.getInstance().reportAdTypeShowAndClick(
                ad,
                "ad_downloadstab_adshow"
            )
            // For AppLovin ads the view is cast to MaxAdView to start auto-refresh, with a failed
            // cast ignored, and the AppLovin slot is preloaded for the next show.
            if (ad.getAdSource() == IAdAdapter.AdSource.lovin) {
                try {
                    (adView as MaxAdView).startAutoRefresh()
                } catch (e: Exception) {
                }
                FuseAdLoader.get("slot_applovin_banner", activity)
                    .preLoadAd(activity)
            }
        }
    }
}
