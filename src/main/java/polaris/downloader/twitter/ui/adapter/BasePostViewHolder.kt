/*
 * Declares the shared base for post list holders: each keeps the delete callback and must fill its
 * views in bind(post).
 */
package polaris.downloader.twitter.ui.adapter

import android.view.View

import androidx.recyclerview.widget.RecyclerView

import polaris.downloader.twitter.ui.fragment.DownloadFragment
import polaris.downloader.twitter.ui.model.Post

abstract class BasePostViewHolder(
    itemView: View,
    val deleteInterface: DownloadFragment.DeleteInterface
) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(post: Post)
}
