/*
 * Handles a tweet link from check to saved files: extract() validates it, resolves t.co links
 * through a HEAD request on a thread, looks its id up in PostRepository and passes it to the
 * Twitter extractor. The resulting Post goes to the view for a stream choice, or through
 * download() into downloadImpl(), which queues okdownload tasks, reports progress, saves the
 * finished Post and may start a video-to-GIF conversion. The short-link thread and the GIF
 * conversion reach the view through mHandler, which also handles the extraction timeout. isIdle,
 * currentUrl, post, isSecondParse, internalURL and gifPath are shared between these threads and
 * callbacks.
 */
package polaris.downloader.twitter.ui.presenter

import android.content.ClipboardManager
import android.content.ContentValues
import android.content.Context
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.os.Handler
import android.os.Message
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.webkit.URLUtil
import com.liulishuo.okdownload.DownloadTask
import com.liulishuo.okdownload.StatusUtil
import com.liulishuo.okdownload.core.cause.EndCause
import com.liulishuo.okdownload.core.cause.ResumeFailedCause
import com.liulishuo.okdownload.core.listener.DownloadListener3
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist
import io.reactivex.Completable
import io.reactivex.Scheduler
import java.io.File
import javax.inject.Inject
import org.apache.http.client.config.RequestConfig
import org.apache.http.client.methods.HttpHead
import org.apache.http.impl.client.HttpClientBuilder
import org.jsoup.Jsoup
import polaris.ad.adapters.FuseAdLoader
import polaris.downloader.twitter.App
import polaris.downloader.twitter.constant.Constants
import polaris.downloader.twitter.extractor.Twitter
import polaris.downloader.twitter.firebase.DataReportUtils
import polaris.downloader.twitter.preference.UserPreferences
import polaris.downloader.twitter.solu0711.TweetModel
import polaris.downloader.twitter.ui.activity.MainActivity
import polaris.downloader.twitter.ui.base.HomeContact
import polaris.downloader.twitter.ui.model.Post
import polaris.downloader.twitter.ui.model.PostRepository
import polaris.downloader.twitter.ui.model.PostUtils
import polaris.downloader.twitter.util.DownloadFileUtils
import polaris.downloader.twitter.util.FileUtils
import polaris.downloader.twitter.util.MediaScannerUtils
import polaris.downloader.twitter.util.MultiMediaUtils
import polaris.downloader.twitter.util.NetworkUtils
import polaris.downloader.twitter.util.PathResolver
import polaris.downloader.twitter.util.togif.GifExtractor

class HomePresenter : HomeContact.Presenter {

    companion object {

        const val TAG = "HomePresenter"

        /**
         * Link cut from the scraped page by extract()'s thread and read by download() for its
         * fallback; as a companion field it is shared by every presenter instance.
         */
        @JvmStatic
        var internalURL: String? = null
        /**
         * Target path of the running GIF conversion, read by the END case to register the GIF.
         */
        @JvmStatic
        var gifPath: String? = null

    }

    /**
     * Gates extract(): it goes false when a tweet id lookup starts and back to true on each
     * finishing or failing outcome, so a new link is refused while one is in progress.
     */
    private var isIdle = true
    /**
     * Set true by the page-scrape thread when it ends, and reset by download() after its fallback
     * or failure; the volatile write lets download()'s wait on another thread see it.
     */
    @Volatile
    private var isSecondParse = false
    // The page-scrape thread last started by extract(); download() waits only while it runs.
    @Volatile
    private var pageThread: Thread? = null
    /**
     * Set to 1 when downloadImpl() queues a batch and back to 0 by the first success or failure
     * report, so download_success or download_fail is reported once per batch although callbacks
     * fire per task.
     */
    private var isCompleteEvent = 0  // 0 not download now ; 1 download now

    /**
     * Filled by App.appComponent.inject(this) in the constructor; reading any lateinit field
     * before that throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var clipboardManager: ClipboardManager
    @Inject
    lateinit var postRepository: PostRepository
    /**
     * Both schedulers share one type, so which instance each receives is set by the injector's
     * bindings; networkScheduler runs extraction, and databaseScheduler runs repository calls and
     * the download() Completable.
     */
    @Inject
    lateinit var networkScheduler: Scheduler
    @Inject
    lateinit var databaseScheduler: Scheduler
    @Inject
    lateinit var userPreferences: UserPreferences

    /**
     * Cleared and refilled by each downloadImpl(); completed() checks every entry, and progress is
     * averaged over the size of taskProgress.
     */
    private val taskList: MutableList<DownloadTask> = ArrayList()
    // save progress of every task
    private val taskProgress: MutableMap<DownloadTask, Int> = HashMap()

    // presenter call view interface
    private var view: HomeContact.View? = null
    /**
     * Link being handled; extract() compares a new link with it while busy, and the handler's
     * failure and timeout reports include it.
     */
    private var currentUrl: String? = null
    /**
     * Most recent Post, set by the id lookups and download(); the GIF END case, copyContent() and
     * the share actions all read it.
     */
    private var post: Post? = null

    /**
     * Reset by GifExtractor.START and set by ERROR; END reads it to choose between swapping in the
     * GIF and keeping the mp4.
     */
    private var isGifFailed = false

    /**
     * Injection must happen here, before any method touches the repository, schedulers, clipboard
     * or preferences.
     */
    constructor() {
        App.appComponent.inject(this)
    }

    /**
     * check whether can extract video
     */
    fun isIdle(): Boolean {
        return isIdle
    }

    fun setIdle(idle: Boolean) {
        isIdle = idle
    }

    fun isSecondParse(): Boolean {
        return isSecondParse
    }

    fun setSecondParse(secondParse: Boolean) {
        isSecondParse = secondParse
    }


    fun getView() = view

    fun setView(view: HomeContact.View?) {
        this.view = view
    }

    fun getCurrentUrl() = currentUrl

    fun setCurrentUrl(currentUrl: String?) {
        this.currentUrl = currentUrl
    }

    fun getPost() = post

    fun setPost(post: Post?) {
        this.post = post
    }

    /**
     * Returns the live list itself typed as read-only, so later clears and adds in downloadImpl()
     * show through to the caller.
     */
    fun getTaskList(): List<DownloadTask> {
        return taskList
    }

    /**
     * Returns the live map, so the caller sees each progress value the listener writes.
     */
    fun getTaskProgress(): Map<DownloadTask, Int> {
        return taskProgress
    }

    fun isGifFailed(): Boolean {
        return isGifFailed
    }

    fun setGifFailed(gifFailed: Boolean) {
        isGifFailed = gifFailed
    }

    /**
     * Handler() binds to the looper of the thread that creates it, so the presenter must be
     * constructed on a looper thread such as the main thread. Background threads below post here
     * to reach the view. PARSES_SHORT_URL_SUCCESS carries the expanded short URL in obj,
     * PARSE_SHORT_FORMAT_ERROR and PARSES_SHORT_URL_ERROR are short-link failures,
     * EXTRACTOR_TIMEOUT is the timeout, and GifExtractor's START/PROGRESS/ERROR/END are the GIF
     * cases.
     */
    private val mHandler = object : Handler() {
        override fun handleMessage(msg: Message) {
            // Runs on the handler's looper, so view calls here happen on that thread even when the
            // message was sent from the short-link thread or the GIF conversion.
            when (msg.what) {
                // Short-link resolution failed: STATUS_ERROR_TIMEOUT is shown and the presenter goes
                // idle.
                Constants.PARSES_SHORT_URL_ERROR -> {
                    DataReportUtils.getInstance()
                        .report("check_url", "result", "hash_fail $currentUrl")
                    DataReportUtils.getInstance()
                        .reportNew("check_url", "result", "hash_fail $currentUrl")
                    view?.finishParsing()
                    isIdle = true
                    view?.reportError(Post.STATUS_ERROR_TIMEOUT)
                }

                // Sent by extract() two seconds after a t.co link whose length is not 23; it ends
                // parsing with STATUS_ERROR_PARSE and frees the presenter.
                Constants.PARSE_SHORT_FORMAT_ERROR -> {
                    view?.finishParsing()
                    isIdle = true
                    view?.reportError(Post.STATUS_ERROR_PARSE)
                }

                Constants.PARSES_SHORT_URL_SUCCESS -> {
                    // A result has arrived, so any queued failure message is dropped. A timeout
                    // report (EXTRACTOR_TIMEOUT) is scheduled 8 seconds later; an answer of the
                    // extraction removes it.
                    removeMessages(Constants.PARSES_SHORT_URL_ERROR)
                    val url = msg.obj as String
                    val tweetId = Twitter.getId(url)
                    sendEmptyMessageDelayed(Constants.EXTRACTOR_TIMEOUT, 8 * 1000L)
                    // The expanded link must point to twitter.com or x.com. Anything else ends
                    // parsing with STATUS_ERROR_PARSE and frees the presenter.
                    if (url.contains("twitter.com") || url.contains("x.com")) {
                        // With an id, the same lookup as in extract() follows: a stored Post is
                        // re-extracted from its own url through handleExistPost(), and a failed
                        // lookup extracts the expanded link directly. Both callbacks run on
                        // databaseScheduler.
                        if (tweetId != null) {
                            DataReportUtils.getInstance()
                                .report("check_url", "result", "hash_success")
                            DataReportUtils.getInstance()
                                .reportNew("check_url", "result", "hash_success")
                            postRepository.findById(tweetId)
                                .subscribeOn(databaseScheduler)
                                .observeOn(databaseScheduler)
                                .subscribe({ post ->
                                    setPost(post)
                                    handleExistPost(post)
                                }, { throwable ->
                                    setPost(null)
                                    extractImpl(url)
                                })
                        } else {
                            // No id in the expanded link: only the report is made, and parsing is
                            // ended later by the EXTRACTOR_TIMEOUT message scheduled above; isIdle
                            // is not changed here.
                            DataReportUtils.getInstance()
                                .report(
                                    "check_url",
                                    "result",
                                    "visit_twitterserver_elementmissing  $url"
                                )
                            DataReportUtils.getInstance()
                                .reportNew(
                                    "check_url",
                                    "result",
                                    "visit_twitterserver_elementmissing  $url"
                                )
                        }
                    } else {
                        view?.finishParsing()
                        DataReportUtils.getInstance().report("check_url", "result", "hash_fail $url")
                        DataReportUtils.getInstance()
                            .reportNew("check_url", "result", "hash_fail $url")
                        view?.reportError(Post.STATUS_ERROR_PARSE)
                        isIdle = true
                    }
                }

                // Only the parsing indicator is closed; isIdle is left as it is, and a later
                // answer from extractImpl() still goes on to selectStream or download.
                Constants.EXTRACTOR_TIMEOUT -> {
                    // time out
                    DataReportUtils.getInstance()
                        .report("check_url", "result", "hash_timeout $currentUrl")
                    DataReportUtils.getInstance()
                        .reportNew("check_url", "result", "hash_timeout $currentUrl")
                    view?.finishParsing()
                }

                GifExtractor.START -> {
                    Log.d("task--", "GIF_START--")
                    isGifFailed = false
                }

                GifExtractor.PROGRESS -> {
                    // Example: an arg1 of 20 shows 70 on the bar.
                    view?.updateProgress(msg.arg1 + 50)
                }

                GifExtractor.ERROR -> {
                    Log.d("task--", "GIF_ERROR--")
                    isGifFailed = true
                }

                // isGifFailed is false here only if no ERROR arrived after the START, meaning the
                // conversion reported no error.
                GifExtractor.END -> {
                    if (!isGifFailed) {
                        Log.d("task--", "GIF_OVER--$isGifFailed")
                        // The post's files are replaced by the GIF and the mp4 is deleted. Names
                        // swap their last three characters, e.g. "abc.mp4" becomes "abc.gif". Both
                        // sit in the download folder the GIF was written to.
                        val fileUrl = URLUtil.guessFileName(post?.displayUrl, null, null)
                        // END is expected only after videoToGif() has set gifPath; a null value
                        // here throws from !!.
                        val folder = File(gifPath!!).parent + File.separator
                        getPost()?.imageFileList?.clear()
                        post?.imageFileList?.add(
                            File(
                                folder + fileUrl.substring(
                                    0,
                                    fileUrl.length - 3
                                ) + "gif"
                            ).path
                        )
                        val oldPath =
                            folder + fileUrl.substring(
                                0,
                                fileUrl.length - 3
                            ) + "mp4"
                        val oldFile = File(oldPath)
                        if (oldFile.exists()) {
                            oldFile.delete()
                        }
                        // The FINISH check keeps downloadCount from rising twice for one post,
                        // while a null post still adds one per END. When the count reaches exactly
                        // 2, an interstitial for AD_SLOT_DOWNLOADS_INTERS is preloaded with
                        // MainActivity.mContext.
                        if (getPost() == null || getPost()!!.status != Post.STATUS_FINISH) {
                            getPost()?.status = Post.STATUS_FINISH
                            userPreferences.downloadCount =
                                userPreferences.downloadCount + 1
                            if (userPreferences.downloadCount == 2) {
                                FuseAdLoader.get(
                                    Constants.AD_SLOT_DOWNLOADS_INTERS,
                                    MainActivity.mContext!!
                                ).preLoadAd(
                                    MainActivity.mContext!!
                                )
                            }
                        }
                        // finishDownload and showBadge run even when the post is null.
                        view?.finishDownload()
                        view?.showBadge()
                        if (getPost() != null) {
                            // The MediaStore insert runs in the update's success callback, so the
                            // GIF row is added only after the Post has been saved; an update error
                            // skips both the insert and the rescan.
                            postRepository.update(getPost()!!)
                                .subscribeOn(databaseScheduler)
                                .observeOn(databaseScheduler)
                                .subscribe(
                                    { aLong ->
                                        try {
                                            // Registers gifPath with MediaStore through the DATA
                                            // column. Failures are ignored, and the download
                                            // directory is rescanned in either case.
                                            val contentValues = ContentValues()
                                            contentValues.put(
                                                MediaStore.MediaColumns.DATA,
                                                gifPath
                                            )
                                            contentValues.put(
                                                MediaStore.MediaColumns.MIME_TYPE,
                                                "image/gif"
                                            )
                                            MainActivity.mContext!!.contentResolver.insert(
                                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                contentValues
                                            )
                                        } catch (e: Exception) {
                                        } finally {
                                            MediaScannerUtils.scanner(App.instance.getPreference().downloadDirectory)
                                        }
                                        Log.d(TAG, "update finish status $aLong")
                                    }, { throwable ->
                                        Log.d(
                                            TAG,
                                            "update finish status error $throwable"
                                        )
                                    })
                        }
                    } else {
                        // Conversion failed: the post keeps its mp4 entries in imageFileList and
                        // is still marked finished and saved.
                        if (getPost() == null || getPost()!!.status != Post.STATUS_FINISH) {
                            getPost()?.status = Post.STATUS_FINISH
                            userPreferences.downloadCount =
                                userPreferences.downloadCount + 1
                            if (userPreferences.downloadCount == 2) {
                                FuseAdLoader.get(
                                    Constants.AD_SLOT_DOWNLOADS_INTERS,
                                    MainActivity.mContext!!
                                ).preLoadAd(
                                    MainActivity.mContext!!
                                )
                            }
                        }
                        view?.finishDownload()
                        view?.showBadge()
                        if (getPost() != null) {
                            postRepository.update(getPost()!!)
                                .subscribeOn(databaseScheduler)
                                .observeOn(databaseScheduler)
                                .subscribe(
                                    { aLong ->
                                        Log.d(
                                            TAG,
                                            "update finish status $aLong"
                                        )
                                    }, { throwable ->
                                        Log.d(
                                            TAG,
                                            "update finish status error $throwable"
                                        )
                                    })
                        }
                    }
                }
            }
        }
    }


    /**
     * Same effect as setView(); the handler and the download listener read view when they fire, so
     * a view attached later still gets their calls.
     */
    override fun attachView(view: HomeContact.View) {
        this.view = view
    }

    override val stringFromClipboard: String? get() {
        var data: String? = null
        try {
            val clipData = clipboardManager.primaryClip
            val item = clipData?.getItemAt(0)
            data = item?.text?.toString()
            if (!TextUtils.isEmpty(data)) {
                if (data?.contains("x.com") == true) {
                    data = data.replace("x.com", "twitter.com")
                }
            }
            if (data?.contains("https:") == true) {
                val i = data.lastIndexOf("https:")
                data = data.substring(i)
            }
        } catch (e: Exception) {
            data = null
        }
        return data
    }

    /**
     * True only for a non-empty link that Twitter.isDownloadUrl or Twitter.isXDownloadUrl accepts;
     * download() uses it to vet the scraped link.
     */
    override fun isSupport(url: String?): Boolean {
        if (TextUtils.isEmpty(url)) return false
        return (Twitter.isDownloadUrl(url) || Twitter.isXDownloadUrl(url))
    }

    /**
     * Returns false for an empty link or one without a tweet id, true when the link was taken or
     * an error was shown, and while busy, true only when the link equals currentUrl.
     */
    override fun extract(url: String?, isRetry: Boolean): Boolean {
        if (TextUtils.isEmpty(url)) return false
        DataReportUtils.getInstance().report("check_url", "result", "start")
        DataReportUtils.getInstance().reportNew("check_url", "result", "start")
        // With no network the error is shown and true returned, so the caller treats the link as
        // handled; isIdle is untouched.
        if (!NetworkUtils.isNetworkConnected()) {
            DataReportUtils.getInstance().report("check_url", "result", "nonetwork")
            DataReportUtils.getInstance().reportNew("check_url", "result", "nonetwork")
            view?.reportError(Post.STATUS_ERROR_NETWORK_ERROR)
            return true
        } else {
            DataReportUtils.getInstance().report("check_url", "result", "hasnetwork")
            DataReportUtils.getInstance().reportNew("check_url", "result", "hasnetwork")
        }

        // Busy: no new work starts, and the answer only tells whether the link is the one already
        // in progress.
        if (!isIdle) {
            DataReportUtils.getInstance()
                .report("check_url", "result", "handleexistpost_checkurlsuccess")
            DataReportUtils.getInstance()
                .reportNew("check_url", "result", "handleexistpost_checkurlsuccess")
            return currentUrl == url
        }
        // The t.co path does not set isIdle false; its outcome arrives later as handler messages.
        if (url?.startsWith("https://t.co") ?: false) {
            currentUrl = url
            view?.startParsing()
            // Only a link of exactly 23 characters is resolved; any other t.co link is rejected
            // after a two-second delay.
            if (url?.length == 23) {
                parseShortUrl(url)
            } else {
                Thread {
                    Thread.sleep(2 * 1000L)
                    mHandler.sendEmptyMessage(Constants.PARSE_SHORT_FORMAT_ERROR)
                }.start()
            }
            return true
        }
        Log.e("tttt", "document start: $isSecondParse")
        // The page is scraped only on a first, user-started attempt. The fallback call from
        // download() passes isRetry = true.
        if (!isSecondParse && !isRetry) {
            // The scrape runs beside the id lookup below, not before it; download() waits for it
            // only when the extractor returns a post still in STATUS_INIT.
            Thread {
                try {
                    val document = Jsoup.connect(url)
                        .userAgent(
                            Constants.USERAGENT
                        )
                        .ignoreContentType(true)
                        .timeout(12000)
                        .get()
                    val pageBody = document.body().toString()
                    val tagIndex = pageBody.indexOf(Constants.TAG_EXPANDED_URL)
                    if (tagIndex != -1) {
                        val afterTag = pageBody.substring(tagIndex + Constants.TAG_EXPANDED_URL_length)
                        internalURL = afterTag.substring(0, afterTag.indexOf('"'))
                    }
                    Log.e("tttt", "document: $tagIndex\n$internalURL")
                } catch (e: Exception) {
                    Log.e("tttt", "document error " + e.message)
                } finally {
                    Log.e("tttt", "document finally ")
                    // Set in finally so download()'s wait ends even when the connection or the
                    // parsing throws.
                    isSecondParse = true
                }
            }.also { pageThread = it }.start()

        }


        // The id lookup is started right away on databaseScheduler; extract() returns true without
        // waiting for it.
        val id = Twitter.getId(url)
        if (id != null) {
            isIdle = false
            currentUrl = url
            // On a retry the parsing indicator from the first attempt is still showing, since
            // download() returns before finishParsing in that case.
            if (!isRetry) {
                view?.startParsing()
            }
            // Because the callbacks run on databaseScheduler, extractImpl() is also started from
            // that scheduler's thread.
            postRepository.findById(id)
                .subscribeOn(databaseScheduler)
                .observeOn(databaseScheduler)
                .subscribe({ post ->
                    this.post = post
                    handleExistPost(post)
                }, { throwable ->
                    this.post = null
                    extractImpl(url)
                })
            return true
        }
        // No tweet id: false tells the caller the link was not taken, and isIdle stays as it was.
        DataReportUtils.getInstance()
            .report("check_url", "result", "visit_twitterserver_elementmissing  $url")
        DataReportUtils.getInstance()
            .reportNew("check_url", "result", "visit_twitterserver_elementmissing  $url")
        return false
    }

    /**
     * Same lookup as the id path of extract(), but it always calls startParsing, never scrapes the
     * page and returns nothing.
     */
    private fun subscribeDownload(url: String?) {
        val id = Twitter.getId(url)
        if (id != null) {
            isIdle = false
            currentUrl = url
            view?.startParsing()
            postRepository.findById(id)
                .subscribeOn(databaseScheduler)
                .observeOn(databaseScheduler)
                .subscribe({ post ->
                    this.post = post
                    handleExistPost(post)
                }, { throwable ->
                    this.post = null
                    extractImpl(url)
                })
        }
    }

    /**
     * Resolves a t.co link on a new thread; the handler receives the result and carries on from
     * there.
     */
    fun parseShortUrl(shortUrl: String): String? {
        var result = ""

        // Runs off the main thread. The outcome reaches the handler as PARSES_SHORT_URL_SUCCESS
        // with the target URL, or as PARSES_SHORT_URL_ERROR after an exception.
        Thread {
            // One-second connect and socket timeouts; redirect handling is off so the 301 or 302
            // answer itself comes back and its Location header can be read.
            val requestConfig = RequestConfig.custom()
                .setConnectTimeout(1000)
                .setSocketTimeout(1000)
                .setStaleConnectionCheckEnabled(true)
                .build()
            val client = HttpClientBuilder.create()
                .setDefaultRequestConfig(requestConfig)
                .disableRedirectHandling()
                .build()
            var head: HttpHead? = null
            try {
                DataReportUtils.getInstance().report("check_url", "result", "start_hash")
                DataReportUtils.getInstance().reportNew("check_url", "result", "start_hash")
                head = HttpHead(shortUrl)
                val response = client.execute(head)
                val resultStatusCode = response.statusLine.statusCode
                if (resultStatusCode != 301 && resultStatusCode != 302) {
                    result = shortUrl
                }
                val headers = response.getHeaders("Location")
                result = if (headers != null && headers.size > 0) headers[0].value else shortUrl
                val message = mHandler.obtainMessage(Constants.PARSES_SHORT_URL_SUCCESS, result)
                mHandler.sendMessage(message)
                return@Thread
            } catch (e: Exception) {
                result = shortUrl
            } finally {
                // Aborting releases the connection on every path, including the early return after
                // sending PARSES_SHORT_URL_SUCCESS, and closing the client releases its connection
                // manager.
                head?.abort()
                client.close()
            }
            // Reached only after an exception, since the success path returns from the lambda
            // before this line.
            mHandler.sendEmptyMessage(Constants.PARSES_SHORT_URL_ERROR)
        }.start()
        return result
    }

    /**
     * A finished post only adds a redownload report; in both cases the stored post's url is
     * extracted again.
     */
    private fun handleExistPost(post: Post) {
        if (post.status == Post.STATUS_FINISH) {
            DataReportUtils.getInstance().report("check_url", "result", "handleexistpost_redownload")
            DataReportUtils.getInstance()
                .reportNew("check_url", "result", "handleexistpost_redownload")
        }
        extractImpl(post.url)
    }

    /**
     * Same branching as extractImpl(), but it starts from Twitter.extractNewTweet with a
     * TweetModel and leaves any pending EXTRACTOR_TIMEOUT in place.
     */
    override fun exactImplNew(url: String?, tweetModel: TweetModel?) {
        Twitter.extractNewTweet(url, tweetModel)
            .observeOn(networkScheduler)
            .subscribeOn(networkScheduler)
            .subscribe({ post ->
                if (post.status == Post.STATUS_INIT && post.videoStreams.isNotEmpty()) {
                    Log.e("tttt", "extractImpl1 finish: " + post.videoStreams)
                    view?.finishParsing()
                    view?.selectStream(post)
                } else {
                    Log.e("tttt", "single1 test: " + post.type)
                    // Media types with a non-empty imageList go to selectSingleStream and free the
                    // presenter; everything else, including an empty imageList, goes to
                    // download(), which reports the failure by status.
                    if (post.type == Post.TYPE_VIDEO || post.type == Post.TYPE_IMAGE || post.type == Post.TYPE_MULTIPLE_IMAGE || post.type == Post.TYPE_GIF) {
                        Log.e("tttt", "imglist size: " + post.imageList.size)
                        if (post.imageList.size > 0) {
                            view?.finishParsing()
                            view?.selectSingleStream(post)
                            isIdle = true
                        } else {
                            // download() returns a Completable, so nothing happens until
                            // subscribe(); its action then runs on databaseScheduler.
                            download(post)
                                .subscribeOn(databaseScheduler)
                                .observeOn(databaseScheduler)
                                .subscribe()
                        }
                    } else {
                        download(post)
                            .subscribeOn(databaseScheduler)
                            .observeOn(databaseScheduler)
                            .subscribe()
                    }
                }
            })

    }

    /**
     * The extraction answered, so the branches below choose between a stream choice, a
     * single-stream view and download(), as in exactImplNew().
     */
    private fun extractImpl(url: String?) {
        Log.e("tttt", "extractImpl start")
        Twitter.extract(url)
            .observeOn(networkScheduler)
            .subscribeOn(networkScheduler)
            .subscribe({ post ->
                // The extraction answered, so a short link's timeout (EXTRACTOR_TIMEOUT) no longer
                // applies.
                mHandler.removeMessages(Constants.EXTRACTOR_TIMEOUT)
                if (post.status == Post.STATUS_INIT && post.videoStreams.isNotEmpty()) {
                    Log.e("tttt", "extractImpl finish")
                    view?.finishParsing()
                    view?.selectStream(post)
                } else {
                    Log.e("tttt", "single test: " + post.type)
                    if (post.type == Post.TYPE_VIDEO || post.type == Post.TYPE_IMAGE || post.type == Post.TYPE_MULTIPLE_IMAGE || post.type == Post.TYPE_GIF) {
                        if (post.imageList.size > 0) {
                            view?.finishParsing()
                            view?.selectSingleStream(post)
                            isIdle = true
                        } else {
                            download(post)
                                .subscribeOn(databaseScheduler)
                                .observeOn(databaseScheduler)
                                .subscribe()
                        }
                    } else {
                        download(post)
                            .subscribeOn(databaseScheduler)
                            .observeOn(databaseScheduler)
                            .subscribe()
                    }

                }
            })
    }

    /**
     * The action runs only when subscribed. A post with files is saved, shown and queued; a post
     * without files is reported by status, with a one-time fallback to the link scraped by
     * extract().
     */
    override fun download(post: Post): Completable {
        return Completable.fromAction {
            if (post.imageList.size > 0) {
                view?.finishParsing()

                this.post = post
                view?.goHomeFragment()
                DataReportUtils.getInstance().report("check_url", "result", "success")
                // The Post is inserted or replaced before the view is filled and the files are
                // queued; the insert result is only logged.
                postRepository.insertOrReplace(post)
                    .subscribeOn(databaseScheduler)
                    .observeOn(databaseScheduler)
                    .subscribe({ aLong -> Log.e("tttt", "insert or replace to database, id $aLong") },
                        { throwable -> Log.e("tttt", "insert or replace error $throwable") })

                view?.startDownload(post.type)
                view?.updatePostImageDimensionRatio(post.width, post.height)
                view?.updatePostAuthor(post.username)
                view?.updatePostHeader(post.profilePic)
                view?.updatePostContent(post.content)

                // start downloads
                downloadImpl(post)
            } else {
                val url = post.url
                if (url != null) {
                    DataReportUtils.getInstance().report("extractor_fail", "url", url)
                    DataReportUtils.getInstance().reportNew("extractor_fail", "url", url)
                }

                val status = post.status

                when (status) {
                    Post.STATUS_INIT -> {
                        Log.d("JsoupTest", "loading...start: $isSecondParse")
                        // wait until the page parse thread has finished, if one is running
                        while (!isSecondParse && pageThread?.isAlive == true) {

                        }
                        Log.d(
                            "JsoupTest",
                            "out of loading...:  $isSecondParse\n$internalURL"
                        )
                        // The fallback runs only when the scrape finished and found a link
                        // isSupport() accepts. isIdle is set true first because extract() refuses
                        // links while busy, and isRetry true skips a second scrape and
                        // startParsing.
                        if (isSecondParse && !TextUtils.isEmpty(internalURL) && isSupport(internalURL)) {
                            isIdle = true
                            extract(internalURL, true)
                            isSecondParse = false
                            return@fromAction
                        }
                        view?.reportError(status)
                        isIdle = true
                        view?.finishParsing()
                        isSecondParse = false
                        Log.d("JsoupTest", "finish Parse else")
                        return@fromAction
                    }

                    // This branch and TOPIC_NOT_EXIST report only through report(); statuses
                    // without a branch go straight to the shared error steps below.
                    Post.STATUS_ERROR_ELEMENTS_MISSING -> DataReportUtils.getInstance()
                        .report("check_url", "result", "element_missing")

                    Post.STATUS_ERROR_NETWORK_ERROR -> {
                        DataReportUtils.getInstance()
                            .report("check_url", "result", "network_error")
                        DataReportUtils.getInstance()
                            .reportNew("check_url", "result", "network_error")
                    }

                    Post.STATUS_ERROR_TOPIC_NOT_EXIST -> DataReportUtils.getInstance()
                        .report("check_url", "result", "topic_not_exist")
                }
                // report extractor fails
                view?.reportError(status)
                isIdle = true
                view?.finishParsing()
                // Clearing isSecondParse lets the next user-started extract() scrape the page
                // again.
                isSecondParse = false
            }
        }
    }

    /**
     * Builds one okdownload task per file of the post, records where each file will land in
     * imageFileList, saves the DOWNLOADING status and queues all tasks with one listener.
     */
    private fun downloadImpl(post: Post) {
        isCompleteEvent = 1
        taskList.clear()
        taskProgress.clear()
        // Directory-mode tasks write into this folder; oldPath and gifPath in the listener are
        // also built from it.
        val downloadDir = File(
            PathResolver.getDownloadFileDir("")
        )

        // build image download task list
        if (userPreferences.downloadVideoCover) {
            // The cover keeps its guessed name, without getUniqueName, and its path goes to
            // displayFile, which the listener shows once that task completes.
            val fileName = URLUtil.guessFileName(post.displayUrl, null, null)
            val task = buildDownloadTask(post.displayUrl, downloadDir, fileName)
            post.displayFile = File(downloadDir, fileName).path
            taskList.add(task)
            taskProgress[task] = 0
        } else {
            // Without a cover download, the view shows the remote displayUrl straight away.
            view?.updatePostImage(post.displayUrl, post.type)
        }
        post.imageFileList.clear()
        if (post.imageList.size > 0) {
            val it = post.imageList.iterator()
            while (it.hasNext()) {
                val img = it.next()
                if (TextUtils.equals(img, post.displayUrl) && userPreferences.downloadVideoCover) {
                    // already added before
                    val frontCover =
                        DownloadFileUtils.getUniqueName(
                            URLUtil.guessFileName(img, null, null),
                            downloadDir.absolutePath
                        )
                    buildDownloadTask(img, downloadDir, frontCover)
                    Log.e("tttt", "downloadImpl 2: $frontCover")
                    // && binds before ||, so this reads (SDK above TIRAMISU and firstTime less
                    // than ONE_HOUR ago) or useUri; getDownloadUri() uses the same test and sets
                    // useUri. In URI mode only the file name is stored, otherwise the full path.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU && System.currentTimeMillis() - userPreferences.firstTime < Constants.ONE_HOUR || userPreferences.useUri) {
                        post.imageFileList.add(frontCover)
                    } else {
                        post.imageFileList.add(File(downloadDir, frontCover).path)
                    }
                } else {
                    // Each other image gets a name from getUniqueName for the folder, its own task
                    // and a starting progress of 0.
                    val fileName =
                        DownloadFileUtils.getUniqueName(
                            URLUtil.guessFileName(img, null, null),
                            downloadDir.absolutePath
                        )
                    val task = buildDownloadTask(img, downloadDir, fileName)
                    Log.e("tttt", "downloadImpl 2: $fileName")
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU && System.currentTimeMillis() - userPreferences.firstTime < Constants.ONE_HOUR || userPreferences.useUri) {
                        post.imageFileList.add(fileName)
                    } else {
                        post.imageFileList.add(File(downloadDir, fileName).path)
                    }
                    taskList.add(task)
                    taskProgress[task] = 0
                }
            }
        }

        // start downloads
        post.status = Post.STATUS_DOWNLOADING
        DataReportUtils.getInstance().report("download_start")
        DataReportUtils.getInstance().reportNew("download_start")
        // The DOWNLOADING status is saved before the tasks are queued.
        postRepository.update(post).subscribe()
        // All tasks share this listener, so each callback below runs once per task and works on
        // the same post, taskList and taskProgress.
        DownloadTask.enqueue(taskList.toTypedArray(), object : DownloadListener3() {
            override fun taskEnd(
                task: DownloadTask,
                cause: EndCause,
                realCause: Exception?,
                model: Listener1Assist.Listener1Model
            ) {
                Log.e("tttt", "taskEnd:  $cause")
                // This branch runs for every completed task, not once per batch; the STATUS_FINISH
                // check below keeps downloadCount from rising more than once for a post.
                if (EndCause.COMPLETED == cause) {
                    if (isCompleteEvent == 1) {
                        DataReportUtils.getInstance().report("download_success")
                        DataReportUtils.getInstance().reportNew("download_success")
                        isCompleteEvent = 0
                    }

                    // scan file
                    MediaScannerUtils.scanner(task.file!!)

                    // update media file
                    if (TextUtils.equals(task.url, post.displayUrl)
                        && !TextUtils.isEmpty(post.displayFile)
                    ) {
                        view?.updatePostImage(post.displayFile, post.type)
                    }

                    //1.判断是否是gif
                    try {
                        // A video post flagged for GIF is checked first: when MultiMediaUtils
                        // reports a duration under 300 for the mp4, isGif is cleared and no
                        // conversion starts. Any exception, including a null duration at !!, is
                        // swallowed and leaves isGif as it was.
                        val filePath = downloadDir.toString()
                        val mimeType = FileUtils.getMimeType(post.imageList[0])
                        if (mimeType?.startsWith("video") == true && "gif" == post.isGif) {
                            val oldFileURI =
                                URLUtil.guessFileName(post.displayUrl, null, null)
                            // oldPath swaps the last three characters of the cover's guessed name
                            // for mp4 in the download folder, e.g. a displayUrl name "abc.jpg"
                            // gives "<folder>/abc.mp4".
                            val oldPath =
                                filePath + "/" + oldFileURI.substring(
                                    0,
                                    oldFileURI.length - 3
                                ) + "mp4"
                            val duration = MultiMediaUtils.getVideoTime(oldPath)
                            if (duration!! < 300) {
                                post.isGif = ""
                                DataReportUtils.getInstance().report(
                                    "convert_gif_result", "key", "no_convert_" + post.url
                                )
                            }
                        }
                    } catch (e: Exception) {
                    }
                    // With conversion enabled and the post still flagged, videoToGif() starts and
                    // the finish steps wait for the handler's END; otherwise the post is finished
                    // here.
                    if (userPreferences.downloadVideoToGif && TextUtils.equals(
                            "gif",
                            post.isGif
                        )
                    ) {
                        val filePath: String = downloadDir.toString()
                        if (!TextUtils.equals("gif", post.isGif)) {
                            val mimeType =
                                FileUtils.getMimeType(post.imageFileList[0])
                            if (mimeType == null || !mimeType.startsWith("image/gif")) {
                                return
                            }
                        }
                        val oldFileURI =
                            URLUtil.guessFileName(post.displayUrl, null, null)
                        val oldPath =
                            filePath + "/" + oldFileURI.substring(0, oldFileURI.length - 3) + "mp4"
                        // The GIF path is the mp4 path with its extension swapped, e.g.
                        // ".../abc.mp4" becomes ".../abc.gif". It is kept in the companion so the
                        // END case can register it.
                        gifPath =
                            oldPath.substring(
                                0,
                                oldPath.length - 3
                            ) + "gif"
                        // The conversion posts its events to mHandler; this listener does nothing
                        // more for the post after starting it.
                        videoToGif(
                            MainActivity.mContext!!, oldPath, gifPath!!, mHandler,
                            post.width, post.height, post
                        )
                    } else {
                        Log.e("tttt", "completed no gif: " + post.status)
                        if (post.status != Post.STATUS_FINISH) {
                            post.status = Post.STATUS_FINISH
                            userPreferences.downloadCount =
                                userPreferences.downloadCount + 1
                            if (userPreferences.downloadCount == 2) {
                                FuseAdLoader.get(
                                    Constants.AD_SLOT_DOWNLOADS_INTERS,
                                    MainActivity.mContext!!
                                ).preLoadAd(
                                    MainActivity.mContext!!
                                )
                            }
                        }
                        // finishDownload, showBadge and the update run for each completed task,
                        // even when the status was already FINISH.
                        view?.finishDownload()
                        view?.showBadge()
                        postRepository.update(post)
                            .subscribeOn(databaseScheduler)
                            .observeOn(databaseScheduler)
                            .subscribe(
                                { aLong -> Log.e("tttt", "completed update finish status") },
                                { throwable -> Log.e("tttt", "completed pdate finish status error $throwable") })
                    }
                    // isIdle also becomes true while a GIF conversion is still running, so
                    // extract() accepts a new link at that point.
                    isIdle = true
                    view?.updatePostToolbar(!TextUtils.isEmpty(post.content))
                } else {
                    // Errors, cancels and busy files go on to error(), canceled() and warn().
                    super.taskEnd(task, cause, realCause, model)
                }
            }

            override fun started(task: DownloadTask) {
            }

            override fun connected(
                task: DownloadTask,
                blockCount: Int,
                currentOffset: Long,
                totalLength: Long
            ) {
            }

            override fun progress(task: DownloadTask, currentOffset: Long, totalLength: Long) {
                // GIF mode holds while conversion is enabled and isGif is still "gif"; the
                // download phase then fills only the lower part of the bar.
                if (userPreferences.downloadVideoToGif && TextUtils.equals(
                        "gif",
                        post.isGif
                    )
                ) {
                    if (totalLength > 0) {
                        // While a GIF conversion is pending, each task is scaled to 0–25, e.g. 5
                        // of 10 MB gives 12. The conversion reports its own progress on top of 50
                        // through PROGRESS messages.
                        val progress: Int = (currentOffset * 25 / totalLength).toInt()
                        taskProgress[task] = progress
                    } else {
                        // Without a total length, each callback adds 1 up to 51, so the bar still
                        // moves.
                        val k = taskProgress[task]
                        if (k != null) {
                            if (k <= 50) {
                                taskProgress[task] = k + 1
                            }
                        }
                    }
                    // The loop adds task values in map order until the sum reaches 50 and reports
                    // after each addition, divided by the number of tasks. Example: two tasks at
                    // 25 and 12 report 12, then 18.
                    var percent = 0
                    for (each in taskProgress.values) {
                        if (percent < 50) {
                            percent += each
                            view?.updateProgress(percent / taskProgress.size)
                        }
                    }
                } else {
                    // Without a GIF, each task runs 0–100, and unknown lengths creep up by 1 to at
                    // most 91. Example: tasks at 100 and 50 show (100 + 50) / 2 = 75.
                    if (totalLength > 0) {
                        val progress = (currentOffset * 100 / totalLength).toInt()
                        taskProgress[task] = progress
                    } else {
                        val k = taskProgress[task]
                        if (k != null) {
                            if (k <= 90) {
                                taskProgress[task] = k + 1
                            }
                        }
                    }
                    var percent = 0
                    for (each in taskProgress.values) {
                        percent += each
                    }
                    view?.updateProgress(percent / taskProgress.size)
                }
            }

            // Like the COMPLETED branch of taskEnd(), but it returns early until StatusUtil
            // reports every task in taskList completed, so the GIF or finish steps run once per
            // batch here.
            override fun completed(task: DownloadTask) {
                Log.e("tttt", "completed ")
                if (isCompleteEvent == 1) {
                    DataReportUtils.getInstance().report("download_success")
                    isCompleteEvent = 0
                }

                // scan file
                MediaScannerUtils.scanner(task.file!!)

                // update media file
                if (TextUtils.equals(task.url, post.displayUrl)
                    && !TextUtils.isEmpty(post.displayFile)
                ) {
                    view?.updatePostImage(post.displayFile, post.type)
                }
                for (task_ in taskList) {
                    if (!StatusUtil.isCompleted(task_)) {
                        return
                    }
                }

                //1.判断是否是gif
                try {
                    val filePath = downloadDir.toString()
                    val mimeType = FileUtils.getMimeType(post.imageList[0])
                    if (mimeType?.startsWith("video") == true && "gif" == post.isGif) {
                        val oldFileURI =
                            URLUtil.guessFileName(post.displayUrl, null, null)
                        val oldPath =
                            filePath + "/" + oldFileURI.substring(
                                0,
                                oldFileURI.length - 3
                            ) + "mp4"
                        val duration = MultiMediaUtils.getVideoTime(oldPath)
                        if (duration!! < 300) {
                            post.isGif = ""
                            DataReportUtils.getInstance().report(
                                "convert_gif_result", "key", "no_convert_" + post.url
                            )
                        }
                    }
                } catch (e: Exception) {
                }
                if (userPreferences.downloadVideoToGif && TextUtils.equals(
                        "gif",
                        post.isGif
                    )
                ) {
                    val filePath: String = downloadDir.toString()
                    if (!TextUtils.equals("gif", post.isGif)) {
                        val mimeType =
                            FileUtils.getMimeType(post.imageFileList[0])
                        if (mimeType == null || !mimeType.startsWith("image/gif")) {
                            return
                        }
                    }
                    val oldFileURI =
                        URLUtil.guessFileName(post.displayUrl, null, null)
                    val oldPath =
                        filePath + "/" + oldFileURI.substring(0, oldFileURI.length - 3) + "mp4"
                    gifPath =
                        oldPath.substring(
                            0,
                            oldPath.length - 3
                        ) + "gif"
                    videoToGif(
                        MainActivity.mContext!!, oldPath, gifPath!!, mHandler,
                        post.width, post.height, post
                    )
                } else {
                    Log.e("tttt", "completed no gif: " + post.status)
                    if (post.status != Post.STATUS_FINISH) {
                        post.status = Post.STATUS_FINISH
                        userPreferences.downloadCount =
                            userPreferences.downloadCount + 1
                        if (userPreferences.downloadCount == 2) {
                            FuseAdLoader.get(
                                Constants.AD_SLOT_DOWNLOADS_INTERS,
                                MainActivity.mContext!!
                            ).preLoadAd(
                                MainActivity.mContext!!
                            )
                        }
                    }
                    view?.finishDownload()
                    view?.showBadge()
                    postRepository.update(post)
                        .subscribeOn(databaseScheduler)
                        .observeOn(databaseScheduler)
                        .subscribe(
                            { aLong -> Log.e("tttt", "completed update finish status") },
                            { throwable -> Log.e("tttt", "completed pdate finish status error $throwable") })
                }
                isIdle = true
                view?.updatePostToolbar(!TextUtils.isEmpty(post.content))
            }

            override fun canceled(task: DownloadTask) {
                Log.e("tttt", "canceled " + task)
            }

            // The first failing task marks the post STATUS_ERROR_DOWNLOAD_ERROR, saves it and
            // shows the error; later failures of the same post return at the status check after
            // only the detail report.
            override fun error(task: DownloadTask, e: Exception) {
                Log.e("tttt", "error: " + e)

                DataReportUtils.getInstance().report(
                    "download_fail",
                    "tw_download_fail",
                    "root cause: " + e.message
                )
                // The check also keeps a post already stored with this status from being reported
                // and saved again.
                if (post.status == Post.STATUS_ERROR_DOWNLOAD_ERROR) {
                    return
                }

                if (isCompleteEvent == 1) {
                    DataReportUtils.getInstance().report("download_fail")
                    DataReportUtils.getInstance().reportNew("download_fail")
                    isCompleteEvent = 0
                }

                post.status = Post.STATUS_ERROR_DOWNLOAD_ERROR
                postRepository.update(post)
                    .subscribeOn(databaseScheduler)
                    .observeOn(databaseScheduler)
                    .subscribe({ aLong -> Log.e("HomePresenter", "update error status " + aLong) },
                        { throwable -> Log.e("HomePresenter", "update error status error $throwable") })
                view?.reportError(post.status)
                isIdle = true
            }

            override fun retry(task: DownloadTask, cause: ResumeFailedCause) {
            }

            override fun warn(task: DownloadTask) {
            }
        })
    }

    /**
     * A name containing "mp4" is treated as video, any other as an image. A MediaStore URI from
     * getDownloadUri() becomes the target when there is one, otherwise the folder; both builders
     * limit progress callbacks to one per 30 ms, skip files already completed and use one
     * connection.
     */
    private fun buildDownloadTask(url: String?, downloadDir: File, fileName: String): DownloadTask {
        val isImage = !fileName.contains("mp4")

        val uri: Uri? =
            getDownloadUri(App.instance, fileName, isImage)
        Log.e("tttt", "buildDownload Task: $fileName  $isImage       Uri is:$uri")
        if (uri != null) {
            return DownloadTask.Builder(url!!, uri)
                .setFilename(fileName)
                .setMinIntervalMillisCallbackProcess(30)
                .setPassIfAlreadyCompleted(true)
                .setConnectionCount(1)
                .build()
        }
        return DownloadTask.Builder(url!!, downloadDir)
            .setFilename(fileName)
            .setMinIntervalMillisCallbackProcess(30)
            .setPassIfAlreadyCompleted(true)
            .setConnectionCount(1)
            .build()
    }

    /**
     * Returns a new MediaStore entry to write into when URI mode applies, or null so the caller
     * writes to the folder.
     */
    private fun getDownloadUri(context: Context, filename: String, isImage: Boolean): Uri? {

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU && System.currentTimeMillis() - userPreferences.firstTime < Constants.ONE_HOUR || userPreferences.useUri) {
            // Writing true makes the test hold on every later call, after the hour has passed and
            // on any SDK.
            userPreferences.useUri = true
            val resolver = context.contentResolver
            val values = ContentValues()
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, filename)
            // MIME type and folder follow isImage: image/jpeg under Pictures in the Images
            // collection, video/mp4 under Movies in the Video collection.
            values.put(
                MediaStore.MediaColumns.MIME_TYPE,
                if (isImage) "image/jpeg" else "video/mp4"
            )
            values.put(
                MediaStore.MediaColumns.RELATIVE_PATH,
                if (isImage) Environment.DIRECTORY_PICTURES else Environment.DIRECTORY_MOVIES
            )
            // insert can return null, in which case buildDownloadTask() falls back to the folder.
            val imageUri: Uri? = if (isImage) {
                resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            } else {
                resolver.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values)
            }
            return imageUri
        }
        return null
    }

    /**
     * Nothing is copied when there is no post or its content is empty.
     */
    override fun copyContent() {
        if (!TextUtils.isEmpty(post?.content)) {
            PostUtils.copyContent(post, clipboardManager)
        }
    }

    /**
     * This and the three actions below need an attached view with a context, since
     * view?.viewContext!! throws a NullPointerException otherwise; the current post, possibly
     * null, goes to PostUtils.
     */
    override fun share() {
        PostUtils.share(view?.viewContext!!, post)
    }

    override fun repost() {
        PostUtils.repost(view?.viewContext!!, post)
    }

    override fun openInTwitter() {
        PostUtils.openInTwitter(view?.viewContext!!, post)
    }

    override fun openPost() {
        PostUtils.openPost(view?.viewContext!!, post)
    }

    override val postUrl: String? get() {
        return post?.url
    }

    override fun getCurrentPost(): Post? {
        return post
    }

    /**
     * Runs on the thread that calls it, the download listener's; the GIF is written to gifAbsPath,
     * which the END case then puts into the post's file list.
     */
    private fun videoToGif(
        context: Context,
        videoAbsPath: String,
        gifAbsPath: String,
        handler: Handler,
        width: Int,
        height: Int,
        post: Post
    ) {
        // The handler passed in receives GifExtractor's START/PROGRESS/ERROR/END messages, handled
        // in mHandler.
        GifExtractor(context, videoAbsPath, handler, post)
            .encoder(gifAbsPath, 0L, 15 * 1000L, 16, 10, width, height)
    }

}
