/*
 * Fills one downloaded-post row from a Post: text, image shape, type badges, the media and avatar
 * images, and the action buttons. bind sets visibility and click listeners on every call, so each
 * row ends up wired to the post it was last given. Each button first reports an analytics event
 * through DataReportUtils, then hands the post to PostUtils or to the delete callback. The copy
 * button is shown only for posts with text.
 */
package polaris.downloader.twitter.ui.adapter

import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide

import polaris.downloader.twitter.firebase.DataReportUtils
import polaris.downloader.twitter.ui.fragment.DownloadFragment
import polaris.downloader.twitter.ui.model.Post
import polaris.downloader.twitter.ui.model.PostUtils
import polaris.downloader.twitter.ui.widget.TwitterImageView

import twimate.tweetdownloader.savetwittergif.twittervideodownloader.R

/**
 * The delete callback passed in is what the delete button calls, so the fragment that owns the
 * list does the removal.
 */
class PostViewHolder(itemView: View, deleteInterface: DownloadFragment.DeleteInterface) : BasePostViewHolder(itemView, deleteInterface) {
    var postImage: TwitterImageView = itemView.findViewById(R.id.post_image)
    var postIndicator: ImageView = itemView.findViewById(R.id.post_indicator)
    var postAuthor: TextView = itemView.findViewById(R.id.post_author)
    var postHeader: ImageView = itemView.findViewById(R.id.post_header)
    var postContent: TextView = itemView.findViewById(R.id.post_content)
    var postPlaybutton: ImageView = itemView.findViewById(R.id.post_play_button)

    var toolShare: ImageView = itemView.findViewById(R.id.tool_share)
    var toolCopy: ImageView = itemView.findViewById(R.id.tool_copy)
    var toolRepost: ImageView = itemView.findViewById(R.id.tool_repost)
    var toolOpenInTwitter: ImageView = itemView.findViewById(R.id.tool_open_in_twitter)
    var toolDelete: ImageView = itemView.findViewById(R.id.tool_delete)

    override fun bind(post: Post) {
        postAuthor.text = post.username
        postContent.text = PostUtils.getSpannableText(post.content)

        // A ratio needs both sides nonzero; with a zero width or height the image view keeps
        // whatever ratio it already had.
        if (post.width != 0 && post.height != 0) {
            postImage.setDimensionRatio(PostUtils.getDimensionRatio(post.width, post.height))
        }

        // Video and GIF both show the play button; only multi-image shows the indicator, set to
        // the image icon. A type matching no branch leaves both views as they were.
        when (post.type) {
            Post.TYPE_IMAGE -> {
                postIndicator.visibility =View.GONE
                postPlaybutton.visibility = View.GONE
            }
            Post.TYPE_VIDEO -> {
                postIndicator.visibility = View.GONE
                postPlaybutton.visibility = View.VISIBLE
            }
            Post.TYPE_GIF -> {
                postIndicator.visibility = View.GONE
                postPlaybutton.visibility = View.VISIBLE
            }
            Post.TYPE_MULTIPLE_IMAGE -> {
                postIndicator.visibility = View.VISIBLE
                postIndicator.setImageResource(R.drawable.icon_image)
                postPlaybutton.visibility = View.GONE
            }
        }

        // A saved local file wins over the remote URL: with displayFile null or "" the image loads
        // from displayUrl, otherwise from displayFile.
        var url: String? = if (TextUtils.isEmpty(post.displayFile)) {
            post.displayUrl
        } else {
            post.displayFile
        }

        // The same placeholder shows while loading and if loading fails, so a missing file or bad
        // URL still fills the space.
        Glide.with(itemView.context)
                .load(url)
                .placeholder(R.drawable.post_image_placeholder)
                .error(R.drawable.post_image_placeholder)
                .into(postImage)

        Glide.with(itemView.context)
                .load(post.profilePic)
                .placeholder(R.drawable.ic_person_black_24dp)
                .error(R.drawable.ic_person_black_24dp)
                .into(postHeader)

        // Tapping the image opens the post through PostUtils after reporting the click.
        postImage.setOnClickListener {
            DataReportUtils.getInstance().report("downloads_post_click")
            PostUtils.openPost(itemView.context, post)
            Log.d("task--","-PostViewHolder--$it")
        }

        postContent.setOnClickListener {
            // Toggles between a three-line preview and 255 lines; if maxLines holds any other
            // value, taps change nothing.
            when (postContent.maxLines) {
                3 -> {
                    postContent.maxLines = 255
                }
                255 -> {
                    postContent.maxLines = 3
                }
            }
        }

        // These three are made visible on every bind, whatever state the row view was in before.
        toolShare.visibility = View.VISIBLE
        toolRepost.visibility = View.VISIBLE
        toolOpenInTwitter.visibility = View.VISIBLE

        toolShare.setOnClickListener {
            DataReportUtils.getInstance().report("downloaded_action", "action", "downloads_share")
            PostUtils.share(itemView.context, post)
        }

        toolRepost.setOnClickListener {
            DataReportUtils.getInstance().report("downloaded_action", "action", "downloads_repost")

            PostUtils.repost(itemView.context, post)
        }

        toolOpenInTwitter.setOnClickListener {
            DataReportUtils.getInstance().report("downloaded_action", "action", "downloads_viewinig")

            PostUtils.openInTwitter(itemView.context, post)
        }

        toolDelete.setOnClickListener {
            DataReportUtils.getInstance().report("downloaded_action", "action", "delete")

            deleteInterface.delete(post)
        }

        // The clipboard service is looked up once per bind and captured by the copy listener
        // below.
        val clipboardManager: ClipboardManager = itemView.context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager

        // With empty or null content there is nothing to copy, so the button is hidden.
        if (!TextUtils.isEmpty(post.content)) {
            toolCopy.visibility = View.VISIBLE
            toolCopy.setOnClickListener {
                DataReportUtils.getInstance().report("downloaded_action", "action", "downloads_caption")
                // The same copy event is sent through both report and reportNew.
                DataReportUtils.getInstance().reportNew("downloaded_action", "action", "downloads_caption")

                PostUtils.copyContent(post, clipboardManager)
            }
        } else {
            toolCopy.visibility = View.GONE
        }
    }
}
