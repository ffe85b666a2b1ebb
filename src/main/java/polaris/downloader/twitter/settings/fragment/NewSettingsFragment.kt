/*
 * Builds the app's settings screen from a preference XML resource and wires each entry to an
 * action. Toggles write straight into UserPreferences and report an analytics event; other entries
 * open activities or show dialogs for language, disclaimer, rating and feedback, and for the
 * remove-ads purchase. onCreate injects dependencies before binding any preference, because the
 * bindings read userPreferences. onResume then refreshes the download-folder and language
 * summaries, so changes made on other screens show when the user returns. The remove-ads path
 * parses the stored price string to show a doubled price beside it before handing off to
 * BillingManager.
 */
package polaris.downloader.twitter.settings.fragment

import android.Manifest
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.preference.Preference
import android.text.Editable
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.widget.EditText
import android.widget.Toast

import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.ModalDialog
import com.afollestad.materialdialogs.list.listItemsSingleChoice
import com.anthonycr.grant.PermissionsManager
import com.anthonycr.grant.PermissionsResultAction

import io.reactivex.Completable
import io.reactivex.Scheduler

import java.math.BigDecimal

import javax.inject.Inject

import polaris.downloader.dialog.DialogItem
import polaris.downloader.fivestar.FiveStarDialog
import polaris.downloader.twitter.App
import polaris.downloader.twitter.billing.BillingGuideDialog
import polaris.downloader.twitter.billing.BillingManager
import polaris.downloader.twitter.constant.Constants
import polaris.downloader.twitter.di.injector
import polaris.downloader.twitter.firebase.DataReportUtils
import polaris.downloader.twitter.firebase.Events
import polaris.downloader.twitter.preference.UserPreferences
import polaris.downloader.twitter.remoteconfig.RemoteConfig
import polaris.downloader.twitter.settings.activity.StorageSettingActivity
import polaris.downloader.twitter.ui.activity.MainActivity
import polaris.downloader.twitter.ui.activity.SubsListActivity
import polaris.downloader.twitter.ui.dialog.DownloaderDialog
import polaris.downloader.twitter.ui.widget.ToastCompat
import polaris.downloader.twitter.util.NetworkUtils
import polaris.downloader.twitter.util.ShareUtils
import polaris.downloader.twitter.videoplayer.Utils

import twimate.tweetdownloader.savetwittergif.twittervideodownloader.R

/**
 * Settings screen whose entries are looked up by the string keys in the companion object, so those
 * keys must match the keys in preference_new_setting.
 */
class NewSettingsFragment : AbstractSettingsFragment() {

    /**
     * Source of every stored setting read or written here; it is only usable after injector.inject
     * in onCreate.
     */
    @Inject internal lateinit var userPreferences: UserPreferences
    @Inject
    internal lateinit var databaseScheduler: Scheduler
    @Inject
    internal lateinit var mainScheduler: Scheduler
    /**
     * Created lazily by startGoogleBilling and then reused for later taps, so one fragment
     * instance holds at most one BillingManager.
     */
    private var billingManager: BillingManager? = null

    override fun providePreferencesXmlResource(): Int = R.xml.preference_new_setting

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before the bindings below, since they read userPreferences and a lateinit field
        // throws if read before injection.
        injector.inject(this)
        // The version shown is a fixed string joined to the localized prefix, not read from the
        // package at runtime.
        findPreference(SETTINGS_VERSION)
                .title = getString(R.string.version_suffix) + "1.02.16.0904"
        DataReportUtils.getInstance().report("setting_show")
        clickableDynamicPreference(SETTINGS_SUBS) {
            goSubList(it)
        }
        // The summary starts as the current download folder; updateDownloadLocation refreshes it
        // on every resume.
        clickableDynamicPreference(
                SETTINGS_DOWNLOAD,
                summary = userPreferences.downloadDirectory) { showDownloadLocationDialog(it) }
        // Each checkbox binding starts from the stored value, saves the new value on every toggle
        // and reports an on or off event for it.
        checkBoxPreference(
                SETTINGS_QUICK_DOWNLOAD_MODE,
                userPreferences.quickDownloadMode) {
            userPreferences.quickDownloadMode = it
            if (it)
            {
                DataReportUtils.getInstance().report("setting_auto_download_on_click")
            }
            else
            {
                DataReportUtils.getInstance().report("setting_auto_download_off_click")
            }
        }
        checkBoxPreference(
                SETTINGS_DOWNLOAD_VIDEO_COVER,
                userPreferences.downloadVideoCover){
            userPreferences.downloadVideoCover = it
            if (it)
            {
                DataReportUtils.getInstance().report(Events.SETTING_DOWNLOAD_COVER_IMAGE_ON_CLICK)
            }
            else
            {
                DataReportUtils.getInstance().report(Events.SETTING_DOWNLOAD_COVER_IMAGE_OFF_CLICK)
            }
        }
        checkBoxPreference(
                SETTINGS_DOWNLOAD_VIDEO_TO_GIF,
                userPreferences.downloadVideoToGif,
                summary = getString(R.string.download_gif_tweet_as_gif_format)) {
            userPreferences.downloadVideoToGif = it
            if (it)
            {
                DataReportUtils.getInstance().report("setting_download_GIF_on_click")
            }
            else
            {
                DataReportUtils.getInstance().report("setting_download_GIF_off_click")
            }
        }
        clickablePreference(SETTINGS_FEEDBACK) { feedback() }

        clickablePreference(SETTINGS_PRIVACY_POLICY) { showPrivacyPolicy() }
        clickablePreference(SETTINGS_DISCLAIMER) { showDisclaimer() }
        clickablePreference(RATE_US) { rateUs() }
        clickablePreference(SETTINGS_LANGUAGE) { setLanguage() }
        clickablePreference(SETTINGS_REMOVE_ADS) { showRemoveAds() }
    }

    /**
     * Shows a single-choice language list preselected with the saved index; choosing a different
     * entry applies that locale and restarts the app.
     */
    private fun setLanguage() {
        DataReportUtils.getInstance().report("setting_language_click")
        val default = Utils.getInstance(App.instance).selectLanguage

        MaterialDialog(activity!!, ModalDialog).show {
            title(R.string.setting_language_title)
            listItemsSingleChoice(R.array.language_options, initialSelection = default) { _, index, _ ->
                Utils.getInstance(App.instance).saveLanguage(index)
                // Only a real change reports, switches the locale and restarts, so picking the
                // same language again does nothing else.
                if (default != index)
                {
                    DataReportUtils.getInstance().report("setting_language_select_click")
                    // Index 0 means the language stored in App.default_laguage; other indexes are
                    // looked up in Constants.LANGUAGE.
                    if (index == 0) {
                        Utils.setLocal(App.instance, App.default_laguage)
                        Utils.setApplicationLanguage(App.instance, App.default_laguage)
                    } else
                        try {
                            val locale = Constants.LANGUAGE[index]
                            if (locale != null) {
                                Utils.setLocal(App.instance, locale)
                                Utils.setApplicationLanguage(App.instance, locale)
                            }
                        } catch (exception: ArrayIndexOutOfBoundsException) {
                        }
                    // Restarts through the activity stored in MainActivity.mContext so the new
                    // locale takes effect across the screens.
                    MainActivity.mContext.reStart(App.instance)

                }
            }
            positiveButton(R.string.setting_language_choose)
        }
    }

    /**
     * Shows the saved language name as the summary, looked up by the saved index in the same array
     * the dialog uses.
     */
    private fun showCurrentLanguage() {
        Log.d(
            "LanguageTest",
            "getDefault language:  " + resources.getStringArray(R.array.language_options).get(
                Utils.getInstance(App.instance).selectLanguage
            )
        )
        val languagePreference = findPreference(SETTINGS_LANGUAGE)
        // The summary is only replaced when the preference already has one, so an entry without a
        // summary stays without one.
        if (languagePreference.summary != null) {
            languagePreference.summary = resources.getStringArray(R.array.language_options).get(
                Utils.getInstance(App.instance).selectLanguage
            )
        }
    }
    /**
     * Paints the list white; the rest of the view comes unchanged from the parent class.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val view = super.onCreateView(inflater, container, savedInstanceState)
        view?.setBackgroundColor(resources.getColor(R.color.white))
        return view
    }

    /**
     * Called from onResume so the summary picks up a folder chosen in StorageSettingActivity; as
     * with the language entry, it only writes a summary that is already non-null.
     */
    fun updateDownloadLocation() {
        val downloadPreference: Preference = findPreference(SETTINGS_DOWNLOAD)
        downloadPreference.let {
            it.isEnabled = it.isEnabled
            if (it.summary != null) {
                it.summary = userPreferences.downloadDirectory
            }
        }
    }

    override fun onResume() {
        super.onResume()
        updateDownloadLocation()
        showCurrentLanguage()
    }

    /**
     * Opens the list of subscriptions.
     *
     * @param summaryUpdater a callback to update the preference summary.
     */
    private fun goSubList(summaryUpdater: SummaryUpdater) {
        // Opens the subscription list; the summary callback passed in is not used here.
        startActivity(Intent(activity, SubsListActivity::class.java))
    }
    /**
     * Asks for the storage permissions if necessary and, once granted, opens the
     * storage settings screen to change the download location.
     *
     * @param summaryUpdater a callback to update the download location summary.
     */
    private fun showDownloadLocationDialog(summaryUpdater: SummaryUpdater) {
        // The click is reported before the permission request, so it is counted whether or not
        // access is granted.
        DataReportUtils.getInstance().report("setting_download_location_click")
            PermissionsManager.getInstance()
                    .requestPermissionsIfNecessaryForResult(activity, arrayOf(
                            Manifest.permission.READ_EXTERNAL_STORAGE,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE
                    ), object : PermissionsResultAction() {
                        // Runs once both storage permissions are held, whether granted just now or
                        // earlier.
                        override fun onGranted() {
                            val intent = Intent(activity, StorageSettingActivity::class.java)
                            activity.startActivity(intent)
                        }
                        // A denial leaves the screen as it is, with no message.
                        override fun onDenied(permission: String) {}
                    })
    }

    /**
     * Wraps the cookie wipe in a Completable, so nothing happens until a caller subscribes; with
     * no activity it fails through the Completable's error path and no cookies are removed.
     */
    private fun clearCookies(): Completable = Completable.fromAction {
        if (activity == null) {
            throw RuntimeException("Activity was null in clearCookies")
        }
        CookieManager.getInstance().removeAllCookies(null)
    }

    private fun showPrivacyPolicy() {
        DataReportUtils.getInstance().report("setting_privacy_click")
        // If no app can handle the web link, the exception is printed and the tap does nothing.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://policy.example/twitter-policy/")))
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
    /**
     * The dialog cannot be dismissed by back or an outside tap, so only the "got it" button closes
     * it.
     */
    private fun showDisclaimer() {
        val activity = activity!!
        val inflater = LayoutInflater.from(activity)
        val v = inflater.inflate(R.layout.dialog_disclaimer, null, false)
        val builder = AlertDialog.Builder(activity)
        builder.setTitle(R.string.disclaimer)
                .setView(v)
                .setCancelable(false)
                .setPositiveButton(R.string.got_it) { dialog, id -> }
                .show()
    }
    private fun feedback() {
        showFeedbackDialog()
    }

    /**
     * Shows the five-star prompt and reports showing, the star chosen and "later" as separate
     * events.
     */
    private fun rateUs() {
        DataReportUtils.getInstance().report("setting_rate_us_click")
        with(activity!!) {
            FiveStarDialog(this).show(R.string.beg_slogon, object: FiveStarDialog.Listener {
                override fun onShow() {
                    DataReportUtils.getInstance().report("setting_rateus_show")
                }

                override fun onRateClick(star: Int) {
                    // Only five stars lead to the store page; one to four stars, or any other
                    // value, open the feedback dialog instead, and only 1 to 5 send a star event.
                    when (star) {
                        5 -> {
                            DataReportUtils.getInstance().report("setting_rateus_rate_click_5")
                            ShareUtils.jumptoGooglePlay(activity!!, App.instance.packageName)
                        }
                        4 -> {
                            DataReportUtils.getInstance().report("setting_rateus_rate_click_4")
                            showFeedbackDialog()
                        }
                        3 -> {
                            DataReportUtils.getInstance().report("setting_rateus_rate_click_3")
                            showFeedbackDialog()
                        }
                        2 -> {
                            DataReportUtils.getInstance().report("setting_rateus_rate_click_2")
                            showFeedbackDialog()
                        }
                        1 -> {
                            DataReportUtils.getInstance().report("setting_rateus_rate_click_1")
                            showFeedbackDialog()
                        }
                        else ->showFeedbackDialog()
                    }
                }

                override fun onLaterClick() {
                    DataReportUtils.getInstance().report("setting_rateus_later_click")
                }
            })
        }
    }
    /**
     * Shows a text box with submit and cancel buttons; submit reports the typed message as the
     * "msg" field and shows a thank-you toast, and cancel does nothing more.
     */
    private fun showFeedbackDialog() {
        with(activity!!) {
            val inflater = LayoutInflater.from(this)
            val v = inflater.inflate(R.layout.dialog_feedback, null, false)
            val editText: EditText = v.findViewById(R.id.text_input)
            // The EditText's Editable buffer is kept, so calling toString in the submit handler
            // reads the text typed by then, not the empty text at inflation.
            val editable: Editable = editText.text
            DownloaderDialog.showNoImageDialog(this,
                    R.string.feedback, v,
                    DialogItem(
                            title = R.string.submit,
                            onClick = {
                                DataReportUtils.getInstance().report("setting_rateus_feeback", "msg", editable.toString())
                                ToastCompat.makeText(activity, R.string.feedback_toast, Toast.LENGTH_SHORT).show()
                            }
                    ), DialogItem(
                    title = polaris.downloader.fivestar.R.string.cancel,
                    onClick = {
                    }
            ), {

            })
        }
    }

    /**
     * The guide dialog needs a network connection, a stored price and no earlier purchase;
     * otherwise, and on any exception while parsing, it goes straight to billing.
     */
    fun showRemoveAds() {
        val priceStr = userPreferences.purchasePrice

        if (NetworkUtils.isNetworkConnected() && priceStr.isNotEmpty() && !userPreferences.alReadyBuy) {
            try {
                // A remote value of 2 skips the dialog and returns early, so
                // "setting_removeads_click" is not reported on that path; 1 reports "adfree_a"
                // first, and any other value shows the dialog without that event.
                if (RemoteConfig.getLong("ad_free_nowindow").toInt() == 2) {
                    startGoogleBilling()
                    DataReportUtils.getInstance().report("adfree_b")
                    return
                } else if (RemoteConfig.getLong("ad_free_nowindow").toInt() == 1) {
                    DataReportUtils.getInstance().report("adfree_a")
                }
                // Split the price into its currency part and its number, then show twice the number as the original price
                var currency: String
                var firstDigits: Boolean
                var i: Int
                var digit: Int
                var normalPrice: String
                var finalPrice: String
                // The first character decides the layout: currency before the number, as in
                // "$1.99", or after it, as in "1,99 €".
                firstDigits = Character.isDigit(priceStr.get(0))
                digit = 0
                i = 0
                // With the currency first, the loop stops at the first digit; with the number
                // first, it runs to the end, so digit ends at the last digit found.
                while (i < priceStr.length) {
                    val c = priceStr.get(i)
                    if (Character.isDigit(c)) {
                        digit = i
                        if (!firstDigits) {
                            break
                        }
                    }
                    i++
                }
                // For "$1.99", digit is 1, giving currency "$" and number "1.99"; the commas in
                // both the number and the full price become dots.
                if (!firstDigits) {
                    currency = priceStr.substring(0, digit)
                    normalPrice = priceStr.substring(digit)
                    normalPrice = normalPrice.replace(",", ".")
                    finalPrice = priceStr.replace(",", ".")
                } else {
                    // For "1,99 €", the last digit is at index 3, so the currency is " €" and the
                    // number is "1,99", which becomes "1.99".
                    currency = priceStr.substring(digit + 1)
                    normalPrice = priceStr.substring(0, digit + 1)
                    normalPrice = normalPrice.replace(",", ".")
                    finalPrice = priceStr.replace(",", ".")
                }
                // The number, parsed by string2BigDecimal, is doubled, so "1.99" gives "3.98".
                var result: String = Utils.string2BigDecimal(normalPrice).multiply(
                    BigDecimal(2)
                ).toString()
                // The dialog gets the real price and the doubled one, rebuilt in the same order as
                // the input, such as "$3.98" or "3.98 €".
                BillingGuideDialog(activity!!).showBillingDialog(
                    finalPrice,
                    if (firstDigits) result + currency else currency + result
                )
            } catch (e: Exception) {
                startGoogleBilling()
            }
        } else {
            startGoogleBilling()
        }
        DataReportUtils.getInstance().report("setting_removeads_click")
    }
    /**
     * The manager is built from the current activity on first use, and each call starts a new
     * connection with a null listener.
     */
    private fun startGoogleBilling() {
        if (billingManager == null) {
            billingManager = BillingManager(activity)
        }
        if (billingManager != null) {
            billingManager!!.startConnection(null)
        }
    }
    /**
     * Preference keys looked up by findPreference and the binding helpers; each must exist in the
     * XML, and SETTINGS_CLEAR_COOKIES is not bound in onCreate.
     */
    companion object {

        private const val SETTINGS_SUBS = "subs"
        private const val SETTINGS_DOWNLOAD = "download"
        private const val SETTINGS_QUICK_DOWNLOAD_MODE = "quick_download_mode"
        private const val SETTINGS_DOWNLOAD_VIDEO_COVER = "download_video_cover"
        private const val SETTINGS_DOWNLOAD_VIDEO_TO_GIF = "download_video_to_gif"
        private const val SETTINGS_CLEAR_COOKIES = "clear_cookies"
        private const val SETTINGS_PRIVACY_POLICY = "privacy"
        private const val SETTINGS_DISCLAIMER = "disclaimer"
        private const val SETTINGS_FEEDBACK = "feedback"
        private const val SETTINGS_VERSION = "version"
        private const val RATE_US = "rate"
        private const val SETTINGS_LANGUAGE = "language"
        private const val SETTINGS_REMOVE_ADS = "remove_ads"
    }
}
