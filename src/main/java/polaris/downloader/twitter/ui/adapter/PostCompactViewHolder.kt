/*
 * Fills one compact row from a Post: author, styled text from PostUtils, a thumbnail and avatar
 * loaded through Glide, and a badge that depends on the post type. Video rows read their duration
 * on a background thread and post it back to the UI thread, where the view tag decides whether the
 * row still shows that post. Each overflow menu action is reported through DataReportUtils, then
 * the post is handed to PostUtils or to the shared delete callback; tapping the row opens the
 * post.
 */
package polaris.downloader.twitter.ui.adapter

import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.PopupMenu

import com.bumptech.glide.Glide

import polaris.downloader.twitter.firebase.DataReportUtils
import polaris.downloader.twitter.ui.activity.MainActivity
import polaris.downloader.twitter.ui.dialog.DownloaderDialog
import polaris.downloader.twitter.ui.fragment.DownloadFragment
import polaris.downloader.twitter.ui.model.Post
import polaris.downloader.twitter.ui.model.PostUtils
import polaris.downloader.twitter.util.MultiMediaUtils

import twimate.tweetdownloader.savetwittergif.twittervideodownloader.R

class PostCompactViewHolder(
    itemView: View,
    deleteInterface: DownloadFragment.DeleteInterface
) : BasePostViewHolder(itemView, deleteInterface) {

    /**
     * The views are looked up once per holder and reused across every bind, so bind must reset
     * each one it changes.
     */
    var postImage: ImageView = itemView.findViewById(R.id.post_image)
    var postIndicator: ImageView = itemView.findViewById(R.id.post_indicator)
    var postAuthor: TextView = itemView.findViewById(R.id.post_author)
    var postHeader: ImageView = itemView.findViewById(R.id.post_header)
    var postContent: TextView = itemView.findViewById(R.id.post_content)
    var videoTime: TextView = itemView.findViewById(R.id.video_time)
    var postPlayButton: ImageView = itemView.findViewById(R.id.post_play_button)
    var postMenu: View = itemView.findViewById(R.id.post_menu)

    override fun bind(post: Post) {
        // The duration thread below writes its time only while this holder still shows its post.
        videoTime.tag = post

        postAuthor.text = post.username
        postContent.text = PostUtils.getSpannableText(post.content)

        // Post types: 0 plain, 1 multiple images, 2 video, 5 GIF
        when (post.type) {
            Post.TYPE_IMAGE -> {
                postIndicator.visibility = View.GONE
                videoTime.visibility = View.GONE
                postPlayButton.visibility = View.GONE
            }
            Post.TYPE_MULTIPLE_IMAGE -> {
                videoTime.visibility = View.GONE
                postIndicator.visibility = View.VISIBLE
                postIndicator.setImageResource(R.drawable.icon_image)
                postPlayButton.visibility = View.GONE
            }
            Post.TYPE_VIDEO -> {
                postIndicator.visibility = View.GONE
                // No time is shown until this post's duration has been read.
                videoTime.text = ""
                // Read the video duration off the main thread
                Thread {
                    // Any failure, including a null duration hitting !! or an empty file list, is
                    // swallowed, which leaves the time blank.
                    try {
                        val duration: Long = MultiMediaUtils.getVideoTime(post.imageFileList[0])!!
                        val time = MultiMediaUtils.formatTime(duration)
                        // Views may only be touched on the UI thread; the identity check drops the
                        // result if the holder was rebound to another post while the thread ran.
                        MainActivity.mContext.runOnUiThread { if (videoTime.tag === post) videoTime.setText(time) }
                    } catch (_: Exception) {
                    }
                }
                    .start()
                // Shown right away while still empty, so the badge area appears before the
                // duration arrives.
                videoTime.visibility = View.VISIBLE
                postPlayButton.visibility = View.VISIBLE
            }
            Post.TYPE_GIF -> {
                videoTime.visibility = View.VISIBLE
                // GIFs reuse the time label as a fixed badge instead of reading a duration.
                videoTime.text = "GIF"
                postIndicator.visibility = View.GONE
                postPlayButton.visibility = View.GONE
            }
        }

        // A local file is preferred; only an empty or null displayFile falls back to the remote
        // displayUrl.
        val path: String?
        path = if (TextUtils.isEmpty(post.displayFile)) {
            post.displayUrl
        } else {
            post.displayFile
        }
        // The placeholder doubles as the error image, so a failed load still shows the same frame.
        Glide.with(itemView.context).load(path).placeholder(R.drawable.post_image_placeholder)
            .error(R.drawable.post_image_placeholder).into(postImage)
        Glide.with(itemView.context).load(post.profilePic)
            .placeholder(R.drawable.ic_person_black_24dp).error(R.drawable.ic_person_black_24dp)
            .into(postHeader)

        val clipboard: ClipboardManager =
            itemView.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // Built once per bind and captures this post, so a recycled holder's menu acts on the post
        // it now shows. Returning true marks every item as handled.
        val onMenuItemClickListener = PopupMenu.OnMenuItemClickListener { item ->
            when (item.itemId) {
                R.id.action_view_in_twitter -> {
                    DataReportUtils.getInstance().report("downloaded_action", "action", "downloads_viewinig")
                    DataReportUtils.getInstance().reportNew("downloaded_action", "action", "downloads_viewinig")
                    PostUtils.openInTwitter(itemView.context, post)
                }
                R.id.action_repost -> {
                    DataReportUtils.getInstance().report("downloaded_action", "action", "downloads_repost")
                    DataReportUtils.getInstance().reportNew("downloaded_action", "action", "downloads_repost")
                    PostUtils.repost(itemView.context, post)
                }
                // This id comes from the polaris.ad module's resources, not the app's own R.
                polaris.ad.R.id.action_share -> {
                    DataReportUtils.getInstance().report("downloaded_action", "action", "downloads_share")
                    DataReportUtils.getInstance().reportNew("downloaded_action", "action", "downloads_share")
                    PostUtils.share(itemView.context, post)
                }
                R.id.action_copy_all -> {
                    DataReportUtils.getInstance().report("downloaded_action", "action", "downloads_caption")
                    DataReportUtils.getInstance().reportNew("downloaded_action", "action", "downloads_caption")
                    PostUtils.copyContent(post, clipboard)
                }
                R.id.action_delete -> {
                    DataReportUtils.getInstance().report("downloaded_action", "action", "delete")
                    DataReportUtils.getInstance().reportNew("downloaded_action", "action", "delete")
                    // Removal is left to the fragment's callback; this holder does not change the
                    // adapter's list itself.
                    deleteInterface.delete(post)
                }
            }
            true
        }
        var menuId: Int = R.menu.post_menu_full
        // menuId is captured by the click listener below, so the choice is fixed for this bind.
        if (TextUtils.isEmpty(post.content)) {
            menuId = R.menu.post_menu_nocontent
        }

        // Listeners are replaced on every bind, so each click only reaches the current post.
        postMenu.setOnClickListener {
            DataReportUtils.getInstance().report("downloads_post_more_click")
            DownloaderDialog.showPopMenu(
                itemView.context,
                postMenu,
                menuId,
                onMenuItemClickListener
            )
        }
        itemView.setOnClickListener { view: View? ->
            DataReportUtils.getInstance().report("downloads_post_click")
            PostUtils.openPost(itemView.context, post)
        }
    }
}
