/*
 * Holds app-wide fixed values in one Kotlin object: the download folder, timing periods, status
 * and message codes, ad slot and remote-config keys, other apps' package and activity names,
 * request settings and the list of selectable locales. Almost all are const vals, which are
 * inlined at each use site at compile time, so code reading them shares no runtime state.
 * DEFAULT_DOWNLOAD_PATH and LANGUAGE are ordinary vals, built once when the object is first
 * touched.
 */
package polaris.downloader.twitter.constant

import android.annotation.SuppressLint
import android.os.Environment
import androidx.annotation.Keep
import java.io.File
import java.util.Locale

@SuppressLint("SdCardPath")
@Keep
object Constants {
    /**
     * Built from the public Downloads directory plus a TwitterDownloader subfolder, and ending in
     * a separator so a file name can be appended directly; nothing here creates the folder.
     */
    val DEFAULT_DOWNLOAD_PATH: String =
        (Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_DOWNLOADS
        ).path + File.separator + "TwitterDownloader" + File.separator)

    const val REMOVE_AD = "adfree"
    const val GOOGLE_TWITTER = "https://play.google.com/store/apps/details?id=com.twitter.android"

    /**
     * This period and the ones below are Int milliseconds: 4 × 24 × 60 × 60 × 1000 = 345,600,000,
     * and the largest, TEN_DAYS_PERIOD, is 864,000,000, which is still under Int.MAX_VALUE.
     */
    @SuppressLint("InlinedApi")
    const val FOUR_DAYS_PERIOD =4 * 24 * 60 * 60 * 1000
    const val BUILD_TYPE = "release"
    const val DOWNLOAD_GIF_TWEET_AS_GIT_FOMAT = "The Twitter original format is MP4"
    const val DEBUG = false
    const val MAX_DOWNLOAD_THREAD = 1
    const val EXTRACTOR_TIMEOUT = 108
    const val APPLICATION_ID = "com.twitter.android.ssstwitter.video.downloader"
    const val BASE_URL = "https://twitter.com/"
    const val VERSION_CODE = 27
    const val VERSION_NAME = "1.27"
    const val TWITTER_APP_NAME = "com.twitter.android"
    const val SHOW_INTER_COUNT = 2

    const val POST_DATABASE_NAME = "post-database"
    const val UPDATE_DIALOG_SHOW = "force_update_action"

    const val CLASS_NAME_FB = "polaris.downloader.ShareActivity"
    const val CLASS_NAME_TIKTOK = "polaris.downloader.tiktok.ui.activity.ShareActivity"
    const val CLASS_NAME_INS = "polaris.downloader.instagram.ui.activity.ShareActivity"

    const val NOTIFICATION_JUMP_KEY = "jump_location"
    const val PACKAGE_NAME_FB = "videodownloader.fbvideodownloader.facebookvideodownloader.videodownloaderforfacebook"
    const val PACKAGE_NAME_TIK = "tikmate.tiktokvideodownloader.savetiktokvideo.nowatermark"
    const val PACKAGE_NAME_INS = "instake.repost.instagramphotodownloader.instagramvideodownloader"

    const val FEEDBACK_URL = "https://feedback.example/form"
    const val PRIVACY_POLICY_URL = "https://policy.example/twitter-policy/"

    //region upgrade version types
    const val UPDATE_TYPE_NOTIFICATION = 1
    const val UPDATE_TYPE_FORCE = 2
    const val UPDATE_TYPE_OPTIONAL = 3
    //endregion

    //gif
    const val GIF_ERROR =  555
    const val GIF_OVER = 999
    const val GIF_RUNNING = 666
    const val GIF_START = 777
    //parse short url
    const val PARSES_SHORT_URL_SUCCESS = 106
    /**
     * The short-url codes 106, 107 and 109 differ from each other, from the GIF codes and from the
     * 108 of EXTRACTOR_TIMEOUT.
     */
    const val PARSE_SHORT_FORMAT_ERROR = 107
    const val PARSES_SHORT_URL_ERROR = 109

    const val USERAGENT = "Mozilla/5.0 (Linux; U; Android 4.1.1; en-us; Samsung Galaxy S2 - 4.1.1 - API 16 - 480x800 Build/JRO03S) AppleWebKit/534.30 (KHTML, like Gecko) Version/4.0 Mobile Safari/534.30"

    /**
     * Holds 20 entries, and index 0 is null rather than a Locale, which is why the element type is
     * Locale?; any code that reads this list by position must handle that null.
     */
    val LANGUAGE = listOf<Locale?>(
        null,
        Locale("de"),
        Locale("es"),
        Locale("en"),
        Locale("fil"),
        Locale("fr"),
        Locale("in"),
        Locale("it"),
        Locale("ms"),
        Locale("pt"),
        Locale("ru"),
        Locale("tr"),
        Locale("ar"),
        Locale("vi"),
        Locale("hi"),
        Locale("th"),
        Locale("ko"),
        Locale.TAIWAN,
        Locale.SIMPLIFIED_CHINESE,
        Locale("ja")
    )

    const val THREE_DAYS_PERIOD = 3 * 24 * 60 * 60 * 1000
    const val FOURTY_FIVE_MIN = 45 * 60 * 1000
    const val ONE_HOUR = 60 * 60 * 1000

    /**
     * ad id settings
     */
    const val AD_SLOT_DOWNLOAD_BANNER = "slot_download_banner"
    const val AD_SLOT_HOMEPAGE_BANNER = "slot_homepage_banner"
    const val AD_SLOT_DOWNLOADS = "slot_downloads_native"
    const val AD_SLOT_HOMEPAGE = "slot_home_native"
    const val AD_SLOT_VIDEOEXIT = "slot_videoplay_insterstitial"
    const val AD_SLOT_APPLOVIN_BANNER = "slot_applovin_banner"
    const val AD_SLOT_DOWNLOADS_INTERS = "slot_downloads_insterstitial"
    const val TEN_DAYS_PERIOD = 10 * 24 * 60 * 60 * 1000
    const val ONE_DAYS_PERIOD = 24 * 60 * 60 * 1000
    const val TWO_DAYS_PERIOD = 2 * 24 * 60 * 60 * 1000
    const val AD_MAX_RETRY_COUNT = 3

    /**
     * firebase remote config
     */
    const val REMOTE_CONFIG_KEY_NEW_AD_FREE = "ad_free_nowindow"
    const val REMOTE_CONFIG_KEY_AD_FREE = "ad_free"
    const val REMOTE_CONFIG_NEW_GUIDE = "new_guide"
    const val REMOTE_CONFIG_KEY_AD_FREE_DOWNLOAD_COUNT = "ad_free_download_count"


    /**
     * instgram
     */
    const val INSTAGRAM = "Instagram"

    const val INSTAGRAM_FOLLOW_URL = "https://social.example/account/"
    const val INSTAGRAM_FEEDBACK_URL = "https://social.example/post/"
    /**
     * Tiktok
     */
    const val TIKTOK = "TikTok"
    const val NEW_USER_PRE = "newuser_"

    /**
     * Facebook
     */
    const val FACEBOOK = "facebook"
    const val Bearer =
        "Bearer YOUR_TWITTER_BEARER_TOKEN"
    const val TAG_EXPANDED_URL = "data-expanded-url"
    /**
     * 19 is two more than the 17 characters of TAG_EXPANDED_URL.
     */
    const val TAG_EXPANDED_URL_length = 19
    const val TWITTER_COMPOSER_ACTIVITY = "com.twitter.composer.ComposerActivity"
}
