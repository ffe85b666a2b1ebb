/*
 * Shows a post's author, text, thumbnail and avatar in a bottom sheet above a list of its video
 * streams, and lets the user pick one. The init block injects the schedulers, finds the views,
 * fills the adapter, then starts one header request per stream to fill in its length. Picking a
 * stream appends its url to the post's image list and closes the sheet, while cancelling marks the
 * post as user-cancelled. Both paths clear the one shared CompositeDisposable.
 */
package polaris.downloader.twitter.ui.dialog

import android.content.Context
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.bumptech.glide.Glide
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.makeramen.roundedimageview.RoundedImageView

import de.hdodenhof.circleimageview.CircleImageView

import io.reactivex.Scheduler
import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject

import polaris.downloader.twitter.App
import polaris.downloader.twitter.firebase.DataReportUtils
import polaris.downloader.twitter.ui.adapter.StreamAdapter
import polaris.downloader.twitter.ui.model.Post
import polaris.downloader.twitter.ui.model.VideoStream
import polaris.downloader.twitter.util.NetworkUtils

import twimate.tweetdownloader.savetwittergif.twittervideodownloader.R

class SniffDownloadDialog(context: Context, private var post: Post) : BottomSheetDialog(context) {

    /**
     * Set by the inject call at the top of init, which must run before any subscription below uses
     * them.
     */
    @Inject
    lateinit var networkScheduler: Scheduler
    @Inject
    lateinit var mainScheduler: Scheduler

    private val compositeDisposable = CompositeDisposable()
    private var post_author: TextView?
    private var post_content: TextView?
    private var file_list: RecyclerView?
    private var thumbnail_image: RoundedImageView?
    private var post_header: CircleImageView?

    val listAdapter: StreamAdapter

    init {
        App.appComponent.inject(this)
        setContentView(R.layout.dialog_multiple_download)
        post_author = findViewById(R.id.post_author)
        post_content = findViewById(R.id.post_content)
        file_list = findViewById(R.id.file_list)
        thumbnail_image = findViewById(R.id.thumbnail_image)
        post_header = findViewById(R.id.post_header)
        ButterKnife.bind(this)

        // init adapter
        listAdapter = StreamAdapter()
        file_list?.layoutManager = LinearLayoutManager(this.context)
        file_list?.adapter = listAdapter
        DataReportUtils.getInstance().report("download_video_muti_show")
        // Submitted before any lengths are known; later responses write into these same stream
        // objects, so a full refresh shows them.
        listAdapter.submitList(post.videoStreams)
        post_author?.text = post.username
        post_content?.text = post.content;
        Glide.with(this.context)
            .load(post.displayUrl)
            .placeholder(R.drawable.post_image_placeholder)
            .error(R.drawable.post_image_placeholder)
            .into(thumbnail_image!!)
        Glide.with(this.context)
            .load(post.profilePic)
            .placeholder(R.drawable.ic_person_black_24dp)
            .error(R.drawable.ic_person_black_24dp)
            .into(post_header!!)
        checkStreamLength(post.videoStreams)
        compositeDisposable.add(
            listAdapter.getPositionClicks()
                .subscribeOn(mainScheduler)
                .observeOn(mainScheduler)
                .subscribe {

                    // The value is the clicked row's position, used as an index into the submitted
                    // list: a click on the second row gives 1 and adds videoStreams[1].url.
                    post.imageList.add(post.videoStreams[it!!].url)
                    // Disposes the pending length requests and this click stream, so a second
                    // click cannot add another url.
                    compositeDisposable.clear()
                    try {
                        // An exception from dismiss is ignored, and the url stays added.
                        dismiss()
                    } catch (e: Exception) { }
                }
        )
        // Runs on back press or an outside touch, not on the dismiss call above, so only a real
        // cancel sets this status.
        setOnCancelListener {
            compositeDisposable.clear()
            post.status = Post.STATUS_USER_CANCEL

            DataReportUtils.getInstance().report("check_url", "result", "check_sdk_usercancel")
            DataReportUtils.getInstance().reportNew("check_url", "result", "check_sdk_usercancel")
        }
    }

    private fun checkStreamLength(list: List<VideoStream>) {
        for (stream in list) {
            // Held in compositeDisposable, so a cancel ends the requests still under way.
            compositeDisposable.add(NetworkUtils.fetchContentHeader(stream.url)
                .subscribeOn(networkScheduler)
                .observeOn(mainScheduler)
                .subscribe {
                    // A null or zero result leaves the stream's length as it was.
                    if (it != null && it.length > 0L) {
                        stream.length = it.length
                        listAdapter.notifyDataSetChanged()
                    }
                })
        }
    }
}
