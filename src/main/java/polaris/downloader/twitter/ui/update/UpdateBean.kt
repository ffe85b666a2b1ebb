package polaris.downloader.twitter.ui.update

/**
 * The remote config "force_update_action" as Gson reads it. The update shows when the app's version
 * lies within update_min_ver..update_max_ver; update_type picks how (1 notification, 2 must-update
 * dialog, 3 dialog at most once per update_interval days).
 */
class UpdateBean(
    val update_min_ver: String? = null,
    val update_max_ver: String? = null,
    val update_json_ver: String? = null,
    val update_url: String? = null,
    val update_title: String? = null,
    val update_info: String? = null,
    val update_type: Int? = null,
    val update_interval: Int? = null
)
