package polaris.downloader.twitter.preference

/**
 * These string values are the keys already saved on devices. Renaming one leaves the stored value
 * behind, and the setting then reads as its default.
 */
private const val DOWNLOAD_COUNT = "download_finished_status"
private const val NEW_USER = "newUser"
private const val ALREADYBUY = "alreadybuy"
private const val DOWNLOAD_DIRECTORY: String = "download_Location"

private const val FIRST_OPEN: String = "first_dopen"
private const val FIRST_OPEN_TIME: String = "first_time"
private const val AD_PRICE = "ad_price"
private const val SHOWBITIME = "show_billi"

private const val FIRST_BUY_SHOW = "buy_first_show"
private const val SECOND_BUY_SHOW = "buy_second_show"
private const val MORE_SHOW = "more_show"
private const val DOWNLOAD_INTERS_SHOW = "download_inters"
private const val DOWNLOAD_VIDEO_TO_GIF = "download_Video_To_Gif"
private const val DOWNLOAD_VIDEO_COVER = "download_video_cover"
private const val FIVESTAR_SHOW = "five_show"
private const val BILLINGSHOWONE = "show_one"
private const val BILLINGSHOWTWO = "show_two"
private const val BILLINGSHOWTHREE = "show_three"
private const val DOWNLOAD_SUCCESS_FIRST = "first_download"
private const val RED_POINT_SHOW = "redpoind"

/**
 * Its key is separate from FIVESTAR_SHOW's key, so the two are tracked independently.
 */
private const val FIVE_SECOND_SHOW = "five_show_again"

private const val SHARE_APP = "shareapp"
private const val SHARE_APP_TIME: String = "share_time"
private const val RATE = "rate"
private const val NEED_PROMPT_RATE = "need_prompt_rate" // 需要提示rate
private const val RATE_PROMPTED = "rate_prompted"       // 已提示rate

/**
 * ClipboardService reads this value before it acts on copied links.
 */
private const val QUICK_DOWNLOAD_MODE = "quickDownloadMode"

private const val REMOVE_AD_RED1 = "remove_one"
private const val REMOVE_AD_RED2 = "remove_two"

private const val UPDATE_DIALOG_SHOWTIME = "update_showtime"
private const val FIVESTAR_SHOW_TIME = "five_show_time"

private const val VIDEO_PLAYER_NEED_WIZARD = "video_player_need_wizard"
private const val VIDEO_PLAYER_WIZARD_CNT = "video_player_wizard_cnt"
private const val VIDEO_PLAYER_WIZARD_TIME = "video_player_wizard_time"
private const val VIDEO_RECENT_DURATION = "videoRecentDuration"
