/*
 * Lets a list adapter diff Post rows: the id decides whether two rows are one item, then the field
 * comparison decides whether the row must be rebound.
 */
package polaris.downloader.twitter.ui.adapter

import androidx.recyclerview.widget.DiffUtil

import polaris.downloader.twitter.ui.model.Post

/**
 * Post is no data class: rows are the same item by id, and the same content when the shown fields match.
 */
class PostDiffCallback : DiffUtil.ItemCallback<Post>() {
    override fun areItemsTheSame(oldItem: Post, newItem: Post) = oldItem.id == newItem.id

    /**
     * Only the fields compared here trigger a rebind. imageFileList uses list equality, element by
     * element in order.
     */
    override fun areContentsTheSame(oldItem: Post, newItem: Post) =
        oldItem.status == newItem.status && oldItem.type == newItem.type && oldItem.content == newItem.content &&
            oldItem.username == newItem.username && oldItem.profilePic == newItem.profilePic &&
            oldItem.displayFile == newItem.displayFile && oldItem.displayUrl == newItem.displayUrl &&
            oldItem.imageFileList == newItem.imageFileList && oldItem.width == newItem.width && oldItem.height == newItem.height
}
