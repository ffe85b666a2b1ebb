/*
 * Diffs VideoStream rows: the url identifies a stream, and VideoStream's own equals decides
 * whether its row is redrawn.
 */
package polaris.downloader.twitter.ui.adapter

import androidx.recyclerview.widget.DiffUtil

import polaris.downloader.twitter.ui.model.VideoStream

class StreamDiffCallback : DiffUtil.ItemCallback<VideoStream>() {
    override fun areItemsTheSame(oldItem: VideoStream, newItem: VideoStream) = oldItem.url == newItem.url

    override fun areContentsTheSame(oldItem: VideoStream, newItem: VideoStream) = oldItem == newItem
}
