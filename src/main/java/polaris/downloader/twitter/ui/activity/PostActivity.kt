/*
 * Reads the Post from the intent, fills a ShowImagesViewPager through PostViewAdapter, and wires
 * the bottom tools to PostUtils and a delete dialog. Each tool reads viewPager.currentItem at
 * click time, and onPageSelected keeps the play button in step with the page shown. Deleting
 * removes every file of the post and then its database row on databaseScheduler, and closes the
 * screen only after both are done.
 */
package polaris.downloader.twitter.ui.activity

import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.Window

import androidx.viewpager.widget.ViewPager

import io.reactivex.Completable
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers

import javax.inject.Inject

import polaris.downloader.dialog.DialogItem
import polaris.downloader.twitter.di.injector
import polaris.downloader.twitter.ui.adapter.PostViewAdapter
import polaris.downloader.twitter.ui.dialog.DownloaderDialog
import polaris.downloader.twitter.ui.model.Post
import polaris.downloader.twitter.ui.model.PostRepository
import polaris.downloader.twitter.ui.model.PostUtils
import polaris.downloader.twitter.ui.widget.ShowImagesViewPager
import polaris.downloader.twitter.util.FileUtils
import polaris.downloader.twitter.util.MediaScannerUtils

import twimate.tweetdownloader.savetwittergif.twittervideodownloader.R

/**
 * Pages through the files of one downloaded post (extra "post"). Video pages show the play button,
 * which opens VideoPlayerActivity. The tools act on the page shown.
 */
class PostActivity : BaseActivity() {

    @Inject
    lateinit var postRepository: PostRepository

    /**
     * Used only for the delete work, which touches files and blocks on the repository.
     */
    @Inject
    lateinit var databaseScheduler: Scheduler

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs first because the delete click reads both lateinit fields.
        injector.inject(this)
        // requestWindowFeature must come before setContentView, because the window refuses
        // features once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        setContentView(R.layout.activity_post)
        initStatusBar()
        initNavigationBar()
        // With no post, return finish() ends onCreate before any view is wired; finish() returns
        // Unit, which the Elvis hands to return.
        val post: Post = intent.getParcelableExtra<Post>(ShowGifActivity.EXTRA_KEY_POST) ?: return finish()
        val viewPager: ShowImagesViewPager = findViewById(R.id.view_pager)
        val playButton: View = findViewById(R.id.play_button)
        // Looks up the file at position, so it must only get positions valid for imageFileList.
        val showPlayButton = { position: Int ->
            playButton.visibility = if (FileUtils.isVideo(post.imageFileList[position])) View.VISIBLE else View.GONE
        }
        viewPager.adapter = PostViewAdapter(post, this)
        viewPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            override fun onPageSelected(position: Int) = showPlayButton(position)
        })
        // onPageSelected does not fire for the first page, so page 0 is set by hand; an empty list
        // leaves the button as the layout declares it.
        if (post.imageFileList.isNotEmpty()) showPlayButton(0)
        // The file is taken at click time, so a click on the third page sends imageFileList[2]
        // together with the whole post.
        playButton.setOnClickListener {
            startActivity(Intent(this, VideoPlayerActivity::class.java)
                .putExtra(VideoPlayerActivity.KEY_FILE_URL, post.imageFileList[viewPager.currentItem])
                .putExtra(VideoPlayerActivity.KEY_POST, post))
        }
        val toolCopy: View = findViewById(R.id.tool_copy_link_img)
        // TextUtils.isEmpty treats null and "" alike, so either hides the copy tool; the listener
        // is still set but cannot be reached while the tool is gone.
        if (TextUtils.isEmpty(post.content)) toolCopy.visibility = View.GONE
        toolCopy.setOnClickListener {
            PostUtils.copyContent(post, getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
        }
        findViewById<View>(R.id.tool_back_img).setOnClickListener { finish() }
        findViewById<View>(R.id.tool_share_img).setOnClickListener { PostUtils.share(this, post, viewPager.currentItem) }
        findViewById<View>(R.id.tool_repost_img).setOnClickListener { PostUtils.repost(this, post, viewPager.currentItem) }
        findViewById<View>(R.id.tool_delete).setOnClickListener {
            DownloaderDialog.showPositiveNegativeDialog(this, R.string.delete_post, null,
                DialogItem(title = R.string.ok, onClick = {
                    Completable.fromAction {
                        // Deletes every page's file plus displayFile when it is not null. For
                        // example, three pages and a display file make four deletions, each
                        // followed by a scanner call for that file.
                        for (file in post.imageFileList + listOfNotNull(post.displayFile)) {
                            FileUtils.deleteFile(file)
                            MediaScannerUtils.scanner(file)
                        }
                        // blockingGet waits for the row to be deleted inside this action, so
                        // finish() runs on the main thread only after the files and the row are
                        // gone; an error in any step reaches the empty handler and the screen
                        // stays open.
                        postRepository.delete(post).blockingGet()
                    }.subscribeOn(databaseScheduler).observeOn(AndroidSchedulers.mainThread()).subscribe({ finish() }, {})
                }),
                DialogItem(title = polaris.downloader.fivestar.R.string.cancel, onClick = {})
            ) {}
        }
    }
}
