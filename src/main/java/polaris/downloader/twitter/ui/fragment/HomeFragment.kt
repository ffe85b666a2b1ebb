/*
 * Home screen of the downloader: it takes a link from a share, the clipboard, the text field or a
 * retry, and checks it in pasteAndCheck. A supported link goes to the HomePresenter, which calls
 * back through the HomeContact.View methods to show parsing, post details, download progress,
 * errors and stream choice. Those callbacks wrap their UI work in activity.runOnUiThread, so they
 * can be called from any thread. onResume and onHiddenChanged decide which guide, banner ad,
 * rating, share or billing prompt appears, using counters and timestamps kept in UserPreferences.
 * Calls share state through shareLink, consumed by the next onResume, through pendingUrl, replayed
 * after a download finishes, and through retryAgain and retryProgress, which switch stream
 * selection to direct re-download and keep the progress bar from moving back.
 */
package polaris.downloader.twitter.ui.fragment

import android.annotation.SuppressLint
import android.app.ProgressDialog
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.text.format.DateUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.cardview.widget.CardView

import com.applovin.mediation.ads.MaxAdView
import com.bumptech.glide.Glide
import com.dinuscxj.progressbar.CircleProgressBar

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.Scheduler

import java.math.BigDecimal

import kotlin.jvm.internal.Ref

import javax.inject.Inject

import polaris.ad.AdViewBinder
import polaris.ad.adapters.AdBaseListener
import polaris.ad.adapters.FuseAdLoader
import polaris.ad.adapters.IAdAdapter
import polaris.downloader.dialog.DialogItem
import polaris.downloader.fivestar.Constants
import polaris.downloader.fivestar.FamilyLinkRule
import polaris.downloader.fivestar.FiveStarDialog
import polaris.downloader.fivestar.RecommendDialog
import polaris.downloader.twitter.App
import polaris.downloader.twitter.billing.BillingGuideDialog
import polaris.downloader.twitter.di.injector
import polaris.downloader.twitter.firebase.DataReportUtils
import polaris.downloader.twitter.preference.UserPreferences
import polaris.downloader.twitter.remoteconfig.RemoteConfig
import polaris.downloader.twitter.solu0711.CKHTTPListener
import polaris.downloader.twitter.solu0711.TwitterManager
import polaris.downloader.twitter.solu0711.api.DetailApi
import polaris.downloader.twitter.ui.activity.LoginAlartActivity
import polaris.downloader.twitter.ui.activity.MainActivity
import polaris.downloader.twitter.ui.base.HomeContact
import polaris.downloader.twitter.ui.dialog.DownloaderDialog
import polaris.downloader.twitter.ui.dialog.SecondDialog
import polaris.downloader.twitter.ui.dialog.SingleSniffDownloadDialog
import polaris.downloader.twitter.ui.dialog.SniffDownloadDialog
import polaris.downloader.twitter.ui.model.Post
import polaris.downloader.twitter.ui.model.PostUtils
import polaris.downloader.twitter.ui.presenter.HomePresenter
import polaris.downloader.twitter.ui.widget.ToastCompat
import polaris.downloader.twitter.ui.widget.TwitterImageView
import polaris.downloader.twitter.util.DeviceUtils
import polaris.downloader.twitter.util.NetworkUtils
import polaris.downloader.twitter.util.ShareUtils
import polaris.downloader.twitter.videoplayer.Utils
import polaris.firebase.base.BaseDataReportUtils

import twimate.tweetdownloader.savetwittergif.twittervideodownloader.R

class HomeFragment : BaseFragment(), HomeContact.View, SingleSniffDownloadDialog.DownloaderListener {

    /**
     * View references are assigned in onViewCreated and stay null until then, so most accesses go
     * through ?. or a null check.
     */
    private var download_container: View? = null
    private var url_edit: EditText? = null
    private var paste_button: Button? = null
    private var download_button: Button? = null
    private var post_image: TwitterImageView? = null
    private var post_content: TextView? = null
    private var post_header: CircleImageView? = null
    private var post_author: TextView? = null
    private var post_indicator: ImageView? = null
    private var post_play_button: ImageView? = null
    private var progress_bar: CircleProgressBar? = null
    private var download_guide: View? = null
    /**
     * Set in initView and cleared at the end of onResume, so the first onResume after the view is
     * built skips showAd.
     */
    private var isCreate = false
    /**
     * Post last offered in a stream dialog; the play button set up in finishDownload reads its
     * status.
     */
    var downloadPost: Post? = null
    /**
     * Created anew by each startParsing and dismissed by finishParsing; only the latest dialog is
     * referenced.
     */
    var progressDialog: ProgressDialog? = null
    /**
     * Created and attached in onCreate; nullable so callbacks can use ?. on it.
     */
    var presenter: HomeContact.Presenter? = null
    /**
     * The host activity, kept only when it implements InfoCallback; used for page switches and app
     * sharing.
     */
    var infoCallback: InfoCallback? = null
    /**
     * Injected in onCreate; every presenter.download stream here subscribes and observes on it.
     */
    @Inject
    lateinit var databaseScheduler: Scheduler
    /**
     * Assigned from outside this class; showBadge forwards to it when set.
     */
    var badgeInterface: MainActivity.BadgeInterface? = null

    /**
     * Last progress shown before a retry started; while retrying, updateProgress ignores lower
     * values.
     */
    private var retryProgress: Int = 0
    /**
     * True once a retry is under way: selectStream and selectSingleStream then download the first
     * video stream directly instead of opening a dialog. pasteAndCheck resets it for every new
     * link.
     */
    private var retryAgain: Boolean = false
    /**
     * Holds the banner or native ad view that inflateNativeAd inserts.
     */
    private var home_ad: CardView? = null

    /**
     * Taken from the application instance at construction, so it does not depend on the fragment
     * being attached.
     */
    val clipboardManager: ClipboardManager

    /**
     * Second guide layout, chosen when the remote config value new_guide is 2.
     */
    private var download_guide2: View? = null
    /**
     * Link handed over by pasteFromShareLink; onResume parses it once, in preference to the
     * clipboard, and then sets it back to null.
     */
    var shareLink: String? = null
    /**
     * Copy of shareLink taken at the start of each pasteAndCheck call.
     */
    var shareLinkSnapshot: String? = null
    /**
     * Reset at the start of each onHiddenChanged pass and set when that pass shows a billing
     * dialog, so the share-app prompt later in the same pass is skipped.
     */
    private var showBilling = false

    /**
     * Single-stream dialog from selectSingleStream; onStop dismisses it.
     */
    var dialog: SingleSniffDownloadDialog? = null
    /**
     * Both buttons open the Twitter app through gotoTwitter and differ only in the event they
     * report.
     */
    private var btn_togo: Button? = null
    private var btn_togo2: Button? = null

    /**
     * Set by showHowToDownload so the next onHiddenChanged keeps the guide and skips the ad;
     * cleared after that pass and in onPause.
     */
    var forceShowGuide = false

    init {
        clipboardManager = App.instance.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    }

    /**
     * Persistent flags, counters and timestamps that gate guides, ads and every prompt on this
     * screen.
     */
    @Inject
    lateinit var userPrefs: UserPreferences

    /**
     * attachToRoot is false because the fragment manager adds the returned view to the container.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_home, container, false)
    }

    /**
     * Injection must come first: userPrefs and databaseScheduler are lateinit and read by later
     * lifecycle methods and presenter callbacks.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        injector.inject(this)
        presenter = HomePresenter()
        // attachView gives the presenter this fragment as its View, so the HomeContact callbacks
        // below land here.
        presenter!!.attachView(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        home_ad = view.findViewById(R.id.home_ad)
        btn_togo = view.findViewById(R.id.btn_togo)
        btn_togo2 = view.findViewById(R.id.btn_togo2)
        download_guide2 = view.findViewById(R.id.download_guide2)
        url_edit = view.findViewById(R.id.url_edit)
        download_guide = view.findViewById(R.id.download_guide)
        download_button = view.findViewById(R.id.download_button)
        paste_button = view.findViewById(R.id.paste_button)
        post_image = view.findViewById(R.id.post_image)
        post_content = view.findViewById(R.id.post_content)
        post_indicator = view.findViewById(R.id.post_indicator)
        post_author = view.findViewById(R.id.post_author)
        post_header = view.findViewById(R.id.post_header)
        post_play_button = view.findViewById(R.id.post_play_button)
        download_container = view.findViewById(R.id.download_container)
        progress_bar = view.findViewById(R.id.progress_bar)

        // initView needs the references found above, so it must run after every findViewById.
        initView()
    }

    private fun initView() {
        download_button?.setOnClickListener {
            DataReportUtils.instance.report("home_download_click")
            DataReportUtils.instance.reportNew("home_download_click")
            download()
        }

        paste_button?.setOnClickListener {
            DataReportUtils.instance.report("home_pastelink_click")
            DataReportUtils.instance.reportNew("home_pastelink_click")
            paste()
        }

        // An empty listener still marks the image as clickable, so a tap does nothing;
        // startDownload and reportError install the same empty listener again.
        post_image?.setOnClickListener {
        }

        post_content?.setOnClickListener { clickContent() }
        // Marks this view creation so the onResume that follows does not call showAd.
        isCreate = true

        // A new_guide value of 2 selects download_guide2; any other value, including a missing one
        // read as 0, selects download_guide, and the report names which one appeared.
        if (RemoteConfig.getLong("new_guide").toInt() == 2) {
            DataReportUtils.instance.report("how_to_b")
            download_guide2?.setVisibility(View.VISIBLE)
        } else {
            DataReportUtils.instance.report("how_to_a")
            download_guide?.setVisibility(View.VISIBLE)
        }

        btn_togo?.setOnClickListener {
            gotoTwitter()
            DataReportUtils.instance.report("gotwitter_share_click");
            DataReportUtils.instance.reportNew("gotwitter_share_click");
        }
        btn_togo2?.setOnClickListener {
            gotoTwitter()
            DataReportUtils.instance.report("gotwitter_copy_click");
            DataReportUtils.instance.reportNew("gotwitter_copy_click");
        }
    }

    /**
     * Launches the installed app by its package name; any exception from resolving or starting the
     * intent, such as when the app is missing, ends in the no-app toast.
     */
    private fun gotoTwitter() {
        try {
            val launchIntent = App.instance?.packageManager?.getLaunchIntentForPackage("com.twitter.android")
            startActivity(launchIntent)
        } catch (e: Exception) {
            // ToastCompat gets the application context, so this works even while the fragment is
            // detaching.
            ToastCompat.makeText(App.instance, R.string.no_twitter_installed, Toast.LENGTH_SHORT)
                    .show()
        }
    }

    override fun onResume() {
        super.onResume()

        // After the first successful download the guides are hidden on resume; before it, the
        // remote config variant is shown again.
        if (userPrefs.downloadSuccessFirst) {
            download_guide2?.setVisibility(View.GONE)
            download_guide?.setVisibility(View.GONE)
        } else if (RemoteConfig.getLong("new_guide").toInt() == 2) {
            DataReportUtils.instance.report("how_to_b_home")
            download_guide2?.setVisibility(View.VISIBLE)
        } else {
            DataReportUtils.instance.report("how_to_a_home")
            download_guide?.setVisibility(View.VISIBLE)
        }
        Log.e("homeuu", "onresume: $shareLink")
        // A pending share link takes priority; the clipboard is read only when no share link is
        // waiting.
        if (shareLink != null) {
            pasteAndCheck(shareLink, SOURCE_SHARE)
        } else if (App.isPasteEnabled) {
            // From Android 10 the clipboard can only be read by the app whose window has focus, so
            // the read waits 600 ms for the resumed window to gain it.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                paste_button?.postDelayed({
                    pasteAndCheck(presenter?.stringFromClipboard, SOURCE_COPY)
                }, 600)
            } else {
                pasteAndCheck(presenter?.stringFromClipboard, SOURCE_COPY)
            }
            // Read immediately, not after the delay; clearClipboard compares the current clip
            // against this value.
            mCopyLink = presenter?.stringFromClipboard
        }
        // Both one-shot inputs are consumed here whether or not a link was found.
        App.isPasteEnabled = false
        shareLink = null
        // Buyers never see the home ad; this branch shows a guide variant even when the first
        // check above hid it.
        if (userPrefs.alReadyBuy) {
            home_ad?.visibility = View.GONE
            if (RemoteConfig.getLong("new_guide").toInt() == 2) {
                download_guide2?.setVisibility(View.VISIBLE)
                DataReportUtils.instance.report("how_to_b")
            } else {
                download_guide?.setVisibility(View.VISIBLE)
                DataReportUtils.instance.report("how_to_a")
            }
        } else {
            try {
                // Non-buyers get an ad only on resumes after the first one and only while the link
                // field is visible; if url_edit is null the !! throws and the catch shows the ad
                // anyway.
                if (url_edit!!.visibility == View.VISIBLE && !isCreate) {
                    showAd()
                }
            } catch (e: Exception) {
                showAd()
            }
        }
        // From here on, later resumes count as returns to the screen.
        isCreate = false
    }

    /**
     * Shows nothing for ad-free users or before the first successful download, and nothing
     * offline; otherwise it shows a ready ad or starts loading one.
     */
    private fun showAd() {
        try {
            DataReportUtils.instance.report("ad_homepage_come")
            // downloadSuccessFirst is set in startDownload, which also asks this fragment to load
            // an ad at that moment.
            if (App.instance.isAdFree() || !userPrefs.downloadSuccessFirst) {
                DataReportUtils.instance.report("ad_homepage_ad_close")
            } else {
                DataReportUtils.instance.report("ad_homepage_ad_open")
                if (NetworkUtils.isNetworkConnected()) {
                    DataReportUtils.instance.report("ad_homepage_with_network")

                    val netAdName = ArrayList<String>().also {
                        it.add("ab_mrec_h")
                        it.add("ab_mrec")
                        it.add("lovin_media")
                    }
                    // A non-null result is shown at once; on null the AppLovin banner slot is
                    // preloaded and the homepage slot is requested through loadAd.
                    val ad = FuseAdLoader.getAllTopAdByScenes(activity, netAdName,
                            false, true, "slot_homepage_banner", "slot_download_banner",
                            "slot_applovin_banner")
                    if (ad != null) {
                        inflateNativeAd(ad)
                    } else {
                        FuseAdLoader.get("slot_applovin_banner", activity).preLoadAd(activity)
                        loadAd()
                    }
                } else {
                    DataReportUtils.instance.report("ad_homepage_with_no_network")
                }
            }
        } catch (e: Exception) {
            // On any exception the same gate is checked again and a normal load is attempted.
            if (!(App.instance.isAdFree() || !userPrefs.downloadSuccessFirst)) {
                loadAd()
            }
        }
    }

    /**
     * Requests the homepage banner slot only while the activity exists and is not finishing;
     * startDownload also calls it on the fragment held by MainActivity.
     */
    private fun loadAd() {
        if (activity != null && !activity!!.isFinishing) {
            FuseAdLoader.get("slot_homepage_banner", activity).loadAd(activity, 2, 500, object : AdBaseListener() {
                override fun onAdLoaded() {
                    // An ad that arrives after the screen has gone to the background is not
                    // inserted.
                    if (isFragmentForeground) {
                        val info = FuseAdLoader.get("slot_homepage_banner", activity).ad
                        inflateNativeAd(info)
                    }
                }
            })
        }
    }

    /**
     * Runs when this fragment is shown again among its siblings: it hides the guides and shows an
     * ad unless a guide was forced, then shows at most one rate or billing prompt, checked in
     * order, and finally the share-app prompt if it qualifies. Example: with 12 downloads, 5 days
     * of use and showBillingone false, the first billing tier fires even though the second tier's
     * counts also match; the second tier waits for a later show.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {

            // Reset for this pass; any billing branch below sets it so the share-app check at the
            // end skips.
            showBilling = false
            // A guide opened through showHowToDownload stays on screen and suppresses the ad for
            // one pass.
            if (!forceShowGuide && userPrefs.downloadSuccessFirst) {
                download_guide2?.setVisibility(View.GONE)
                download_guide?.setVisibility(View.GONE)
                showAd()
            }
            // The forced guide holds for this pass only.
            forceShowGuide = false
            val current = System.currentTimeMillis()
            DataReportUtils.instance.report("home_show")
            DataReportUtils.instance.reportNew("home_show")
            // needPromptRate is set two seconds after a finished download unless the user was
            // already prompted, so the rate dialog appears on the next return to this screen.
            if (userPrefs.needPromptRate) {
                showFiveStarDialog(
                        polaris.downloader.fivestar.R.string.success_download,
                        false
                )
                userPrefs.needPromptRate = false
                userPrefs.ratePrompted = true
            } else if (userPrefs.downloadCount >= 9 && current - userPrefs.firstTime >= 3 * DateUtils.DAY_IN_MILLIS && !userPrefs.alReadyRate) {
                // Shown only after the share-app prompt, more than a day after it, and once.
                if (userPrefs.shareAppShow && !userPrefs.fiveStarSecondShow && current - userPrefs.shareAppTime > DateUtils.DAY_IN_MILLIS) {
                    showFiveStarDialog(R.string.beg_slogon, true)
                    userPrefs.fiveStarSecondShow = true
                }
            } else if (userPrefs.downloadCount >= 5 && current - userPrefs.firstTime >= 2 * DateUtils.DAY_IN_MILLIS && !userPrefs.showBillingone) {
                showBilling = true
                showBilling()
                userPrefs.showBillingone = true
            } else if (userPrefs.downloadCount >= 10 && current - userPrefs.firstTime >= 4 * DateUtils.DAY_IN_MILLIS && !userPrefs.showBillingtwo) {
                showBilling = true
                showBilling()
                userPrefs.showBillingtwo = true
            } else if (userPrefs.downloadCount >= 15 && current - userPrefs.firstTime >= 9 * DateUtils.DAY_IN_MILLIS && !userPrefs.showBillingthree) {
                showBilling = true
                showBilling()
                userPrefs.showBillingthree = true
                // Starting the periodic reminder: the branch below counts whole days from this
                // moment.
                userPrefs.lastPromotionTime = System.currentTimeMillis()
            } else if (userPrefs.lastPromotionTime != 0L && (System.currentTimeMillis() - userPrefs.lastPromotionTime) / DateUtils.DAY_IN_MILLIS % 3 == 0L &&
                    System.currentTimeMillis() - userPrefs.showBillingTime > DateUtils.DAY_IN_MILLIS) {
                // Periodic billing: the whole days since lastPromotionTime must divide by 3, and
                // the last reminder must be more than a day old. Example: 6 days 5 hours after
                // gives 6 % 3 == 0 and may show; 7 days gives 1 and does not.
                showBilling = true
                showBilling()
                userPrefs.showBillingTime = System.currentTimeMillis()
            }

            // The share-app prompt needs 6 downloads, more than a day since first use, no earlier
            // share prompt, no billing dialog in this pass and more than a day since the five-star
            // dialog.
            val current1 = System.currentTimeMillis()
            if (userPrefs.downloadCount >= 6) {
                // fiveStarShowTime is written in the five-star dialog's onShow, which keeps the
                // two prompts at least a day apart.
                if (current1 - userPrefs.firstTime > DateUtils.DAY_IN_MILLIS &&
                        !userPrefs.shareAppShow && !showBilling && current1 - userPrefs.fiveStarShowTime > DateUtils.DAY_IN_MILLIS) {
                    showShareApp()
                    userPrefs.shareAppShow = true
                    userPrefs.shareAppTime = System.currentTimeMillis()
                }

            }
        }
    }

    /**
     * Splits the stored purchase price into currency text and number, doubles the number and
     * passes both the price and the doubled text to BillingGuideDialog; it runs only online, with
     * a non-empty price and no purchase yet.
     */
    private fun showBilling() {
        val purchasePrice = userPrefs.purchasePrice
        if (NetworkUtils.isNetworkConnected() && purchasePrice.isNotEmpty() && !userPrefs.alReadyBuy) {
            // Index of the first digit when the currency symbol leads, of the last digit when it trails
            val prefix = Character.isDigit(purchasePrice[0])
            var index = 0
            val size = purchasePrice.length
            for (i in 0 until size) {
                if (Character.isDigit(purchasePrice[i])) {
                    if (prefix) {
                        index = i
                    } else {
                        index = i
                        break
                    }
                }
            }

            var newPrice: String
            val unit: String
            var price: String
            try {
                // Leading currency: "$4.99" has its first digit at 1, so unit is "$" and newPrice
                // is "4.99".
                if (!prefix) {
                    unit = purchasePrice.substring(0, index)
                    newPrice = purchasePrice.substring(index)
                    if (newPrice.contains(",")) {
                        newPrice = newPrice.replace(",", ".")
                    }
                    price = purchasePrice

                    if (price.contains(",")) {
                        price = price.replace(",", ".")
                    }

                } else {
                    // Trailing currency: "4,99 €" has its last digit at 3, so newPrice is "4,99",
                    // turned into "4.99", and unit is " €".
                    unit = purchasePrice.substring(index + 1)
                    newPrice = purchasePrice.substring(0, index + 1)
                    if (newPrice.contains(",")) {
                        newPrice = newPrice.replace(",", ".")
                    }
                    price = purchasePrice
                    if (price.contains(",")) {
                        price = price.replace(",", ".")
                    }

                }
                // If Utils.string2BigDecimal yields 4.99, the product prints as 9.98, giving
                // "$9.98" or "9.98 €" below.
                newPrice = Utils.string2BigDecimal(newPrice).multiply(BigDecimal(2)).toString()
                // Commas in the price were turned into dots as well; any exception here, including
                // a failed parse, means no dialog.
                BillingGuideDialog(activity!!).showBillingDialog(price, if (!prefix) unit + newPrice else newPrice + unit)
            } catch (ignored: Exception) {
            }

        }

    }

    /**
     * Called for links the presenter does not support: when FamilyLinkRule recognises one of three
     * link families, it shows a dialog for a matching app with its details and whether it is
     * installed; otherwise a download attempt gets an invalid-link toast.
     */
    private fun showRecommendDialog(url: String?, source: Int) {
        if (TextUtils.isEmpty(url)) {
            return
        }
        // The progress dialog opened here is dismissed before the recommend dialog shows and again
        // at the end.
        startParsing()
        var isInstalled = false
        var downloadPack: String? = null
        var topClassName = ""
        var icon: Int? = null
        var gpName: Int? = null
        var nameInRecommend: String? = null
        var downloadName: String? = null
        var score: String? = null
        var rateCount: String? = null
        var installCount: String? = null
        var needShow = false
        // Exactly one branch can fill the fields; needShow records whether any did.
        if (FamilyLinkRule.isFbDownloadLink(url)) {
            icon = R.mipmap.ic_launcher_round_fb
            gpName = R.string.fb_download_gpname
            downloadName = resources.getString(R.string.fb_download_name)
            downloadPack = "videodownloader.fbvideodownloader.facebookvideodownloader.videodownloaderforfacebook"
            topClassName = "polaris.downloader.ShareActivity"
            rateCount = resources.getString(R.string.fb_rate_count)
            installCount = resources.getString(R.string.fb_installClunts)
            isInstalled = DeviceUtils.checkAppInstalled(App.instance, downloadPack)
            nameInRecommend = "facebook"
            score = "4.8"
            needShow = true
        } else if (FamilyLinkRule.isInstagramLink(url)) {
            icon = R.mipmap.ic_launcher_round_ins
            gpName = R.string.ins_download_gpname
            downloadName = resources.getString(R.string.ins_download_name)
            downloadPack = "instake.repost.instagramphotodownloader.instagramvideodownloader"
            topClassName = "polaris.downloader.instagram.ui.activity.ShareActivity"
            rateCount = resources.getString(R.string.ins_rate_count)
            installCount = resources.getString(R.string.ins_installClunts)
            isInstalled = DeviceUtils.checkAppInstalled(App.instance, downloadPack)
            nameInRecommend = "Instagram"
            score = "4.8"
            needShow = true
        } else if (FamilyLinkRule.isTiktok(url!!)) {
            icon = R.mipmap.ic_launcher_round_tiktok
            gpName = R.string.tiktok_download_gpname
            downloadName = resources.getString(R.string.tiktok_download_name)
            downloadPack = "tikmate.tiktokvideodownloader.savetiktokvideo.nowatermark"
            topClassName = "polaris.downloader.tiktok.ui.activity.ShareActivity"
            rateCount = resources.getString(R.string.tiktok_rate_count)
            installCount = resources.getString(R.string.tiktok_installClunts)
            isInstalled = DeviceUtils.checkAppInstalled(App.instance, downloadPack)
            nameInRecommend = "TikTok"
            score = "4.8"
            needShow = true
        }

        // The title is built before the check but used only when a family matched; the installed
        // variant also names the app.
        val title = if (isInstalled) {
            resources.getString(R.string.dialog_recommend__download_title, nameInRecommend, downloadName)
        } else {
            resources.getString(R.string.dialog_recommend_install_title, nameInRecommend)
        }
        // All seven values are set together in each branch, so this holds only when a family
        // matched.
        if (downloadName != null && icon != null && gpName != null && downloadPack != null && score != null
                && rateCount != null && installCount != null) {
            val recommendDialog = RecommendDialog(activity!!)
            // Hides the checking dialog before the recommend dialog appears.
            finishParsing()
            recommendDialog.show(isInstalled, icon, title, downloadName, gpName, score, rateCount, installCount, Constants.FROM_TWITTER,
                    RecommendDialogListener(Ref.BooleanRef().also { it.element = isInstalled }, this,
                            Ref.ObjectRef<String>().also { it.element = downloadPack }, Ref.ObjectRef<String>().also { it.element = topClassName }, url))
        }
        finishParsing()
        // An unrecognised share link fails silently; only an explicit download attempt gets the
        // invalid-link toast.
        if (!needShow && source == polaris.downloader.twitter.ui.fragment.HomeFragment.SOURCE_DOWNLOAD) {
            if (activity != null) {
                activity!!.runOnUiThread {
                    DataReportUtils.instance.report("parse_url", "result", "parseurl_fail")
                    DataReportUtils.instance.reportNew("parse_url", "result", "parseurl_fail")
                    if (activity != null) {
                        ToastCompat.makeText(activity, R.string.invalid_link, Toast.LENGTH_LONG).show()
                    }
                }
            }
        }

    }

    /**
     * Shows the rating dialog; secondShow marks the later prompt from onHiddenChanged and adds the
     * rateus2 events next to the common ones.
     */
    private fun showFiveStarDialog(rateReason: Int, secondShow: Boolean) {
        FiveStarDialog(activity!!).show(rateReason, object : FiveStarDialog.Listener {
            // fiveStarShowTime written here is what the share-app check in onHiddenChanged
            // compares against.
            override fun onShow() {
                DataReportUtils.instance.report("setting_rateus_show")
                userPrefs.fiveStarShow = true
                userPrefs.fiveStarShowTime = System.currentTimeMillis()
                if (secondShow) {
                    DataReportUtils.instance.report("setting_rateus2_show")
                }
            }

            // Any star choice counts as rated, which stops the second rating prompt from coming
            // back.
            override fun onRateClick(star: Int) {
                userPrefs.alReadyRate = true
                // One to four stars, and any other value, open the feedback dialog; five stars
                // open the store page for this app.
                when (star) {
                    1 -> {
                        DataReportUtils.instance.report("setting_rateus_rate_click_1")
                        showFeedbackDialog()
                        if (secondShow) {
                            DataReportUtils.instance.report("setting_rateus2_rate_click_1")
                        }
                    }
                    2 -> {
                        DataReportUtils.instance.report("setting_rateus_rate_click_2")
                        showFeedbackDialog()
                        if (secondShow) {
                            DataReportUtils.instance.report("setting_rateus2_rate_click_2")
                        }
                    }
                    3 -> {
                        DataReportUtils.instance.report("setting_rateus_rate_click_3")
                        showFeedbackDialog()
                        if (secondShow) {
                            DataReportUtils.instance.report("setting_rateus2_rate_click_3")
                        }
                    }
                    4 -> {
                        DataReportUtils.instance.report("setting_rateus_rate_click_4")
                        showFeedbackDialog()
                        if (secondShow) {
                            DataReportUtils.instance.report("setting_rateus2_rate_click_4")
                        }
                    }
                    5 -> {
                        DataReportUtils.instance.report("setting_rateus_rate_click_5")
                        ShareUtils.jumptoGooglePlay(activity!!, App.instance.packageName)
                        if (secondShow) {
                            DataReportUtils.instance.report("setting_rateus2_rate_click_5")
                        }
                    }
                    else -> showFeedbackDialog()
                }
            }

            // Later only reports events; no flag changes, so the prompt conditions are unchanged.
            override fun onLaterClick() {
                DataReportUtils.instance.report("setting_rateus_later_click")
                if (secondShow) {
                    DataReportUtils.instance.report("setting_rateus2_later_click")
                }
            }
        })
    }

    /**
     * Shows a feedback box; submitting reports the typed text as an event parameter, thanks the
     * user and hides the keyboard.
     */
    private fun showFeedbackDialog() {
        val context = activity
        context?.let {
            @SuppressLint("InflateParams")
            val contentView = LayoutInflater.from(context).inflate(R.layout.dialog_feedback, null, false)
            val textInput = contentView.findViewById<EditText>(R.id.text_input)
            // content is the field's own Editable, so toString at submit time returns what the
            // user typed, not the empty initial text.
            val content = textInput.text
            // The layout was inflated with a null parent, which the InflateParams suppression
            // covers, because the dialog supplies its own container.
            DownloaderDialog.showNoImageDialog(context, R.string.feedback, contentView,
                    DialogItem(title = R.string.submit, onClick = {
                        DataReportUtils.instance.report("setting_rateus_feeback", "msg", content.toString())

                        ToastCompat.makeText(context, R.string.feedback_toast, Toast.LENGTH_SHORT).show()
                        DeviceUtils.hideKeyboard(activity!!, contentView)
                    }),
                    DialogItem(title = polaris.downloader.fivestar.R.string.cancel, onClick = { DeviceUtils.hideKeyboard(activity!!, contentView) }),
                    dismiss = {})


        }

    }

    /**
     * Falls back to the application context while detached, so the presenter always gets a
     * non-null context.
     */
    override val viewContext: Context
        get() = activity ?: App.instance

    /**
     * The host activity becomes the navigation callback only when it implements InfoCallback;
     * otherwise infoCallback stays null and navigation calls do nothing.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is InfoCallback) {
            infoCallback = context
        }
    }

    override fun onPause() {
        super.onPause()
        // A forced guide lasts only while the fragment stays resumed.
        forceShowGuide = false
    }

    /**
     * Called when a download begins: the first one unlocks ads on both main pages, then the post
     * preview is reset to a bare placeholder with the progress bar at 0.
     */
    override fun startDownload(type: Int) {
        // Flipping this flag opens the showAd gate and hides the guides on later resumes.
        if (!userPrefs.downloadSuccessFirst) {
            userPrefs.downloadSuccessFirst = true
            this.activity?.runOnUiThread(Runnable {
                MainActivity.mContext.homeFragment?.loadAd()
                MainActivity.mContext.downloadFragment?.loadAd()
            })
            DataReportUtils.instance.report("ad_switch_main_open")
        }
        // The author, header, text and indicator are hidden here and shown again as the update
        // callbacks for the post arrive.
        activity?.runOnUiThread {
            download_guide2?.setVisibility(View.GONE)
            download_guide?.setVisibility(View.GONE)
            post_image?.setOnClickListener { }
            post_indicator?.setVisibility(View.GONE)
            post_author?.setVisibility(View.GONE)
            post_header?.setVisibility(View.GONE)
            post_content?.setVisibility(View.GONE)
            post_play_button?.setVisibility(View.GONE)
            download_container?.setVisibility(View.VISIBLE)
            progress_bar?.setVisibility(View.VISIBLE)
            progress_bar?.setProgress(0)
            post_play_button?.setVisibility(View.GONE)
            post_image?.setImageResource(R.drawable.post_image_placeholder)
        }

    }

    /**
     * Values above 100 show as 100. While retrying, only values at or above the pre-retry progress
     * are shown, so a restart does not pull the bar back: after reaching 40, a retry reporting 10
     * and 20 is ignored and 45 is shown. retryProgress is updated only outside retries.
     */
    override fun updateProgress(progress: Int) {
        if (activity != null) {
            activity!!.runOnUiThread {
                if (progress > 100) {
                    progress_bar?.setProgress(100)
                } else if (retryAgain) {
                    if (progress >= retryProgress) {
                        progress_bar?.setProgress(progress)
                    }
                } else {
                    progress_bar?.setProgress(progress)
                    retryProgress = progress
                }
            }
        }

    }

    /**
     * Called when a download completes: the play button now opens the post, a rate prompt is
     * queued, the clipboard link is cleared and a link deferred by a conflict is processed.
     */
    override fun finishDownload() {
        activity?.runOnUiThread {
            // The play button opens the post when the tracked post is finished or when none is
            // tracked, and switches to the download page 500 ms later.
            post_play_button?.setOnClickListener {
                if (downloadPost != null && downloadPost!!.status == Post.STATUS_FINISH) {
                    presenter?.openPost()
                    post_play_button?.postDelayed({ goDownloadFragment() },
                            500)
                } else if (downloadPost == null) {
                    presenter?.openPost()
                    post_play_button?.postDelayed({ goDownloadFragment() }, 500)
                }
            }

            // needPromptRate is set two seconds later and read by the next onHiddenChanged.
            post_play_button?.postDelayed({
                if (!userPrefs.ratePrompted) {
                    userPrefs.needPromptRate = true
                }
            }, 2000)
            if (activity != null) {
                ToastCompat.makeText(activity, R.string.download_finish, Toast.LENGTH_LONG)
                        .show()
            }
            progress_bar?.setVisibility(View.GONE)
            post_play_button?.setImageResource(R.drawable.ic_play_arrow_white_24dp)
            post_play_button?.setBackgroundResource(R.drawable.play_background)
            post_play_button?.setVisibility(View.VISIBLE)
            // Clearing first means the finished link is not found again in the clipboard on the
            // next resume.
            clearClipboard()
            // A link refused during this download, saved in pasteAndCheck, is now checked as a
            // copied link.
            if (pendingUrl != null) {
                pasteAndCheck(pendingUrl, SOURCE_COPY)
                pendingUrl = null
            }
        }

    }

    /**
     * Opens a "checking" dialog that outside touches do not close; any exception, such as
     * getString while detached, leaves no dialog.
     */
    override fun startParsing() {
        if (activity != null) {
            activity!!.runOnUiThread {
                try {
                    progressDialog = ProgressDialog(activity)
                    Log.d("JsoupTest", "startParse")
                    if (progressDialog != null) {
                        progressDialog!!.setMessage(getString(R.string.checking_url))
                        progressDialog!!.setCanceledOnTouchOutside(false)
                        progressDialog!!.show()
                    }
                } catch (ignored: Exception) {
                }
            }
        }
    }

    /**
     * Dismisses only the most recent dialog; the reference is kept, so a second call dismisses it
     * again.
     */
    override fun finishParsing() {
        if (activity != null) {
            activity!!.runOnUiThread {
                if (progressDialog != null) {
                    progressDialog!!.dismiss()
                }
                Log.d("JsoupTest", "finishParse")
            }
        }
    }

    /**
     * Glide.with(this) ties the request to the fragment's lifecycle; the person icon serves as
     * both placeholder and error image, and a null post_header throws into the empty catch.
     */
    override fun updatePostHeader(url: String?) {
        if (activity != null) {
            activity!!.runOnUiThread {
                post_header?.setVisibility(View.VISIBLE)
                try {

                    Glide.with(this@HomeFragment).load(url).placeholder(R.drawable.ic_person_black_24dp).error(R.drawable.ic_person_black_24dp).into(post_header!!)
                } catch (ignored: Exception) {
                }
            }
        }
    }

    /**
     * Sets the author name and makes it visible, undoing the hiding done in startDownload.
     */
    override fun updatePostAuthor(author: String?) {
        if (activity != null) {
            activity!!.runOnUiThread {
                post_author?.text = author
                post_author?.setVisibility(View.VISIBLE)
            }
        }

    }

    override fun updatePostContent(content: String?) {

        if (activity != null) {
            activity!!.runOnUiThread {
                // The text is rendered through PostUtils.getSpannableText before display.
                post_content?.text = PostUtils.getSpannableText(content)
                post_content?.setVisibility(View.VISIBLE)
            }
        }

    }

    /**
     * Chooses placeholder and overlays by post type: multiple images show the image indicator,
     * video shows the play button; other types keep the default placeholder and leave both
     * overlays as they were. A load error always shows the default placeholder.
     */
    override fun updatePostImage(path: String?, type: Int) {
        if (activity != null) {
            activity!!.runOnUiThread {
                var placeholder = R.drawable.post_image_placeholder
                when (type) {
                    Post.TYPE_IMAGE -> {
                        placeholder = R.drawable.ic_photo_white_24dp
                        post_indicator?.setVisibility(View.GONE)
                        post_play_button?.setVisibility(View.GONE)
                    }
                    Post.TYPE_MULTIPLE_IMAGE -> {
                        placeholder = R.drawable.ic_photo_white_24dp
                        post_indicator?.setImageResource(R.drawable.icon_image)
                        post_indicator?.setVisibility(View.VISIBLE)
                        post_play_button?.setVisibility(View.GONE)
                    }
                    Post.TYPE_VIDEO -> {
                        placeholder = R.drawable.ic_movie_white_24dp
                        post_indicator?.setVisibility(View.GONE)
                        post_play_button?.setVisibility(View.VISIBLE)
                    }
                }
                try {
                    Glide.with(this@HomeFragment).load(path).placeholder(placeholder).error(R.drawable.post_image_placeholder).into(post_image!!)
                } catch (ignored: Exception) {
                }
            }
        }

    }

    override fun updatePostToolbar(hasCopy: Boolean) {
        if (activity != null) {
            activity!!.runOnUiThread { }
        }
    }

    /**
     * Page switching is left to the host; without an InfoCallback nothing happens.
     */
    override fun goDownloadFragment() {
        if (infoCallback != null) {
            infoCallback!!.backDownloadPage()
        }
    }

    override fun showBadge() {
        if (badgeInterface != null) {
            badgeInterface!!.showBadge()
        }

    }


    /**
     * Maps a Post status to user feedback, mostly a toast and red link text. A download error is
     * retried once automatically; when it happens again, or when the field is empty, a retry
     * dialog appears and the play button turns into a retry button.
     */
    override fun reportError(error: Int) {
        if (activity != null) {
            activity!!.runOnUiThread {
                when (error) {

                    // STATUS_INIT is handled like missing elements, with the same toast and
                    // report.
                    Post.STATUS_INIT, Post.STATUS_ERROR_ELEMENTS_MISSING -> {
                        // The link text is appended to the event value with no separator.
                        DataReportUtils.instance.report("check_url", "result", "check_sdk_elementmissing" + url_edit?.text)
                        DataReportUtils.instance.reportNew("check_url", "result", "check_sdk_elementmissing" + url_edit?.text)
                        if (activity != null) {
                            ToastCompat.makeText(activity, R.string.no_media_exist, Toast.LENGTH_LONG).show()
                        }
                        if (url_edit != null) {
                            url_edit!!.setTextColor(Color.RED)
                        }
                    }
                    // A network error only shows a toast; the link text keeps its color, unlike
                    // the other failures.
                    Post.STATUS_ERROR_NETWORK_ERROR -> {
                        if (activity != null) {
                            ToastCompat.makeText(activity, R.string.network_error, Toast.LENGTH_LONG).show()
                        }
                    }
                    Post.STATUS_ERROR_TOPIC_NOT_EXIST -> {
                        if (activity != null) {
                            ToastCompat.makeText(activity, R.string.topic_not_exist, Toast.LENGTH_LONG).show()
                        }
                        if (url_edit != null) {
                            url_edit!!.setTextColor(Color.RED)
                        }
                    }
                    // retryAgain is true after the automatic retry below, so a second download
                    // error lands in this branch. Example: first error, then automatic retry;
                    // second error, then this dialog.
                    Post.STATUS_ERROR_DOWNLOAD_ERROR -> if (retryAgain || TextUtils.isEmpty(url_edit?.text.toString())) {
                        post_play_button?.setImageResource(R.drawable.ic_refresh_white_24dp)
                        post_play_button?.setBackgroundResource(R.drawable.play_background_pink)
                        // Tapping the retry button opens the same dialog again, so the user can
                        // retry after dismissing it.
                        post_play_button?.setOnClickListener(View.OnClickListener {

                            DownloaderDialog.showPositiveNegativeDialog(activity!!, R.string.download_failure, null,
                                    DialogItem(title = R.string.retry, onClick = {

                                        DataReportUtils.instance.report("home_retry_click")
                                        try {
                                            DataReportUtils.instance.report("re_download_start")
                                            DataReportUtils.instance.reportNew("re_download_start")
                                            // A post with video streams is sent back through
                                            // selectStream, which downloads the first stream
                                            // directly because retryAgain is set; otherwise the
                                            // link in the field is extracted again. A null post or
                                            // stream list throws at !! and the catch ends the
                                            // retry with nothing done.
                                            val videoStreams = presenter?.getCurrentPost()?.videoStreams
                                            if (videoStreams!!.isNotEmpty()) {
                                                retryAgain = true

                                                selectStream(presenter?.getCurrentPost()!!)
                                            } else {
                                                retryAgain = true
                                                presenter?.extract(url_edit?.text.toString(), false)
                                            }
                                        } catch (ignored: Exception) {
                                        }
                                    }),
                                    DialogItem(title = polaris.downloader.fivestar.R.string.cancel, onClick = {}),
                                    dismiss = {})
                        })

                        post_image?.setOnClickListener { }
                        progress_bar?.setVisibility(View.GONE)
                        // The dialog is shown at once as well, not only on a tap.
                        DownloaderDialog.showPositiveNegativeDialog(activity!!, R.string.download_failure, null,
                                DialogItem(title = R.string.retry, onClick = {
                                    DataReportUtils.instance.report("home_retry_click")
                                    try {
                                        DataReportUtils.instance.report("re_download_start")
                                        DataReportUtils.instance.reportNew("re_download_start")
                                        val videoStreams = presenter?.getCurrentPost()?.videoStreams
                                        if (videoStreams!!.isNotEmpty()) {
                                            retryAgain = true

                                            selectStream(presenter?.getCurrentPost()!!)
                                        } else {
                                            retryAgain = true
                                            presenter?.extract(url_edit?.text.toString(), false)
                                        }
                                    } catch (ignored: Exception) {
                                    }
                                }),
                                DialogItem(title = polaris.downloader.fivestar.R.string.cancel, onClick = {}),
                                dismiss = {})

                        DataReportUtils.instance.report("home_retry_show")
                    } else {
                        // Automatic retry: the same stream or extract path as the dialog, run
                        // without asking the user.
                        try {
                            DataReportUtils.instance.report("re_download_start_auto")
                            DataReportUtils.instance.reportNew("re_download_start_auto")
                            val videoStreams = presenter?.getCurrentPost()?.videoStreams
                            if (videoStreams!!.isNotEmpty()) {
                                retryAgain = true
                                Log.d("retry--", "error--$retryAgain")

                                selectStream(presenter?.getCurrentPost()!!)
                            } else {
                                Log.d("retry--", "error2--$retryAgain")
                                retryAgain = true
                                presenter?.extract(url_edit?.text.toString(), false)
                            }
                        } catch (ignored: Exception) {
                        }

                    }
                    Post.STATUS_ERROR_TIMEOUT -> {
                        if (activity != null) {
                            ToastCompat.makeText(activity, R.string.parse_time_out, Toast.LENGTH_LONG).show()
                        }
                        if (url_edit != null) {
                            url_edit!!.setTextColor(Color.RED)
                        }
                    }
                    Post.STATUS_ERROR_PARSE -> {
                        if (activity != null) {
                            ToastCompat.makeText(activity, R.string.parse_url_error, Toast.LENGTH_LONG).show()
                        }
                        if (url_edit != null) {
                            url_edit!!.setTextColor(Color.RED)
                        }
                    }
                    Post.STATUS_CONNECTION_ERROR -> {
                        if (activity != null) {
                            ToastCompat.makeText(activity, R.string.connection_error, Toast.LENGTH_LONG).show()
                        }
                        if (url_edit != null) {
                            url_edit!!.setTextColor(Color.RED)
                        }
                    }
                    Post.STATUS_PAGE_NOT_EXIST -> {
                        if (activity != null) {
                            ToastCompat.makeText(activity, R.string.page_doest_exit, Toast.LENGTH_LONG).show()
                        }
                        if (url_edit != null) {
                            url_edit!!.setTextColor(Color.RED)
                        }
                    }
                }

            }
        }


    }


    /**
     * In retry mode it downloads the post's first video stream directly; otherwise it opens the
     * single-stream dialog with this fragment as its listener.
     */
    override fun selectSingleStream(post: Post) {

        if (activity != null) {
            activity!!.runOnUiThread {
                try {
                    Log.e("tttt", "selectSingleStream:  " + retryAgain)
                    // retryAgain is set by the reportError paths before they call back into stream
                    // selection.
                    if (retryAgain) {
                        if (post == null) {
                            return@runOnUiThread
                        }
                        // imageList is emptied and given the first stream's URL; when imageList is
                        // null nothing is added but the download still starts.
                        try {
                            if (post.imageList != null) {
                                post.imageList!!.clear()
                            }
                            if (post.imageList != null) {
                                post.imageList!!.add(post.videoStreams!![0].url)
                            }
                            presenter?.download(post)
                                    ?.subscribeOn(databaseScheduler)
                                    ?.observeOn(databaseScheduler)
                                    ?.subscribe()
                        } catch (e: NullPointerException) {
                            // A missing stream list throws NullPointerException, which ends retry
                            // mode; an empty list throws IndexOutOfBoundsException, which the
                            // outer catch swallows with retryAgain left set.
                            retryAgain = false
                            return@runOnUiThread
                        }

                    } else {
                        // Tracked so the play button set up in finishDownload can check the post's
                        // status.
                        downloadPost = post
                        // Stored in dialog so onStop can dismiss it.
                        dialog = SingleSniffDownloadDialog(activity!!, post, this@HomeFragment)
                        dialog!!.setCanceledOnTouchOutside(false)
                        dialog!!.setOnDismissListener { dialogInterface ->
                        }
                        dialog!!.show()
                    }
                } catch (ignored: Exception) {
                }
            }
        }
    }

    /**
     * In retry mode it downloads the first video stream directly, as selectSingleStream does;
     * otherwise it opens the multi-choice sniff dialog and starts the download when that dialog
     * closes.
     */
    override fun selectStream(post: Post) {
        if (activity != null) {
            activity!!.runOnUiThread {
                try {
                    // The retry branch matches selectSingleStream, with the same handling of null
                    // and empty stream lists.
                    if (retryAgain) {
                        try {
                            if (post.imageList != null) {
                                post.imageList!!.clear()
                            }
                            if (post.imageList != null) {
                                post.imageList!!.add(post.videoStreams!![0].url)
                            }
                            presenter?.download(post)
                                    ?.subscribeOn(databaseScheduler)
                                    ?.observeOn(databaseScheduler)
                                    ?.subscribe()
                        } catch (e: NullPointerException) {
                            retryAgain = false
                            return@runOnUiThread
                        }

                    } else {
                        // Debug log of post type and list sizes; the null checks keep it from
                        // throwing.
                        Log.d("tttt", "selectStream()2--" + post.type + "  " + (if (post != null && post.videoStreams != null) post.videoStreams!!.size else null) + "  " + if (post != null && post.imageList != null) post.imageList!!.size else null)
                        downloadPost = post
                        // Unlike the single-stream dialog, this one is not stored in a field, so
                        // onStop does not dismiss it.
                        val sniffDialog = SniffDownloadDialog(activity!!, post)
                        sniffDialog.setCanceledOnTouchOutside(false)
                        // The download starts in the dismiss listener, so it runs however the
                        // dialog is closed; a non-empty imageList at that point also brings an
                        // interstitial, a report and the pending toast.
                        sniffDialog.setOnDismissListener { dialogInterface ->
                            post.let {
                                presenter?.download(it)
                                        ?.subscribeOn(databaseScheduler)
                                        ?.observeOn(databaseScheduler)
                                        ?.subscribe()
                                if (it.imageList!!.size > 0) {
                                    if (activity != null) run {
                                        (activity as MainActivity).showInterstitail(MainActivity.COME_RESOLUTION)
                                    }
                                    DataReportUtils.instance.report("choose_resoluton_click")
                                    if (activity != null) {
                                        ToastCompat.makeText(activity, R.string.download_pending, Toast.LENGTH_LONG).show()
                                    }
                                }
                            }

                        }
                        sniffDialog.show()
                        DataReportUtils.instance.report("choose_resoluton_show")
                    }
                } catch (ignored: Exception) {
                }
            }
        }

    }

    /**
     * A zero width or height leaves the current ratio unchanged; otherwise
     * PostUtils.getDimensionRatio sets it.
     */
    override fun updatePostImageDimensionRatio(w: Int, h: Int) {
        if (activity != null)
            activity!!.runOnUiThread {
                if (w == 0 || h == 0) {
                    return@runOnUiThread
                }
                if (post_image != null) {
                    post_image?.setDimensionRatio(PostUtils.getDimensionRatio(w, h))
                }
            }
    }

    fun showHowToDownload() {
        // Read by the next onHiddenChanged so it neither hides this guide nor shows an ad.
        forceShowGuide = true
        home_ad?.visibility = View.GONE
        if (RemoteConfig.getLong("new_guide").toInt() == 2) {
            download_guide2?.setVisibility(View.VISIBLE)

            DataReportUtils.instance.report("how_to_b_click")
        } else {
            download_guide?.setVisibility(View.VISIBLE)

            DataReportUtils.instance.report("how_to_a_click")
        }
    }


    /**
     * A link refused by presenter.extract while another download runs waits here until
     * finishDownload replays it.
     */
    var pendingUrl: String? = null

    fun pasteFromShareLink(url: String) {
        shareLink = if (!TextUtils.isEmpty(url) && (url.contains("x.com") || url.contains("twitter.com"))) {
            url.replace("x.com", "twitter.com")
        } else {
            url
        }
        Log.e("homeuu", "pasteFrom share link: " + shareLink)

    }

    /**
     * An empty clipboard gives the no-content toast through pasteAndCheck.
     */
    fun paste() {
        pasteAndCheck(presenter?.stringFromClipboard, SOURCE_USER_PASTE)
    }

    /**
     * The field text is normalised like a share link before checking; an empty field gives the
     * no-link toast.
     */
    fun download() {
        var url = url_edit?.text.toString()
        if (!TextUtils.isEmpty(url) && url.contains("x.com")) {
            url = url.replace("x.com", "twitter.com")
        }
        pasteAndCheck(url, SOURCE_DOWNLOAD)
    }

    /**
     * Re-checks the presenter's current post URL with the retry source, which picks the retry
     * events.
     */
    fun retry() {
        var url = presenter?.postUrl
        if (!TextUtils.isEmpty(url)) {
            if (url!!.contains("x.com")) {
                url = url.replace("x.com", "twitter.com")
            }
        }
        pasteAndCheck(url, SOURCE_RETRY)
    }

    /**
     * Central link check. Unsupported links, other than t.co short links, report a source-specific
     * failure, may be echoed in red and may lead to the recommend dialog. Supported links need a
     * stored CSRF token; without one a login prompt appears and nothing is reported. Otherwise the
     * detail request starts, retry state resets and presenter.extract runs; a refused extract
     * defers the link to pendingUrl. Empty input only gives a toast for a user paste or a download
     * tap.
     */
    private fun pasteAndCheck(url: String?, source: Int) {
        Log.e("task--sou", " $source url-$url")
        // Taken before any branch, including the empty-input case.
        shareLinkSnapshot = shareLink
        if (!TextUtils.isEmpty(url)) {
            if (presenter != null) {
                // Stays "fail_copylink" for an unsupported clipboard link, the only source with no
                // case in the failure when.
                var event = "fail_copylink"
                if (!presenter!!.isSupport(url) && (url == null || !url.startsWith("https://t.co"))) {
                    when (source) {
                        SOURCE_DOWNLOAD -> event = "fail_download"
                        SOURCE_RETRY -> event = "fail_retry"
                        SOURCE_SHARE -> event = "fail_sharelink"
                        SOURCE_USER_PASTE -> event = "fail_usercopy"
                    }

                    // Only sources the user started echo the rejected link in red; clipboard and
                    // share links leave the field alone.
                    if (source == SOURCE_USER_PASTE || source == SOURCE_DOWNLOAD ||
                            source == SOURCE_RETRY) {
                        url_edit?.setText(url)
                        url_edit?.setTextColor(Color.RED)
                    }
                    // Share and download sources get the recommend dialog, and only while the
                    // activity is not destroyed.
                    if (SOURCE_SHARE == source || SOURCE_DOWNLOAD == source) {
                        if (activity != null && !activity!!.isDestroyed) {
                            showRecommendDialog(url, source)
                        }

                    }
                } else {

                    Log.e("tttt", "twitter token is set: " + (TwitterManager.shared.csrfToken != null))
                    // Without a token, the positive button opens the login screen and the method
                    // returns before any event is reported; nothing stores the link.
                    if (TwitterManager.shared.csrfToken == null) {
                        Log.e("tttt", "twitter login dialog show " + activity)
                        SecondDialog(activity!!, 0, object : SecondDialog.Listener {
                            override fun onPositiveClicked() {
                                startActivity(Intent(activity, LoginAlartActivity::class.java))
                            }

                            override fun onNegativeClicked() {

                            }
                        }).show()

                        return
                    }

                    // The detail request is keyed by the last path segment. For ".../status/123"
                    // that is "123". It runs alongside presenter.extract below. A tweet without
                    // media ends as status 13, and any other answer without a tweetModel (no such
                    // tweet) as status 11, so the presenter reports it and goes idle.
                    val detailRequest = DetailApi(activity, Uri.parse(url).lastPathSegment, null, CKHTTPListener { request ->
                        val r = request as DetailApi
                        // Debug log of the detail request's state and raw response.
                        Log.e("tttt", "000:  " + r + "  " + r.isText + "  " + r.tweetModel + "  " + r.responseString)
                        Log.e("tttt", "getDetailApi:  " + r.error)

                        if (r.needLogin) {
                            Log.e("tttt", "111")
                        }
                        if (r.isText) {
                            Log.e("tttt", "222")
                            // The failed post is stored through presenter.download on
                            // databaseScheduler.
                            presenter?.download(Post().also { it.url = url; it.status = Post.STATUS_ERROR_ELEMENTS_MISSING })
                                    ?.subscribeOn(databaseScheduler)?.subscribe()
                        } else if (r.tweetModel != null || r.response != null) {
                            // exactImplNew receives the link and the model, which is null when
                            // only a response came back.
                            presenter?.exactImplNew(url, r.tweetModel)
                        }
                    })
                    // Offline, presenter.extract below reports the network error alone.
                    if (NetworkUtils.isNetworkConnected()) detailRequest.start()
                    // A new link starts outside retry mode, so updateProgress accepts any value
                    // again.
                    retryAgain = false
                    retryProgress = 0


                    // On acceptance the field shows the link in black, replacing the red left by
                    // an earlier failure.
                    if (presenter!!.extract(url, false)) {
                        if (url_edit != null) {
                            url_edit!!.setText(url)
                        }
                        if (url_edit != null) {
                            url_edit!!.setTextColor(Color.BLACK)
                        }
                    } else {
                        // extract returned false: the link waits for finishDownload and the user
                        // sees a conflict toast.
                        pendingUrl = url
                        if (activity != null) {
                            activity!!.runOnUiThread {
                                if (activity != null) {
                                    ToastCompat.makeText(activity,
                                            R.string.download_conflict, Toast.LENGTH_LONG).show()
                                }
                            }
                        }
                    }
                    // A refused extract still reports a success event, since the link itself was
                    // supported.
                    when (source) {
                        SOURCE_COPY -> event = "success_copylink"
                        SOURCE_DOWNLOAD -> event = "success_download"
                        SOURCE_RETRY -> event = "success_retry"
                        SOURCE_SHARE -> event = "success_sharelink"
                        SOURCE_USER_PASTE -> event = "success_usercopy"
                    }
                    // The success path also reports parseurl_sucess before the shared event below.
                    DataReportUtils.instance.report("parse_url", "result", "parseurl_sucess")
                    DataReportUtils.instance.reportNew("parse_url", "result", "parseurl_sucess")
                }
                DataReportUtils.instance.report("parse_url", "result", event)
                DataReportUtils.instance.reportNew("parse_url", "result", event)
                DataReportUtils.instance.reportNew("parse_url_new")
                // Failure events also report the event with the link, plus the generic
                // parseurl_fail.
                if (event.startsWith("fail")) {
                    DataReportUtils.instance.report("parse_url_fail", "url", "${event}_$url")
                    DataReportUtils.instance.reportNew("parse_url_fail", "url", "${event}_$url")

                    DataReportUtils.instance.report("parse_url", "result", "parseurl_fail")
                    DataReportUtils.instance.reportNew("parse_url", "result", "parseurl_fail")

                }
            }
        } else if (source == SOURCE_USER_PASTE) {
            // An empty clipboard paste gets a toast; empty copy, share or retry input is ignored
            // silently.
            if (activity != null) {
                ToastCompat.makeText(activity, R.string.no_content_in_clipboard, Toast.LENGTH_LONG).show()
            }
        } else if (source == SOURCE_DOWNLOAD) {
            if (activity != null) {
                ToastCompat.makeText(activity, R.string.no_link_found, Toast.LENGTH_LONG).show()
            }
        }
    }

    /**
     * Delegates to the host; onHiddenChanged calls it and then records the prompt as shown, even
     * without a host callback.
     */
    override fun showShareApp() {
        if (infoCallback != null) {
            infoCallback!!.shareApps()
        }
    }

    /**
     * Reports the link under no_multi_resoluton_video and shows the host's interstitial for the
     * resolution scene.
     */
    override fun showIntersAd(url: String) {
        val bundle = Bundle()
        bundle.putString("url", url)
        DataReportUtils.instance.report("no_multi_resoluton_video", bundle)
        if (activity != null) {
            (activity as MainActivity).showInterstitail(MainActivity.COME_RESOLUTION)
        }
    }

    override fun goHomeFragment() {
        // Only switches pages when this fragment is hidden; when it is already visible nothing
        // changes.
        if (isHidden()) {
            if (infoCallback != null) {
                infoCallback!!.backHomePage()
            }
        }
    }

    /**
     * Tapping the text toggles between 3 and 255 lines; any other maxLines value is left as it is.
     */
    private fun clickContent() {
        if (post_content == null) return
        val maxLines = post_content?.getMaxLines()
        when (maxLines) {
            3 -> post_content?.maxLines = 255
            255 -> post_content?.maxLines = 3
        }
    }

    /**
     * Empties the clipboard once a download finishes so the same link is not parsed again on a
     * later resume.
     */
    private fun clearClipboard() {
        try {
            val clipString = if (presenter != null) presenter!!.stringFromClipboard else null
            if (TextUtils.isEmpty(clipString)
                    || !(clipString!!.startsWith("https://twitter.com/")
                            || clipString.startsWith("https://t.co")
                            || clipString.startsWith("https://x.com/"))
                            && mCopyLink != presenter?.stringFromClipboard) {
                // Reaching the setPrimaryClip call below replaces the clip with an empty
                // plain-text clip; any exception leaves the clipboard untouched.
                return
            }
            (App.instance.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).setPrimaryClip(ClipData.newPlainText("", ""))
        } catch (ignored: Exception) {
        }

    }

    /**
     * Puts an ad view into home_ad, replacing what was there, reports the show, and for AppLovin
     * banners starts auto-refresh and preloads the next one.
     */
    private fun inflateNativeAd(ad: IAdAdapter?) {
        Log.e("adTest", "inflate home" + isVisible)
        if (ad == null) return
        val activity = this.activity ?: return
        // All home ads use the view binder of the slot_home_native slot.
        val viewBinder: AdViewBinder = FuseAdLoader.getViewbinder("slot_home_native")
        val adContainer = ad.getAdView(activity, viewBinder)
        if (adContainer != null) {
            home_ad?.removeAllViews()
            home_ad?.addView(adContainer)
            home_ad?.visibility = View.VISIBLE
            // Ads of type "pp" are reported as a promotion; everything else as a regular homepage
            // ad.
            if ("pp" == ad.adType) {
                DataReportUtils.instance.report("ad_home_promote_show")
            } else {
                DataReportUtils.instance.report("ad_homepage_adshow")
            }
            BaseDataReportUtils.instance.reportAdTypeShowAndClick(ad, "ad_homepage_adshow")
            // A failed cast to MaxAdView is ignored, but the AppLovin slot is still preloaded.
            if (ad.adSource == IAdAdapter.AdSource.lovin) {
                try {
                    (adContainer as MaxAdView).startAutoRefresh()
                } catch (e: Exception) {
                }
                FuseAdLoader.get("slot_applovin_banner", activity).preLoadAd(activity)

            }
        }
    }

    /**
     * Starts downloading the chosen post with a pending toast, then shows an interstitial for
     * single-stream videos and image or GIF posts.
     */
    override fun sniffDownload(post: Post) {
        if (activity != null) {

            ToastCompat.makeText(activity, R.string.download_pending, Toast.LENGTH_LONG).show()

        }
        Log.e("tttt", "sinff Download: " + post.imageList + "  " + post.type)

        // Fire-and-forget: the result of the download stream is not observed here.
        presenter?.download(post)
                ?.subscribeOn(databaseScheduler)
                ?.observeOn(databaseScheduler)
                ?.subscribe()
        // && binds tighter than ||, so the condition reads (one-entry video) or image or
        // multi-image or GIF. Example: a video with two imageList entries gets no interstitial;
        // any image post gets one whatever its list holds.
        if (post.imageList != null && post.imageList!!.size == 1 && post.type == Post.TYPE_VIDEO || post.type == Post.TYPE_IMAGE || post.type == Post.TYPE_MULTIPLE_IMAGE || post.type == Post.TYPE_GIF) {
            val bundle = Bundle()
            bundle.putString("url", post.url)
            DataReportUtils.instance.report("no_multi_resoluton_video", bundle)
            if (activity != null) {
                (activity as MainActivity).showInterstitail(MainActivity.COME_RESOLUTION)
            }
        }
    }

    /**
     * Dismisses the single-stream dialog when the screen stops; the exception from dismissing a
     * detached dialog is ignored.
     */
    override fun onStop() {
        super.onStop()
        try {
            if (dialog != null) {
                dialog!!.dismiss()
            }
        } catch (ignored: Exception) {
        }

    }

    /**
     * Total size and speed updates from the presenter have no effect on this screen.
     */
    override fun getTotalSize(total: Double) {

    }

    override fun showNetSpeed(netSpeed: String) {

    }

    /**
     * Navigation and sharing the host activity must provide; onAttach picks it up only when the
     * activity implements it.
     */
    interface InfoCallback {

        fun backHomePage()

        fun backDownloadPage()

        fun shareApps()
    }

    /**
     * Source codes say where a link came from; pasteAndCheck uses them to pick report events, red
     * echo, recommend dialog and empty-input toasts.
     */
    companion object {
        const val SOURCE_COPY = 0
        const val SOURCE_SHARE = 1
        const val SOURCE_USER_PASTE = 2
        const val SOURCE_DOWNLOAD = 3
        const val SOURCE_RETRY = 4

        /**
         * Static in the companion, so it outlives fragment instances within the process; onResume
         * writes the clipboard text and clearClipboard compares against it.
         */
        @JvmStatic
        var mCopyLink: String? = ""
    }
}
