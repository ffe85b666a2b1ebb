package polaris.downloader.twitter.ui.model

/**
 * One downloadable variant of a video. length is the byte size once a header request has told it,
 * and 0 until then.
 */
data class VideoStream(
    var url: String = "",
    var bitrate: Long = 0,
    var contentType: String? = null,
    var resolution: String? = null,
    var length: Long = 0
)
