/*
 * Exposes the app's persisted settings and prompt state as typed Kotlin properties backed by one
 * injected SharedPreferences. Each property hands its reads and writes to a delegate from the
 * preference delegates package, built from a storage key and a default value. Because the class is
 * a Dagger @Singleton, callers injected from the same component share one instance and one backing
 * store. No call order is needed.
 */
package polaris.downloader.twitter.preference

import android.content.SharedPreferences
import javax.inject.Inject
import javax.inject.Singleton
import polaris.downloader.twitter.constant.Constants
import polaris.downloader.twitter.preference.delegates.booleanPreference
import polaris.downloader.twitter.preference.delegates.intPreference
import polaris.downloader.twitter.preference.delegates.longPreference
import polaris.downloader.twitter.preference.delegates.stringPreference

/**
 * The PropertyName suppression keeps names such as alReadyBuy and showBillingone as they are.
 * Renaming a Kotlin property changes nothing on disk; only the key string decides where a value is
 * stored.
 */
@Suppress("PropertyName")
@Singleton
class UserPreferences @Inject constructor(preferences: SharedPreferences) {
    /**
     * These three keys are written inline, not through the companion object, so a search of the
     * constants will not find them.
     */
    var videoPlayerNeedWizard by preferences.booleanPreference("video_player_need_wizard", true)
    var videoPlayerWizardTime by preferences.longPreference("video_player_wizard_time", 0)
    var videoPlayerWizardCnt by preferences.intPreference("video_player_wizard_cnt", 0)
    var ratePrompted by preferences.booleanPreference(RATE_PROMPTED, false)
    var needPromptRate by preferences.booleanPreference(NEED_PROMPT_RATE, false)

    var firstTime by preferences.longPreference(FIRST_TIME, 0)
    var downloadSuccessFirst by preferences.booleanPreference(FIRST_DOWNLOAD_SUCCESS, false)

    var alReadyBuy by preferences.booleanPreference(ALREADY_BUY, false)
    var fiveStarShow by preferences.booleanPreference(FIVE_STAR_SHOW, false)
    /**
     * An Int count is stored under a key whose string reads "download_finished_status"; the key
     * text does not describe the value type.
     */
    var downloadCount by preferences.intPreference(DOWNLOAD_FINISHED_COUNT, 0)
    var firstOpen by preferences.booleanPreference(FIRST_OPEN, false)
    var purchasePrice by preferences.stringPreference(PURCHASE_PRICE, "")
    var fiveStarShowTime by preferences.longPreference(FIVESTAR_SHOW_TIME, 0L)

    var shareAppShow by preferences.booleanPreference(SHARE_APP_SHOW, false)
    var shareAppTime by preferences.longPreference(SHARE_APP_TIME, 0L)
    var alReadyRate by preferences.booleanPreference(ALREADY_RATE, false)
    var removeAdFirstShow by preferences.booleanPreference(REMOVE_FIRST, false)
    /**
     * Unlike its first-show partner, this flag starts as true on installs that have never written
     * it.
     */
    var removeAdSecondShow by preferences.booleanPreference(REMOVE_SECOND, true)
    var redPointShow by preferences.booleanPreference(RED_POINT_SHOW, false)
    var moreShow by preferences.booleanPreference(MORE_SHOW, false)
    /**
     * FIVE_STAR_SECOND_SHOW maps to "five_show_again", so this flag is stored under that key and
     * not under a "remove" key.
     */
    var fiveStarSecondShow by preferences.booleanPreference(FIVE_STAR_SECOND_SHOW, false)
    /**
     * The property suffixes 1 and 2 map to constants named SIX and SEVEN, whose stored keys are
     * "remove_one" and "remove_two".
     */
    var removeAdPointshow1 by preferences.booleanPreference(REMOVE_SIX, false)
    var removeAdPointshow2 by preferences.booleanPreference(REMOVE_SEVEN, false)


    /**
     * Persisted under the key "download_inters", so the stored key name gives no hint that it
     * holds a time.
     */
    var lastPromotionTime by preferences.longPreference(LAST_PROMOTION_TIME, 0L)
    var showBillingTime by preferences.longPreference(SHOW_BILLING_TIME, 0L)

    /**
     * The default comes from Constants.DEFAULT_DOWNLOAD_PATH and applies only until a directory is
     * written.
     */
    var downloadDirectory by preferences.stringPreference(DOWNLOAD_DIRECTORY, Constants.DEFAULT_DOWNLOAD_PATH)
    var downloadVideoToGif by preferences.booleanPreference(DOWNLOAD_VIDEO_TO_GIF, true)
    var quickDownloadMode by preferences.booleanPreference(QUICK_DOWNLOAD_MODE, true)
    var downloadVideoCover by preferences.booleanPreference(DOWNLOAD_VIDEO_COVER, false)

    /**
     * newUser starts true while firstOpen starts false, so the two flags cannot be read as
     * opposites of each other before either is set.
     */
    var newUser by preferences.booleanPreference(NEW_USER, true)
    var videoRecentDuration by preferences.intPreference(VIDEO_RECENT_DURATION, 0)

    var showBillingone by preferences.booleanPreference(SHOW_BILLING_ONE, false)
    var showBillingtwo by preferences.booleanPreference(SHOW_BILLING_TWO, false)
    var showBillingthree by preferences.booleanPreference(SHOW_BILLING_THREE, false)
    var updateDialogShowTime by preferences.longPreference(UPDATE_DIALOG_SHOW_TIME, 0L)
    /**
     * The constant is spelled USER_URI, but its stored key is "use_uri".
     */
    var useUri by preferences.booleanPreference(USER_URI, false)
    /**
     * These strings are the keys already persisted on devices. Changing one makes that setting
     * fall back to its default on existing installs. Constant names need not match their strings:
     * RED_POINT_SHOW holds "redpoind" and backs redPointShow.
     */
    companion object {
        const val NEED_PROMPT_RATE = "need_prompt_rate"
        const val RATE_PROMPTED = "rate_prompted"
        const val FIRST_TIME = "first_time"
        const val FIRST_DOWNLOAD_SUCCESS = "first_download"

        const val ALREADY_BUY = "alreadybuy"
        const val FIVE_STAR_SHOW = "five_show"

        const val DOWNLOAD_FINISHED_COUNT = "download_finished_status"

        // "first_dopen" must stay spelled exactly this way. Existing installs stored firstOpen
        // under it.
        const val FIRST_OPEN = "first_dopen"
        const val PURCHASE_PRICE = "ad_price"
        const val FIVESTAR_SHOW_TIME = "five_show_time"

        const val SHARE_APP_SHOW = "shareapp"
        const val SHARE_APP_TIME = "share_time"
        const val ALREADY_RATE = "rate"

        const val REMOVE_FIRST = "buy_first_show"
        const val REMOVE_SECOND = "buy_second_show"
        const val FIVE_STAR_SECOND_SHOW = "five_show_again"
        const val RED_POINT_SHOW = "redpoind"
        const val MORE_SHOW = "more_show"
        const val REMOVE_SIX = "remove_one"
        const val REMOVE_SEVEN = "remove_two"


        const val LAST_PROMOTION_TIME = "download_inters"
        const val SHOW_BILLING_TIME = "show_billi"

        // SharedPreferences keys are case-sensitive, so the mixed casing in these strings must be
        // kept exactly.
        const val DOWNLOAD_DIRECTORY = "download_Location"
        const val DOWNLOAD_VIDEO_TO_GIF = "download_Video_To_Gif"
        const val QUICK_DOWNLOAD_MODE = "quickDownloadMode"
        const val DOWNLOAD_VIDEO_COVER = "download_video_cover"

        const val NEW_USER = "newUser"

        const val VIDEO_RECENT_DURATION = "videoRecentDuration"

        // The three show_* keys back the showBillingone/two/three flags, which are independent
        // booleans with no shared counter.
        const val SHOW_BILLING_ONE = "show_one"
        const val SHOW_BILLING_TWO = "show_two"
        const val SHOW_BILLING_THREE = "show_three"

        const val UPDATE_DIALOG_SHOW_TIME = "update_showtime"

        const val USER_URI = "use_uri"
    }

}
