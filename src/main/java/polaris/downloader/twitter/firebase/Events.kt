/*
 * Holds a flat table of compile-time string constants and no state or methods. The values come in
 * three shapes: lowercase snake_case identifiers such as "download_start", a few short keys such
 * as "msg", "url", "result" and "action", and short outcome words such as "success" or
 * "nonetwork". Constants are grouped by feature: ad placements, link and SDK checks, downloads,
 * settings, rating prompts, share prompts and how-to entries. Because each is a const val, the
 * compiler copies the literal into every place that uses it, so a changed value reaches callers
 * only after they are rebuilt. Only the string, never the Kotlin name, appears at run time.
 */
package polaris.downloader.twitter.firebase

/**
 * A Kotlin object is a singleton, but every member here is const, so a reference such as
 * Events.DOWNLOAD_START compiles to the literal itself and never loads the instance.
 */
object Events {
    /**
     * These keys hold short generic words rather than prefixed snake_case names. A text search for
     * "url" or "result" matches far more than these keys, so search by the constant name instead.
     */
    const val PARAM_MSG = "msg"
    const val PARAM_URL = "url"
    const val PARAM_RESULT = "result"
    const val EVENT_APP_ACTIVE = "app_active"
    /**
     * Ad entries follow one grid: a placement word combined with a stage suffix (_come,
     * _with_network, _with_no_network, _ad_open, _ad_close, _adshow). Each of the five placements
     * (appexit, homepage, videoexit, resoluton, downloadstab) has all six, some declared further
     * down. A new placement needs all six strings to match that grid.
     */
    const val AD_APPEXIT_COME = "ad_appexit_come"
    const val AD_APPEXIT_AD_OPEN = "ad_appexit_ad_open"
    const val AD_HOMEPAGE_AD_OPEN = "ad_homepage_ad_open"
    const val AD_VIDEOEXIT_AD_OPEN = "ad_videoexit_ad_open"
    const val AD_APPEXIT_AD_CLOSE = "ad_appexit_ad_close"
    const val AD_HOMEPAGE_AD_CLOSE = "ad_homepage_ad_close"
    const val AD_VIDEOEXIT_AD_CLOSE = "ad_videoexit_ad_close"
    const val AD_APPEXIT_WITH_NETWORK = "ad_appexit_with_network"
    const val AD_HOMEPAGE_WITH_NETWORK = "ad_homepage_with_network"
    const val AD_VIDEOEXIT_WITH_NETWORK = "ad_videoexit_with_network"
    const val AD_APPEXIT_WITH_NO_NETWORK = "ad_appexit_with_no_network"
    const val AD_HOMEPAGE_WITH_NO_NETWORK = "ad_homepage_with_no_network"
    const val AD_VIDEOEXIT_WITH_NO_NETWORK = "ad_videoexit_with_no_network"

    // 资源选择广告
    const val AD_RESOLUTON_WITH_NETWORK = "ad_resoluton_with_network"
    const val AD_RESOLUTON_WITH_NO_NETWORK = "ad_resoluton_with_no_network"
    const val AD_RESOLUTON_AD_CLOSE = "ad_resoluton_ad_close"
    const val AD_RESOLUTON_AD_OPEN = "ad_resoluton_ad_open"
    const val AD_RESOLUTON_AD_COME = "ad_resoluton_ad_come"

    /**
     * The two strings differ only in the final letter, the same _a/_b pairing the HOW_TO_ entries
     * use further down.
     */
    const val ADFREE_A = "adfree_a"
    const val ADFREE_B = "adfree_b"

    /**
     * homepage 广告展示弹窗
     */
    const val AD_HOMEPAGE_ADSHOW = "ad_homepage_adshow"

    /**
     * 退出app广告展示弹窗
     */
    const val AD_APPEXIT_ADSHOW = "ad_appexit_adshow"

    /**
     * 在Video页面退出广告展示弹窗
     */
    const val AD_VIDEOEXIT_ADSHOW = "ad_videoexit_adshow"

    /**
     * 资源选择广告展示弹窗
     */
    const val AD_RESOLUTON_ADSHOW = "ad_resoluton_adshow"

    /**
     * 点击下载时的备用广告展示
     */
    const val AD_HOME_CLICK_SHOW = "ad_clickdownload_backup_adshow"
    /**
     * DownloadTab页面展示AD_downloadstab_adshow
     */
    const val AD_DOWNLOADSTAB_ADSHOW = "ad_downloadstab_adshow"

    /**
     * 用户点击downloadTab 广告展示
     */
    const val AD_DONWLOADINTERS_ONRESUME_COME = "ad_clickdownload_onresume_come"


    /**
     * loadFetch 02-DOWNLOADTAB have no ad cache
     */
    const val AD_DONWLOADINTERS_ONRESUME_NOCACHE = "ad_clickdownload_onresume_fetch"

    /** loadFetch 03-DOWNLOADTAB ad满足展示规则
     *
     */
    const val AD_DONWLOADINTERS_ONRESUME_COME_MEETRULE = "ad_clickdownload_onresume_meetrule"

    /** DOWNLOADTAB 广告已填充
     *
     */
    const val AD_DONWLOADINTERS_ONRESUME_FILLED = "ad_clickdownload_onresume_filled"

    /**
     * 点击下载时无网络
     *
     */
    const val AD_CLICKDOWNLOAD_NO_NET = "ad_clickdownload_with_nonetwork"

    /** loadFetch 04-HOMETAB ad满足展示规则
     *
     */
    const val AD_CLICKDOWNLOAD_MEET_RULE_PULL = "ad_clickdownload_fetcth_pull"

    /** 点击下载时展示广告
     *
     */
    const val AD_CLICKDOWNLOAD_SHOW = "ad_clickdownload_adshow"

    /** 点击下载时有网络
     *
     */
    const val AD_CLICKDOWNLOAD_WITH_NET = "ad_clickdownload_with_network"

    /** 01-COME_HOME 用户在HOME点击Download
     *
     */
    const val AD_TAB_COME_HOME = "ad_tab_come_home"

    /** 01-COME _DOWNLOADS 用户在downloads点击去填加链接
     *
     */
    const val AD_TAB_COME_DOWNLOADS = "ad_tab_come_downloads"

    /** 02-NOADSREQUIRE 下载tab 无需展示广告
     *
     */
    const val AD_TAB_NOADS_REQUIREADS = "ad_tab_noads_requireads"

    /** HOMETAB 点击下载或 downloadstab goon
     */
    const val AD_TAB_COME = "ad_tab_come"

    /**
     * 各种广告回来的时候
     */
    const val AD_DOWNLOADSTAB_COME = "ad_downloadstab_come"
    const val AD_VIDEOEXIT_COME = "ad_videoexit_come"
    const val AD_HOMEPAGE_COME = "ad_homepage_come"

    /**
     * DownloadsTab 广告
     */
    const val AD_DOWNLOADSTAB_WITH_NETWORK = "ad_downloadstab_with_network"
    const val AD_DOWNLOADSTAB_AD_OPEN = "ad_downloadstab_ad_open"
    const val AD_DOWNLOADSTAB_AD_CLOSE = "ad_downloadstab_ad_close"
    const val AD_DOWNLOADSTAB_WITH_NO_NETWORK = "ad_downloadstab_with_no_network"

    /**
     * These five values share no prefix with the check_url string further down. They start with
     * hash_, start_ or timeout_, so a search for check_url will not find them.
     */
    const val CHECK_URL_FAIL_HASH = "hash_fail"
    const val CHECK_URL_HASH_TIME = "hash_timeout"
    const val CHECK_URL_TIME_TOTAL = "timeout_total"
    const val CHECK_URL_START_HASH = "start_hash"
    const val CHECK_URL_SUCCESS_HASH = "hash_success"

    /**
     * In this group the Kotlin prefix does not predict the value. VISIT_TWITTER_SERVEER_NETERROR
     * emits check_sdk_networkerror, while the visit_twitterserver strings sit in a later group.
     * Two values start with checksdk_ and the rest with check_sdk_; the two spellings differ by
     * one underscore, so a filter on one misses the other.
     */
    const val CHECK_SDK_SUCCESS = "checksdk_success"
    const val CHECK_SDK_FAIL_OTHER = "check_sdk_otherfail"
    const val CHECK_SDK_TIME = "checksdk_timeout"
    const val VISIT_TWITTER_SERVEER_NETERROR = "check_sdk_networkerror"
    const val VISIT_TWITTER_SERVEER_ELEMENTMISS = "check_sdk_elementmissing"
    const val VISIT_TWITTER_SERVEER_PAGE_NOT_EXIST = "check_sdk_pagenotexist"
    const val VISIT_TWITTER_SERVEER_USERCANBCEL = "check_sdk_usercancel"
    const val VISIT_TWITTER_SERVEER_PEER_CLOSED = "check_sdk_peerclose"

    /**
     * 用户的国家信息
     */
    const val USER_PROPERTY_COUNTRY = "countrymcc"

    /**
     * 自动下载通知
     */
    const val AUTO_DOWNLOAD_DETECT = "auto_download_detect"
    const val AUTO_DOWNLOAD_NOTIFICATION_SHOW = "auto_download_notification_show"
    const val AUTO_DOWNLOAD_NOTIFICATION_CLICK = "auto_download_notification_click"

    /**
     * Holds the same string as AUTO_DOWNLOAD_NOTIFICATION_CLICK two lines up. Once emitted, uses
     * of the two names cannot be told apart. Changing only one of them would split them into two
     * values.
     */
    const val NOTIFICATION_CLICK = "auto_download_notification_click"

    /**
     * 家族产品
     */
    const val FAMILY_PROMOTE_SHOW = "familyurl_promte_show"
    /**
     * The promote and deep kinds each get show, click and cancel, six strings in all. Their values
     * begin with familyurl_promte_ and familyurl_deep_ respectively.
     */
    const val FAMILY_DEEPLINK_SHOW = "familyurl_deep_show"

    const val FAMILY_PROMOTE_CLICK = "familyurl_promte_click"
    const val FAMILY_DEEPLINK_CLICK = "familyurl_deep_click"

    const val FAMILY_PROMOTE_CANCEL = "familyurl_promte_cancel"
    const val FAMILY_DEEPLINK_CANCEL = "familyurl_deep_cancel"

    const val CONVERT_GIF_START = "convert_gif_start"
    const val CONVERT_GIF_OK = "convert_gif_ok"
    const val CONVERT_GIF_FAILED = "convert_gif_failed"
    const val CONVERT_GIF_RESULT = "convert_gif_result"

    /**
     * 已下载内容的预览、播放展示
     */
    const val EVENT_DOWNLOADED_REVIEW_SHOW = "downloaded_review_show"
    const val EVENT_DOWNLOADED_PLAY_SHOW = "downloaded_play_show"
    const val EVENT_DOWNLOADED_ACTION = "downloaded_action"

    /**
     * Tab 点击
     */
    const val EVENT_HOME_TAB_CLICK = "home_tab_click"
    const val EVENT_DOWNLOADS_TAB_CLICK = "downloads_tab_click"

    const val EVENT_HOME_SHOW = "home_show"

    /**
     * HOME页面点击
     */
    const val EVENT_HOME_PASTELINK_CLICK = "home_pastelink_click"
    const val EVENT_HOME_DOWNLOAD_CLICK = "home_download_click"
    const val EVENT_HOME_IG_CLICK = "home_ig_click"

    /**
     * 下载tab图表点击和展示次数
     */
    const val EVENT_DOWNLOADS_FEEDMODE_CLICK = "downloads_feedmode_click"
    const val EVENT_DOWNLOADS_FEEDMODE_SHOW = "downloads_feedmode_show"
    const val EVENT_DOWNLOADS_LISTMODE_CLICK = "downloads_listmode_click"
    const val EVENT_DOWNLOADS_LISTMODE_SHOW = "downloads_listmode_show"

    /**
     * 下载tab入口图表操作
     */
    const val EVENT_DOWNLOADS_DOWNLOADS_DETELE = "downloads_downloads_delete"

    /**
     * 存储权限弹窗
     */
    const val PERMISSION_STORAGE_SAVE_SAVE_CANCEL = "permission_storage_save_reject"
    /**
     * The Kotlin names end in CANCEL and ALLOW, while the strings end in _reject and _allow. The
     * show string for the same prompt is declared a few lines below.
     */
    const val PERMISSION_STORAGE_SAVE_SAVE_ALLOW = "permission_storage_save_allow"


    /**
     * 存储权限弹窗展示
     */
    const val PERMISSION_STORAGE_SAVE_SAVE_SHOW = "permission_storage_save_show"


    const val EVENT_DOWNLOADS_POST_CLICK = "downloads_post_click"
    const val EVENT_DOWNLOADS_POST_MORE_CLICK = "downloads_post_more_click"


    /* 资源选择 */
    const val CHOOSE_RESOLUTON_SHOW = "choose_resoluton_show"
    const val CHOOSE_RESOLUTON_CLICK = "choose_resoluton_click"

    /**
     * 下载GIF的弹窗直接弹出
     */
    const val DOWNLOAD_GIF_SHOW = "download_gif_show"

    /**
     * 下载GIF流程中，点击Download按钮
     */
    const val DOWNLOAD_GIF_SHOW_DOWNLOAD = "download_gif_click"


    /**
     * 下载体验广告的展示
     */
    const val AD_DOWNLOAD_ADSHOW_PROMOTE = "ad_download_promote_show"

    const val AD_SWITCH_MAIN_OPEN = "ad_switch_main_open"

    /**
     * home promote show
     */
    const val AD_HOMEPAGE_ADSHOW_PROMOTE = "ad_home_promote_show"

    /**
     * 与恢复下载的url相关
     */
    const val RE_DOWNLOAD_START = "re_download_start"
    const val RE_DOWNLOAD_START_AUTO ="re_download_start_auto"

    /**
     * 外链合法性检查
     */
    const val EVENT_CHECK_URL = "check_url"
    /**
     * Despite the name lacking TWITTER, this emits visit_twitterserver_elementmissing, the prefix
     * of the next three lines. It is a different string from VISIT_TWITTER_SERVEER_ELEMENTMISS
     * above, which emits check_sdk_elementmissing.
     */
    const val VISIT_SERVEER_ELEMENTMISS = "visit_twitterserver_elementmissing"
    const val VISIT_TWITTER_SERVEER = "visit_twitterserver"
    const val VISIT_TWITTER_SERVEER_SUCCESS = "visit_twitterserver_success"
    const val VISIT_TWITTER_SERVEER_OTHER_FAIL = "visit_twitterserver_otherfail"

    /**
     * These two are bare words without a feature prefix, like the result words below. A search on
     * the literal can hit unrelated text.
     */
    const val CHECK_URL_NO_NET = "nonetwork"
    const val CHECK_URL_WITH_NET = "hasnetwork"

    /**
     * Several of these outcome words cover the same cases as the check_sdk_ failures above but are
     * worded differently. For example, network_error here versus check_sdk_networkerror, and
     * element_missing versus check_sdk_elementmissing. The two groups cannot be matched by string
     * equality.
     */
    const val CHECK_URL_RESULT_SUCCESS = "success"
    const val CHECK_URL_RESULT_NETWORK_ERROR = "network_error"
    const val CHECK_URL_RESULT_TOPIC_NOT_EXIST = "topic_not_exist"
    const val CHECK_URL_RESULT_ELEMENT_MISSING = "element_missing"
    const val CHECK_URL_RESULT_NO_MEDIA_EXIST = "no_media_exist"

    /**
     * 外链是否可用，事件
     */
    const val CHECK_SDK = "check_sdk"
    /**
     * Holds only "start", which is a different string from CHECK_URL_START_HASH above
     * ("start_hash").
     */
    const val CHECK_START = "start"

    const val GOTWITTER_COPY_CLICK = "gotwitter_copy_click"
    const val GOTWITTER_SHARE_CLICK = "gotwitter_share_click"


    /**
     * 单资源Video时
     */
    const val DOWNLOAD_SINGLE_RESOLUTION_SHOW = "download_video_one_show"
    /**
     * Single-resolution video, multi-resolution video and image each get a _show and a _click
     * string. The video values carry video_one or video_muti, while the image pair has neither.
     */
    const val DOWNLOAD_SINGLE_RESOLUTION_SHOW_DOWNLOAD = "download_video_one_click"

    /**
     * 多资源Video时
     */
    const val DOWNLOAD_MUTI_RESOLUTION_SHOW = "download_video_muti_show"
    const val DOWNLOAD_MUTI_RESOLUTION_SHOW_DOWNLOAD = "download_video_muti_click"

    /**
     * 单资源image时
     */
    const val DOWNLOAD_IMAGE_SHOW = "download_image_show"
    const val DOWNLOAD_IMAG_SHOW_DOWNLOAD = "download_image_click"

    const val DOWNLOAD_START = "download_start"

    /**
     * Holds shareapp_popup_show, the same string as SHAREAPP_POPUP_SHOW a few lines down. It is
     * not shareapp_popup_sharenow, which SHAREAPP_POPUP_SHOW_NOW holds, so a caller picking this
     * name by its wording gets the show string.
     */
    const val INVOKE_SHAREAPP_SHOW_SHARENOW = "shareapp_popup_show"

    /**
     * 分享App弹窗
     */
    const val SHAREAPP_POPUP_SHOW = "shareapp_popup_show"
    const val SHAREAPP_POPUP_SHOW_NOW = "shareapp_popup_sharenow"
    const val SHAREAPP_POPUP_SHOW_LATER = "shareapp_popup_later"

    /**
     * 下载的时候记录，下载时候下载的类型，以及下载时候各个类型的次数
     */
    const val DOWNLOAD_TYPE_VIDEO = "download_type_video"
    const val DOWNLOAD_TYPE_IMAGE = "download_type_image"
    const val DOWNLOAD_TYPE_GIF = "download_type_gif"

    /**
     * 解析链接的结果
     */
    const val PARSE_URL_RESULT_FAIL_RETRY = "fail_retry"
    /**
     * These values form a five-by-two grid. Each source (retry, sharelink, copylink, usercopy,
     * download) appears once with fail_ and once with success_. A new source needs both strings to
     * match that grid.
     */
    const val PARSE_URL_RESULT_FAIL_SHARELINK = "fail_sharelink"
    const val PARSE_URL_RESULT_FAIL_COPYLINK = "fail_copylink"
    const val PARSE_URL_RESULT_FAIL_USERCOPY = "fail_usercopy"
    const val PARSE_URL_RESULT_FAIL_DOWNLOAD = "fail_download"

    const val PARSE_URL_RESULT_SUCCESS_RETRY = "success_retry"
    const val PARSE_URL_RESULT_SUCCESS_SHARELINK = "success_sharelink"
    const val PARSE_URL_RESULT_SUCCESS_COPYLINK = "success_copylink"
    const val PARSE_URL_RESULT_SUCCESS_USERCOPY = "success_usercopy"
    const val PARSE_URL_RESULT_SUCCESS_DOWNLOAD = "success_download"

    /**
     * 解析Pastlink 失败
     */
    const val EVENT_PASTE_URL_FAIL = "parse_url_fail"
    /**
     * These names and values do not line up. EVENT_PASTE_URL_FAIL emits parse_url_fail, while
     * EVENT_PASTEURL_FAIL emits parseurl_fail, differing only by underscores. The success
     * counterpart is parseurl_sucess. Each is a distinct string, so a count of one never includes
     * the others.
     */
    const val EVENT_PASTEURL_FAIL = "parseurl_fail"
    const val EVENT_PASTEURL_SUCCE = "parseurl_sucess"
    const val EVENT_PARSE_URL = "parse_url"
    const val EVENT_PLAY_ERROR = "play_error"

    const val EVENT_DOWNLOAD_FAIL = "download_fail"
    const val EVENT_DOWNLOAD_SUCCESS = "download_success"
    const val EVENT_EXTRACTOR_FAIL = "extractor_fail"
    const val PARSE_URL_NEW = "parse_url_new"

    /**
     * 功能：
     *PARAM Action 分为以下几类
     * (1) DownloadsTab 页面
     * 　　(1.1)　Downloads View 页面又分为 DOWNLOAD_ACTION_VIEW_VIEWINIG、DOWNLOAD_ACTION_VIEW_SHARE、DOWNLOAD_ACTION_VIEW_REPOST
     * 、DOWNLOAD_ACTION_VIEW_DETELE、DOWNLOAD_ACTION_VIEW_CAPTION
     * 　　(1.2)　Downloads Play　图表下边又分为　DOWNLOAD_ACTION_PLAY_VIEWINIG、
     * DOWNLOAD_ACTION_PLAY_SHARE、
     * DOWNLOAD_ACTION_PLAY_LOCK、
     * DOWNLOAD_ACTION_PLAY_ROTATE、
     * DOWNLOAD_ACTION_PLAY_FORWARD、
     * DOWNLOAD_ACTION_PLAY_BACKFORWARD、
     * DOWNLOAD_ACTION_PLAY_REPOST、
     * DOWNLOAD_ACTION_PLAY_CAPTION
     * 　　(1.3)　Downloads 列表的 DOWNLOAD_ACTION_DOWNLOADS_* 与 DOWNLOAD_ACTION_DELETE
     */
    const val DOWNLOAD_ACTION_VIEW_VIEWINIG = "view_viewinig"
    const val DOWNLOAD_ACTION_VIEW_SHARE = "view_share"
    const val DOWNLOAD_ACTION_VIEW_REPOST = "view_repost"
    const val DOWNLOAD_ACTION_VIEW_DETELE = "view_detele"
    const val DOWNLOAD_ACTION_VIEW_CAPTION = "view_caption"

    const val DOWNLOAD_ACTION_PLAY_VIEWINIG = "play_viewinig"
    const val DOWNLOAD_ACTION_PLAY_SHARE = "play_share"
    const val DOWNLOAD_ACTION_PLAY_LOCK = "play_lock"
    const val DOWNLOAD_ACTION_PLAY_ROTATE = "play_rotate"
    const val DOWNLOAD_ACTION_PLAY_FORWARD = "play_forward"
    const val DOWNLOAD_ACTION_PLAY_BACKFORWARD = "play_backforward"
    const val DOWNLOAD_ACTION_PLAY_REPOST = "play_repost"
    const val DOWNLOAD_ACTION_PLAY_CAPTION = "play_caption"

    /**
     * The downloads list group has four downloads_ values plus DOWNLOAD_ACTION_DELETE, whose value
     * is the bare word delete with no prefix. With view's five and play's eight, that makes
     * eighteen action values.
     */
    const val DOWNLOAD_ACTION_DOWNLOADS_VIEWINIG = "downloads_viewinig"
    const val DOWNLOAD_ACTION_DOWNLOADS_SHARE = "downloads_share"
    const val DOWNLOAD_ACTION_DOWNLOADS_REPOST = "downloads_repost"
    const val DOWNLOAD_ACTION_DELETE = "delete"
    const val DOWNLOAD_ACTION_DOWNLOADS_CAPTION = "downloads_caption"

    /**
     * The Kotlin names say EXIT, while the strings start with handleexistpost_, so search for
     * these by value rather than by name.
     */
    const val HANDLE_EXIT_DOWNLOAD = "handleexistpost_downloadsuccess"
    const val HANDLE_EXIT_REDOWNLOAD = "handleexistpost_redownload"
    const val HANDLE_EXIT_CHECKURL = "handleexistpost_checkurlsuccess"

    const val EVENT_HOME_MORE_HOWTO_CLICK = "home_more_howto_click"
    const val EVENT_HOME_MORE_FEEDBACK_CLICK = "home_more_feedback_click"
    const val EVENT_HOME_MORE_RATEUS_CLICK ="home_more_rateus_click"
    /**
     * How-to 引导
     */
    const val HOW_TO_A = "how_to_a"
    /**
     * The a and b variants each have four strings: bare, _click, _home and _download, eight in
     * all.
     */
    const val HOW_TO_B = "how_to_b"
    const val HOW_TO_A_CLICK = "how_to_a_click"
    const val HOW_TO_B_CLICK = "how_to_b_click"

    const val HOW_TO_A_HOME = "how_to_a_home"
    const val HOW_TO_B_HOME = "how_to_b_home"
    const val HOW_TO_A_DOWNLOAD = "how_to_a_download"
    const val HOW_TO_B_DOWNLOAD = "how_to_b_download"

    const val EVENT_SETTING_removeads_click = "setting_removeads_click"

    const val EVENT_HOME_MORE_REMOVEADS_CLICK = "home_more_removeads_click"
    const val EVENT_HOME_MORE_SHAREAPP_CLICK = "home_more_shareapp_click"
    const val EVENT_HOME_MORE_FOLLOWUS_CLICK_ON = "home_more_followus_click"
    const val EVENT_HOME_MORE_FAMILY_CLICK = "home_more_family_click"

    /**
     * 评分弹窗埋点
     */
    const val EVENT_SETTING_RATEUS_LATER_CLICK = "setting_rateus_later_click"
    /**
     * The rating digit is part of each string. For example, 3 corresponds to
     * setting_rateus_rate_click_3, and 5 to _5. These are separate constants, though, so code must
     * still select one of the five names rather than append a number.
     */
    const val EVENT_SETTING_RATEUS_RATE_CLICK_1 = "setting_rateus_rate_click_1"
    const val EVENT_SETTING_RATEUS_RATE_CLICK_2 = "setting_rateus_rate_click_2"
    const val EVENT_SETTING_RATEUS_RATE_CLICK_3 = "setting_rateus_rate_click_3"
    const val EVENT_SETTING_RATEUS_RATE_CLICK_4 = "setting_rateus_rate_click_4"
    const val EVENT_SETTING_RATEUS_RATE_CLICK_5 = "setting_rateus_rate_click_5"
    const val EVENT_SETTING_RATEUS_SHOW = "setting_rateus_show"
    const val EVENT_SETTING_RATEUS_FEEBACK = "setting_rateus_feeback"


    const val EVENT_HOME_MORE_PRIVATE_CLICK_ON = "home_more_private_click_on"





    /**
     * 第二次评分弹窗
     */
    const val RATE_SHOW_SECOND = "setting_rateus2_show"
    /**
     * This mirrors the first prompt with rateus2 in place of rateus: one show, one later click and
     * five numbered rate clicks. It has no feedback entry, unlike the first prompt's
     * setting_rateus_feeback.
     */
    const val RATE_SHOW_SECOND_LATER = "setting_rateus2_later_click"
    const val RATE_SHOW_SECOND_RATE_ONE = "setting_rateus2_rate_click_1"
    const val RATE_SHOW_SECOND_RATE_TWO = "setting_rateus2_rate_click_2"
    const val RATE_SHOW_SECOND_RATE_THREE = "setting_rateus2_rate_click_3"
    const val RATE_SHOW_SECOND_RATE_FOUR = "setting_rateus2_rate_click_4"
    const val RATE_SHOW_SECOND_RATE_FIVE = "setting_rateus2_rate_click_5"



    const val EVENT_HOME_RETRY_SHOW = "home_retry_show"
    const val EVENT_HOME_RETRY_CLICK = "home_retry_click"

    /**
     * Both selection values share the setting_language_select_ prefix. The cancel value ends in
     * cancle, and the entry click is the shorter setting_language_click.
     */
    const val LANGUAGE_SETTING = "setting_language_click"
    const val LANGUAGE_SETTING_CANCEL = "setting_language_select_cancle"
    const val LANGUAGE_SETTING_CHOICE = "setting_language_select_click"


    const val HOMEPAGE_PROGRESS_RETRY_SHOW = "homepage_progress_retry_show"
    const val HOMEPAGE_PROGRESS_RETRY_CLICK = "homepage_progress_retry_click"

    /**
     * This is the only value with a tw_ prefix. Despite the PARAM_ name, it has the snake_case
     * shape of the event strings, not the short-key shape of PARAM_MSG or PARAM_ACTION.
     */
    const val PARAM_DOWNLOAD_FAIL = "tw_download_fail"
    const val HOME_MORE_SETTING_CLICK = "home_more_setting_click"
    /**
     * 控制广告添加的参数
     */
    const val PARAM_ACTION = "action"
    const val ADFREE_DOWNLOAD_CLICK = "adfree_download_click"
    const val ADFREE_HOME_CLICK = "adfree_home_click"
    /**
     * Setting页面点击
     */
    const val SETTING_AUTO_DOWNLOAD_ON_CLICK = "setting_auto_download_on_click"
    /**
     * Each settings toggle (auto download here, GIF and cover image at the end) has separate
     * _on_click and _off_click strings. A caller must pick between two constants rather than pass
     * the state as a value.
     */
    const val SETTING_AUTO_DOWNLOAD_OFF_CLICK = "setting_auto_download_off_click"
    const val SETTING_DOWNLOAD_LOCATION_CLICK = "setting_download_location_click"
    const val SETTING_FEEDBACK_CLICK = "setting_feedback_click"

    const val SETTING_RATE_US_CLICK="setting_rate_us_click"
    const val SETTING_PRIVACY_CLICK="setting_privacy_click"


    /**
     * These follow the same show, later and sharenow trio as the shareapp_popup_ strings above,
     * but under the shareapp_settings_ prefix.
     */
    const val SETTING_SHAREAPP_SHOW = "shareapp_settings_show"
    const val SETTING_SHAREAPP_SHOW_LATER ="shareapp_settings_later"
    const val SETTING_SHAREAPP_SHOW_SHARENOW ="shareapp_settings_sharenow"

    /**
     * 在Settings页面用户转到定制了文件保存的存储路径
     */
    const val SETTINGS_LOCATION_PAGE_SHOW = "setting_location_page_show"

    /**
     * Setting页面展示
     */
    const val SETTING_SHOW = "setting_show"
    /**
     * These two values keep an uppercase GIF, as in setting_download_GIF_on_click, unlike every
     * other value in the object. Case-sensitive matching must use the capitals.
     */
    const val SETTING_DOWNLOAD_GIF_ON_CLICK = "setting_download_GIF_on_click"
    const val SETTING_DOWNLOAD_GIF_OFF_CLICK = "setting_download_GIF_off_click"
    const val SETTING_DOWNLOAD_COVER_IMAGE_ON_CLICK = "setting_download_cover_image_on_click"
    const val SETTING_DOWNLOAD_COVER_IMAGE_OFF_CLICK = "setting_download_cover_image_off_click"

}
