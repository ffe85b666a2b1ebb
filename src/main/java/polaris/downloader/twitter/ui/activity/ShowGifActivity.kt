/*
 * Shows one saved post full-screen in immersive mode. onCreate injects dependencies, hides the
 * system bars, finds the toolbar views, reads the Post and a file URL from the launching intent,
 * and loads that URL into play_button with Glide. initView wires the toolbar icons to PostUtils
 * copy, share and repost calls, which get the pager's current index. It also wires a confirm
 * dialog that deletes the post's files and its repository record on databaseScheduler. Each tap
 * and the screen itself report an analytics event, and playVideo hands the path and post on to
 * VideoPlayerActivity.
 */
package polaris.downloader.twitter.ui.activity

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window
import android.widget.ImageView

import butterknife.ButterKnife

import com.bumptech.glide.Glide

import io.reactivex.Completable
import io.reactivex.Scheduler

import javax.inject.Inject

import polaris.downloader.dialog.DialogItem
import polaris.downloader.twitter.di.injector
import polaris.downloader.twitter.firebase.DataReportUtils
import polaris.downloader.twitter.ui.dialog.DownloaderDialog
import polaris.downloader.twitter.ui.model.Post
import polaris.downloader.twitter.ui.model.PostRepository
import polaris.downloader.twitter.ui.model.PostUtils
import polaris.downloader.twitter.ui.widget.ShowImagesViewPager
import polaris.downloader.twitter.util.FileUtils
import polaris.downloader.twitter.util.MediaScannerUtils

import twimate.tweetdownloader.savetwittergif.twittervideodownloader.R

class ShowGifActivity : BaseActivity() {

    /**
     * Intent extra keys: EXTRA_KEY_POST carries the incoming Post, and KEY_FILE_URL and KEY_POST
     * are also the keys playVideo writes for VideoPlayerActivity.
     */
    companion object {
        const val EXTRA_KEY_POST = "post"
        const val KEY_POST = "POST"
        const val KEY_FILE_URL = "FILE_URL"
        const val KEY_CURRENT_POSITION = "CURRENT_POSITION"
    }

    /**
     * Filled in onCreate from the intent; every toolbar listener reads it when tapped, not when
     * the listener is created.
     */
    var post: Post? = null

    @Inject
    lateinit var databaseScheduler: Scheduler

    @Inject
    lateinit var postRepository: PostRepository

    var play_button: ImageView? = null

    var tool_back_img: ImageView? = null
    var tool_repost_img: ImageView? = null
    var tool_copy_link_img: ImageView? = null
    var tool_share_img: ImageView? = null
    var tool_delete: ImageView? = null
    var view_pager: ShowImagesViewPager? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        injector.inject(this)
        // A window feature has to be requested before content is set, so this call stays ahead of
        // setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        // Re-enter immersive mode whenever the system bars come back
        window.decorView.setOnSystemUiVisibilityChangeListener { visibility ->
            if ((visibility and View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                hideSystemUi()
            }
        }
        // Bars are hidden before the layout is inflated; the listener above puts them back in
        // hiding whenever the FULLSCREEN bit is cleared.
        hideSystemUi()
        setContentView(R.layout.activity_post)
        initStatusBar()
        initNavigationBar()
        tool_repost_img = findViewById(R.id.tool_repost_img)
        tool_copy_link_img = findViewById(R.id.tool_copy_link_img)
        tool_back_img = findViewById(R.id.tool_back_img)
        tool_share_img = findViewById(R.id.tool_share_img)
        play_button = findViewById(R.id.play_button)
        tool_delete = findViewById(R.id.tool_delete)
        view_pager = findViewById(R.id.view_pager)
        ButterKnife.bind(this)
        // The Post arrives as a Parcelable, and fileUrl is only the image source handed to Glide
        // below.
        post = intent?.getParcelableExtra(EXTRA_KEY_POST)
        val fileUrl = intent.getStringExtra(KEY_FILE_URL)
        if (post == null) {
            finish()
        }
        initView()
        Glide.with(this)
            .load(fileUrl)
            .into(play_button!!)

        DataReportUtils.getInstance().report("downloaded_review_show")
        DataReportUtils.getInstance().reportNew("downloaded_review_show")
    }

    private fun hideSystemUi() {
        // The LAYOUT_* flags let content draw behind the bars, and IMMERSIVE_STICKY lets a swipe
        // reveal them briefly without clearing the hide flags.
        window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    private fun initView() {
        // TextUtils.isEmpty is true for both null and "", so a post with no caption loses the copy
        // button.
        if (TextUtils.isEmpty(post?.content)) {
            if (tool_copy_link_img != null)
                tool_copy_link_img!!.visibility = View.GONE
        }
        if (tool_back_img != null)
            tool_back_img!!.setOnClickListener { finish() }
        if (tool_copy_link_img != null)
            tool_copy_link_img!!.setOnClickListener {
                DataReportUtils.getInstance().report("downloaded_action", "action", "view_caption")
                PostUtils.copyContent(
                    post,
                    getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
                )
            }
        if (tool_share_img != null)
            tool_share_img!!.setOnClickListener {
                DataReportUtils.getInstance().report("downloaded_action", "action", "view_share")
                // The pager's current index selects which media item of the post is shared; repost
                // below does the same.
                PostUtils.share(
                    this@ShowGifActivity,
                    post,
                    view_pager?.currentItem!!
                )
            }
        if (tool_repost_img != null)
            tool_repost_img!!.setOnClickListener {
                DataReportUtils.getInstance().report("downloaded_action", "action", "view_repost")
                PostUtils.repost(
                    this@ShowGifActivity, post,
                    view_pager?.currentItem!!
                )
            }
        if (tool_delete != null)
            tool_delete!!.setOnClickListener {
                DataReportUtils.getInstance().report("downloaded_action", "action", "view_detele")
                // Deletion runs only from the OK item; the cancel item and the dismiss callback do
                // nothing.
                DownloaderDialog.showPositiveNegativeDialog(
                    this,
                    R.string.delete_post,
                    null,
                    DialogItem(title = R.string.ok, onClick = {
                        Completable.fromAction {
                            // The display file is handled only when its path is non-empty. Then
                            // each path in imageFileList is deleted and passed to the media
                            // scanner so the gallery index drops it.
                            if (!TextUtils.isEmpty(post?.displayFile)) {
                                FileUtils
                                    .deleteFile(post?.displayFile)
                                MediaScannerUtils.scanner(post?.displayFile!!)
                            }
                            for (file in post?.imageFileList!!) {
                                FileUtils.deleteFile(file)
                                MediaScannerUtils.scanner(file)
                            }
                            // The record delete is a separate subscription, so finish() below does
                            // not wait for it to complete.
                            postRepository.delete(post!!).observeOn(databaseScheduler)
                                .subscribeOn(
                                    databaseScheduler
                                )
                                .subscribe()
                            finish()
                        }.subscribeOn(databaseScheduler).subscribe()
                    }),
                    DialogItem(title = polaris.downloader.fivestar.R.string.cancel, onClick = {

                    })
                ) {

                }
            }
    }

    /**
     * Carries the media path and the whole post to the player under the shared extra keys.
     */
    fun playVideo(path: String) {
        val intent = Intent(this@ShowGifActivity, VideoPlayerActivity::class.java)
        intent.putExtra(KEY_FILE_URL, path)
        intent.putExtra(KEY_POST, post)
        startActivity(intent)
    }
}
