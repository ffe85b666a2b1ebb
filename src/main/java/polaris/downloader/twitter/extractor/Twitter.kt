/*
 * Turns tweet links into Post objects for the downloader and emits them through an RxJava
 * Observable, either by loading the tweet with the Twitter Kit TweetUtils call or from a
 * TweetModel passed in. Both extractors read the numeric status id from the URL with tweetPattern,
 * copy text, author and avatar into the Post, collect media into videoStreams or imageList, choose
 * a Post type, sort streams by bitrate and fold a lone stream into imageList. Failures become a
 * Post status through reportFail, and most steps send analytics events through both report and
 * reportNew. The remaining functions test URLs against the patterns and read ids and resolutions
 * from them.
 */
package polaris.downloader.twitter.extractor

import android.util.Log
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.models.Tweet
import com.twitter.sdk.android.tweetui.TweetUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import java.util.regex.Pattern
import polaris.downloader.twitter.App
import polaris.downloader.twitter.firebase.DataReportUtils
import polaris.downloader.twitter.solu0711.TweetModel
import polaris.downloader.twitter.ui.model.Post
import polaris.downloader.twitter.ui.model.VideoStream

/**
 * Holds no mutable state besides the compiled patterns; each call builds its own Post.
 */
object Twitter {
    // tweet url.
    private val tweetPattern = Pattern
            .compile("https?://(?:www\\.|m\\.|mobile\\.)?twitter\\.com/(?:i/web|[^/]+)/status/(\\d+)")

    /**
     * Same shape as tweetPattern for the x.com host; in this object only isXDownloadUrl uses it,
     * so extract, extractNewTweet and getId read ids from twitter.com links.
     */
    private val xTweetPattern = Pattern
        .compile("https?://(?:www\\.|m\\.|mobile\\.)?x\\.com/(?:i/web|[^/]+)/status/(\\d+)")

    /**
     * Matches two runs of at least three digits joined by a lowercase x, such as 1280x720 inside a
     * variant URL; 64x64 would not match.
     */
    private val resolutionPattern = Pattern.compile("([0-9]{3,}[x][0-9]{3,})")

    /**
     * The Observable is cold: id parsing and the first events run at call time, while the SDK
     * lookup starts only when a subscriber arrives, once per subscription.
     */
    fun extract(url: String?): Observable<Post> {
        DataReportUtils.getInstance().report("check_url","result","visit_twitterserver")
        DataReportUtils.getInstance().reportNew("check_url","result","visit_twitterserver")
        val strId: String? = ExtractorUtils.regexFind(url, tweetPattern, 1, 1)
        // A URL that does not match, or digits too large for Long, leave id null, which leads to
        // the TOPIC_NOT_EXIST post instead of a lookup.
        val id = strId?.toLongOrNull()
        Log.e("ttask----","extract start"+id)
        if (id!=null) {
            DataReportUtils.getInstance().report("check_url","result","visit_twitterserver_success")
            DataReportUtils.getInstance().reportNew("check_url","result","visit_twitterserver_success")
        }

        return Observable.create<Post> { emitter: ObservableEmitter<Post> ->

            if (id != null) {
                val post = Post()
                post.id = id
                post.url = url
                // Runs when the SDK answers; it fills the Post created above and ends the stream
                // itself, so the Observable stays open until success or failure is called.
                val callback: Callback<Tweet> = object : Callback<Tweet>() {
                    override fun success(result: Result<Tweet>) {
                        DataReportUtils.getInstance().report("check_url","result","checksdk_success")
                        DataReportUtils.getInstance().reportNew("check_url","result","checksdk_success")
                        post.content = result.data.text
                        post.username = result.data.user.name
                        post.profilePic = result.data.user.profileImageUrl
                        // Tweets without extendedEntities skip this loop, leaving both lists empty
                        // and the type unset.
                        for (mediaEntity in result.data.extendedEntities?.media.orEmpty()) {
                            Log.e("ttask", "loadTweet media: " + mediaEntity.type)
                            when (mediaEntity.type) {
                                "video" -> if (mediaEntity.videoInfo != null) {
                                    for (variant in mediaEntity.videoInfo.variants) {
                                        // Variants without bitrate are kept only when they are video
                                        if (!(variant.bitrate == 0L && !variant.contentType.startsWith("video"))) {
                                            // With variants at 2176000 and 832000 bps plus a 0 bps
                                            // application/x-mpegURL playlist, the playlist is
                                            // skipped and two streams are added; a 0 bps video/mp4
                                            // variant would be kept.
                                            val videoStream = VideoStream()
                                            videoStream.bitrate = variant.bitrate
                                            videoStream.contentType = variant.contentType
                                            videoStream.url = variant.url
                                            videoStream.resolution = getResolution(variant.url)
                                            post.videoStreams.add(videoStream)
                                            // Clearing isGif keeps a video tweet out of the GIF
                                            // branch of the type choice below.
                                            post.isGif = ""
                                        }
                                    }
                                    post.displayUrl = mediaEntity.mediaUrl
                                    DataReportUtils.getInstance().report("download_type_video")
                                }
                                "animated_gif" -> if (mediaEntity.videoInfo != null) {
                                    for (variant in mediaEntity.videoInfo.variants) {
                                        if (!(variant.bitrate == 0L && !variant.contentType.startsWith("video"))) {
                                            val videoStream = VideoStream()
                                            videoStream.bitrate = variant.bitrate
                                            videoStream.contentType = variant.contentType
                                            videoStream.url = variant.url
                                            videoStream.resolution = getResolution(variant.url)
                                            post.videoStreams.add(videoStream)
                                            // The GIF marker is set only when the user preference
                                            // asks for GIFs to be saved as GIF; otherwise the same
                                            // streams lead to TYPE_VIDEO.
                                            if (App.instance.userPreferences.downloadVideoToGif) {
                                                post.isGif = "gif"
                                            }
                                        }
                                    }
                                    post.displayUrl = mediaEntity.mediaUrl
                                    DataReportUtils.getInstance().report("download_type_gif")
                                }
                                else -> {
                                    // Any other media type, photo included, is taken as an image
                                    // through its mediaUrl.
                                    post.imageList.add(mediaEntity.mediaUrl)
                                    DataReportUtils.getInstance().report("download_type_image")
                                }
                            }
                        }

                        // Width and height come from the large size of the first media in entities
                        // rather than extendedEntities; nothing is set when that size is absent.
                        result.data.entities?.media?.apply {
                            if (!isEmpty()) {
                                this[0].sizes?.large?.apply {
                                    post.width = w
                                    post.height = h
                                }
                            }
                        }

                        // No image branch sets displayUrl, so an image-only tweet takes its
                        // preview from the first image.
                        if (post.videoStreams.isEmpty() && post.imageList.isNotEmpty()) {
                            post.displayUrl = post.imageList[0]
                        }
                        when {
                            // Order decides: the GIF marker first, then any stream, then the image
                            // count; with no media no case matches and type keeps its default.
                            post.isGif == "gif"  -> post.type = Post.TYPE_GIF
                            post.videoStreams.isNotEmpty() -> post.type = Post.TYPE_VIDEO
                            post.imageList.size > 1 -> post.type = Post.TYPE_MULTIPLE_IMAGE
                            post.imageList.size == 1 -> post.type = Post.TYPE_IMAGE
                        }
                        // Highest bitrate first, so index 0 is the best quality, e.g. 2176000
                        // before 832000.
                        if (post.videoStreams.size>1) {
                            post.videoStreams.sortByDescending {
                                it.bitrate
                            }
                        }
                        // A single stream is handled like an image
                        if (post.videoStreams.size == 1) {
                            // The type was chosen above, so a GIF or video with one stream keeps
                            // that type while its URL sits in imageList.
                            post.imageList.add(post.videoStreams[0].url)
                            post.videoStreams.clear()
                        }
                        emitter.onNext(post)
                        emitter.onComplete()
                    }

                    override fun failure(exception: TwitterException) {
                        Log.e("ttask", "loadTweet error: $exception")
                        // reportFail records the status on this Post, but the Post is not passed
                        // to onNext.
                        reportFail(exception, post, url)
                        // Only the stream ends: the web API lookup run beside this one reports
                        // the tweet or its absence.
                        emitter.onComplete()
                    }
                }
                DataReportUtils.getInstance().report("check_url","result","check_sdk")
                DataReportUtils.getInstance().reportNew("check_url","result","check_sdk")
                // The SDK answers asynchronously, so this lambda returns before the callback runs.
                TweetUtils.loadTweet(id, callback)
            }

            // Without an id, subscribers get a placeholder Post with id -1 and
            // STATUS_ERROR_TOPIC_NOT_EXIST, and no lookup is made.
            if (id == null) {
                val post =Post()
                post.id = -1.toLong()
                post.url = url
                post.status = Post.STATUS_ERROR_TOPIC_NOT_EXIST
                emitter.onNext(post)
            }

        }
    }

    /**
     * Builds the Post from a TweetModel obtained elsewhere instead of calling the SDK; the URL is
     * used for the id and for reporting.
     */
    fun extractNewTweet(url: String?, model: TweetModel?): Observable<Post> {
        return Observable.create<Post> { emitter: ObservableEmitter<Post> ->
            val strId: String? = ExtractorUtils.regexFind(url, tweetPattern, 1, 1)
            val tweetId = strId?.toLongOrNull()
            val post = Post()
            // A URL that yields no id leaves the Post's id and url at their defaults, but the
            // model is still processed.
            if (tweetId!=null) {
                post.id = tweetId
                post.url = url
            }
            if (model != null) {
                DataReportUtils.getInstance().report("check_url","result","checksdk_success")
                DataReportUtils.getInstance().reportNew("check_url","result","checksdk_success")
                post.content = model.fullText
                post.username = model.username
                post.profilePic = model.profilePicUrl
                val mediaModels = model.mediaModels
                if (mediaModels != null && mediaModels.isNotEmpty()) {
                    // The size of the first media (original_info) sizes the preview and the GIF.
                    mediaModels[0].mediaSize?.let { post.width = it.width; post.height = it.height }
                    for (mediaModel in mediaModels) {
                        if (mediaModel.type == TweetModel.MediaModel.MediaType.video) {
                            val videoModels = mediaModel.videoInfo.videoModels
                            for (videoModel in videoModels) {
                                Log.e("tttt", "Exactor type video: " + videoModel.contentType + "  " + videoModel.url)
                                val videoStream = VideoStream()
                                videoStream.bitrate = videoModel.bitrate.toLong()
                                videoStream.contentType = videoModel.contentType
                                videoStream.url = videoModel.url
                                videoStream.resolution = getResolution(videoModel.url)
                                post.videoStreams.add(videoStream)
                                post.isGif = ""
                                // When the tweet has more than one media, each video contributes
                                // only its first variant, so a photo plus a video yields one photo
                                // URL and one stream.
                                if (mediaModels.size > 1) {
                                    break
                                }
                            }
                            post.displayUrl = mediaModel.mediaUrl
                            DataReportUtils.getInstance().report("download_type_video")
                        } else if (mediaModel.type == TweetModel.MediaModel.MediaType.photo) {
                            Log.d("tttt", "Exactor type image: " + mediaModel.mediaUrl)
                            post.imageList.add(mediaModel.mediaUrl)
                            DataReportUtils.getInstance().report("download_type_image")
                        } else if (mediaModel.type == null) {
                            post.isGif = "gif"
                            Log.e("tttt", "Exactor type gif ")
                            // A GIF is saved from its mp4 variant; media_url_https is its still.
                            post.imageList.add(mediaModel.videoInfo?.videoModels?.firstOrNull()?.url ?: mediaModel.mediaUrl)
                            post.displayUrl = mediaModel.mediaUrl
                            DataReportUtils.getInstance().report("download_type_gif")
                        } else {
                            Log.e("tttt", "Exactor type else ")
                            post.imageList.add(mediaModel.mediaUrl)
                            DataReportUtils.getInstance().report("download_type_image")
                        }
                    }
                    when {
                        // Mixed media ranks before the video check, so one photo and one video
                        // give TYPE_MULTIPLE_IMAGE, with displayUrl left as set by the video
                        // branch.
                        post.isGif == "gif"  -> post.type = Post.TYPE_GIF
                        post.imageList.size > 0 && post.videoStreams.isNotEmpty() -> post.type = Post.TYPE_MULTIPLE_IMAGE
                        post.imageList.size > 1 -> {
                            post.type = Post.TYPE_MULTIPLE_IMAGE
                            post.displayUrl = post.imageList[0]
                        }
                        post.videoStreams.isNotEmpty() -> post.type = Post.TYPE_VIDEO
                        post.imageList.size == 1 -> {
                            post.type = Post.TYPE_IMAGE
                            post.displayUrl = post.imageList[0]
                        }
                    }
                    Log.d("tttt", " type isis: " + post.type + "  " + post.videoStreams.size)
                    if (post.videoStreams.size > 1) {
                        post.videoStreams.sortByDescending {
                            it.bitrate
                        }
                    }
                    // The lone stream joins imageList after the type was chosen, so the mixed
                    // example ends with two URLs in imageList and no streams.
                    if (post.videoStreams.size == 1) {
                        post.imageList.add(post.videoStreams[0].url)
                        post.videoStreams.clear()
                    }
                    emitter.onNext(post)
                    emitter.onComplete()
                } else {
                    // An exception with empty message and no cause falls through to the last
                    // branch of reportFail, giving CONNECTION_ERROR, and the Post is still emitted
                    // with that status.
                    val e = Exception("")
                    reportFail(e, post, url)
                    emitter.onNext(post)
                    emitter.onComplete()
                }
            } else {
                // This status lands on a Post that is not emitted; the block below emits a
                // separate Post.
                post.status = Post.STATUS_ERROR_TIMEOUT
            }
            // Emits a -1 placeholder with TOPIC_NOT_EXIST when no model was supplied.
            if (model == null) {
                val post = Post()
                post.id = (-1).toLong()
                post.url = url
                post.status = Post.STATUS_ERROR_TOPIC_NOT_EXIST
                emitter.onNext(post)
            }
        }
    }

    /**
     * Tests the cause text first and then the message: a cause containing Timeout gives TIMEOUT,
     * closed by peer gives CONNECTION_ERROR, a message with Status: 404 gives PAGE_NOT_EXIST and
     * anything else CONNECTION_ERROR, each path sending its own event with the URL appended.
     */
    fun reportFail(exception: Exception, post: Post, url: String?) {
        try {
            if (exception.cause != null && exception.cause.toString().contains("Timeout")) {
                post.status = Post.STATUS_ERROR_TIMEOUT
                DataReportUtils.getInstance().report("check_url","result","timeout_total "+url.toString())
                DataReportUtils.getInstance().reportNew("check_url","result","timeout_total "+url.toString())
                DataReportUtils.getInstance().report("check_url","result","checksdk_timeout "+url.toString())
                DataReportUtils.getInstance().reportNew("check_url","result","checksdk_timeout "+url.toString())
            } else if (exception.cause != null && exception.cause.toString().contains("closed by peer")) {
                DataReportUtils.getInstance().report("check_url","result","check_sdk_peerclose "+url.toString())
                DataReportUtils.getInstance().reportNew("check_url","result","check_sdk_peerclose "+url.toString())
                post.status = Post.STATUS_CONNECTION_ERROR
            } else if (exception.message != null && exception.message!!.contains("Status: 404")) {
                DataReportUtils.getInstance().report("check_url","result","check_sdk_pagenotexist "+url.toString())
                DataReportUtils.getInstance().reportNew("check_url","result","check_sdk_pagenotexist "+url.toString())
                post.status = Post.STATUS_PAGE_NOT_EXIST
            } else {
                post.status = Post.STATUS_CONNECTION_ERROR
                DataReportUtils.getInstance().report("check_url","result","check_sdk_otherfail "+url.toString())
                DataReportUtils.getInstance().reportNew("check_url","result","check_sdk_otherfail "+url.toString())
            }
        } catch (e: Exception) {
            // An exception thrown while inspecting or reporting also ends as CONNECTION_ERROR.
            DataReportUtils.getInstance().report("check_url","result","check_sdk_otherfail "+url.toString())
            DataReportUtils.getInstance().reportNew("check_url","result","check_sdk_otherfail "+url.toString())
            post.status = Post.STATUS_CONNECTION_ERROR
        }

    }

    fun isDownloadUrl(url: String?): Boolean {
        // Null is rejected before isMatch runs against tweetPattern, which names the twitter.com
        // host.
        return url != null && ExtractorUtils.isMatch(url, tweetPattern)
    }

    fun isXDownloadUrl(url: String?): Boolean {
        return url != null && ExtractorUtils.isMatch(url, xTweetPattern)
    }

    fun getId(url: String?): Long? {
        // Returns the id as Long, or null when regexFind gives nothing or the text is not a valid
        // Long.
        val found = ExtractorUtils.regexFind(url, tweetPattern, 1)
        return found?.toLongOrNull()
    }

    fun getResolution(url: String?): String {
        // Returns the matched size text, e.g. 1280x720 from a URL containing /vid/1280x720/, or
        // N/A when regexFind gives null.
        val resolution = ExtractorUtils.regexFind(url, resolutionPattern)
        return resolution ?: "N/A"
    }

    fun isSupport(url: String?): Boolean {
        // Null and empty URLs are rejected early; otherwise the answer equals isDownloadUrl, so
        // x.com links return false here.
        if (url.isNullOrEmpty()) return false
        return isDownloadUrl(url)

    }
}
