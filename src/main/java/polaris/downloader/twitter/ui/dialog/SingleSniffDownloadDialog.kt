/*
 * Shows one parsed post in a bottom sheet for download: author, text, thumbnail, avatar, a format
 * label picked by post type, and the size of its first media file once a header request answers.
 * The constructor does all the work. It injects the two schedulers, binds and fills the views,
 * starts the size request, and wires the download button and the cancel handler. The size request
 * runs on networkScheduler and updates the view on mainScheduler. Download hands the post to
 * DownloaderListener and closes the sheet, while a cancel marks the post STATUS_USER_CANCEL.
 */
package polaris.downloader.twitter.ui.dialog

import android.content.Context
import android.text.format.Formatter
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import butterknife.ButterKnife

import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.makeramen.roundedimageview.RoundedImageView

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

import polaris.downloader.twitter.App
import polaris.downloader.twitter.extractor.ContentHeader
import polaris.downloader.twitter.firebase.DataReportUtils
import polaris.downloader.twitter.ui.model.Post
import polaris.downloader.twitter.util.NetworkUtils

import twimate.tweetdownloader.savetwittergif.twittervideodownloader.R

class SingleSniffDownloadDialog(
    context: Context, private val post: Post,
    listener: DownloaderListener
) :
    BottomSheetDialog(context) {
    /**
     * Both lateinit schedulers are filled by App.appComponent.inject in init. Reading either
     * before that throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mainScheduler: Scheduler

    @Inject
    lateinit var networkScheduler: Scheduler
    /**
     * Holds the pending size request so the cancel handler can drop it with clear().
     */
    private val compositeDisposable = CompositeDisposable()
    private var post_author: TextView?
    private var post_content: TextView?
    private var format_title: TextView?
    private var file_size: TextView?
    private var hd_indicator: ImageView?
    private var thumbnail_image: RoundedImageView?
    private var post_header: CircleImageView?
    private var download: Button?

    init {
        // Must run before checkStreamLength below, which reads both injected schedulers.
        App.appComponent.inject(this)
        setContentView(R.layout.dialog_single_download)
        post_author = findViewById<TextView>(R.id.post_author)
        post_content = findViewById<TextView>(R.id.post_content)
        format_title = findViewById<TextView>(R.id.format_title)
        file_size = findViewById<TextView>(R.id.file_size)
        hd_indicator = findViewById<ImageView>(R.id.hd_indicator)
        thumbnail_image = findViewById<RoundedImageView>(R.id.thumbnail_image)
        post_header = findViewById<CircleImageView>(R.id.post_header)
        download = findViewById<Button>(R.id.download)
        ButterKnife.bind(this)

        post_author?.setText(post.username)
        post_content?.setText(post.content)
        // Default label, kept for TYPE_VIDEO and for any type the when below does not list.
        format_title?.setText("1280x720")
        // The when has no else, so unlisted types keep the default label and the visible HD
        // indicator, and send no show event.
        when (post.type) {
            Post.TYPE_IMAGE, Post.TYPE_MULTIPLE_IMAGE -> {
                format_title?.setText(
                    context.resources.getString(R.string.single_download_image_title)
                )
                hd_indicator?.setVisibility(View.GONE)
                DataReportUtils.getInstance().report("download_image_show")
            }
            Post.TYPE_GIF -> {
                hd_indicator?.setVisibility(View.GONE)
                format_title?.setText("GIF")
                DataReportUtils.getInstance().report("download_gif_show")
            }
            Post.TYPE_VIDEO -> DataReportUtils.getInstance().report("download_video_one_show")
        }
        // Only the first URL is measured. With an empty list the size text keeps its layout value,
        // and a null first entry makes url!! throw.
        if (post.imageList.size > 0) {
            val url = post.imageList[0]
            checkStreamLength(url!!)
        }

        // The !! throws NullPointerException if the layout lacks this view. The placeholder also
        // stands in when the load fails.
        Glide.with(getContext())
            .load(post.displayUrl)
            .placeholder(R.drawable.post_image_placeholder)
            .error(R.drawable.post_image_placeholder)
            .into(thumbnail_image!!)

        Glide.with(getContext())
            .load(post.profilePic)
            .placeholder(R.drawable.ic_person_black_24dp)
            .error(R.drawable.ic_person_black_24dp)
            .into(post_header!!)

        // dismiss, unlike cancel, does not fire the cancel listener below. So a download leaves
        // post.status unchanged and sends no user-cancel event.
        download?.setOnClickListener(View.OnClickListener { view ->
            listener.sniffDownload(post)
            dismiss()
            when (post.type) {
                Post.TYPE_IMAGE, Post.TYPE_MULTIPLE_IMAGE -> DataReportUtils.getInstance().report("download_image_click")
                Post.TYPE_GIF -> DataReportUtils.getInstance().report("download_gif_click")
                Post.TYPE_VIDEO -> DataReportUtils.getInstance().report("download_video_one_click")
            }
        })
        // Runs only on cancel, such as the back key. It stops the size request and flags the post
        // so later code can tell a user cancel apart.
        setOnCancelListener { dialogInterface ->
            compositeDisposable.clear()
            post.status = Post.STATUS_USER_CANCEL
            DataReportUtils.getInstance().report("check_url", "result", "check_sdk_usercancel")
            DataReportUtils.getInstance()
                .reportNew("check_url", "result", "check_sdk_usercancel")
        }
    }

    /**
     * Subscribes with only a success consumer, and the try covers only the view update.
     */
    private fun checkStreamLength(url: String) {
        val headerObservable = NetworkUtils.fetchContentHeader(url)
            .subscribeOn(networkScheduler)
            .observeOn(mainScheduler)
        // Held in compositeDisposable, so a cancel ends the request if it is still under way.
        compositeDisposable.add(headerObservable.subscribe { contentHeader: ContentHeader? ->
            try {
                // A length of 0 or less is taken as unknown, so the size text keeps its layout
                // value.
                if (contentHeader != null && contentHeader.length > 0) {
                    file_size?.setText(
                        Formatter.formatFileSize(
                            getContext(),
                            contentHeader.length
                        )
                    )
                    Log.d("OPENTEST2", "checkLength: " + contentHeader.length)
                }
            } catch (e: Exception) {
            }
        })
    }

    /**
     * Declared as a fun interface so callers can pass a lambda such as { post -> ... }.
     */
    fun interface DownloaderListener {
        fun sniffDownload(post: Post)
    }
}
