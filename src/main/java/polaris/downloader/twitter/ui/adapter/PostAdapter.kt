/*
 * Feeds Post items to a RecyclerView, showing every row as either a compact row or a stream card.
 * ListAdapter diffs submitted lists with PostDiffCallback, and every holder gets the shared delete
 * callback.
 */
package polaris.downloader.twitter.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import polaris.downloader.twitter.ui.fragment.DownloadFragment
import polaris.downloader.twitter.ui.model.Post

import twimate.tweetdownloader.savetwittergif.twittervideodownloader.R

class PostAdapter(
    val deleteInterface: DownloadFragment.DeleteInterface
) : ListAdapter<Post, BasePostViewHolder>(PostDiffCallback()) {

    /**
     * Starts true, so rows are compact until switchViewType flips it.
     */
    var isCompactView = true

    companion object {
        const val TYPE_NORMAL = 0
        const val TYPE_COMPACT = 1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BasePostViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        // getItemViewType only returns these two values, so the null branch and its !! are not
        // reached.
        return when (viewType) {
            TYPE_NORMAL -> PostViewHolder(
                inflater.inflate(R.layout.layout_post_card_stream, parent, false),
                deleteInterface
            )
            TYPE_COMPACT -> PostCompactViewHolder(
                inflater.inflate(R.layout.layout_post_card_compact, parent, false),
                deleteInterface
            )
            else -> null
        }!!
    }

    override fun getItemViewType(position: Int): Int {
        return if (isCompactView) {
            TYPE_COMPACT
        } else {
            TYPE_NORMAL
        }
    }

    override fun onBindViewHolder(holder: BasePostViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    fun switchViewType() {
        isCompactView = !isCompactView
        // Every row's type changes at once, so the whole list is rebound instead of diffed.
        notifyDataSetChanged()
    }
}
