/*
 * Fills one stream row with its resolution text, an HD badge and the file size. The badge comes
 * from parsing the resolution string, and the size is formatted only when it is known.
 */
package polaris.downloader.twitter.ui.adapter

import android.text.format.Formatter
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import polaris.downloader.twitter.ui.model.VideoStream

import twimate.tweetdownloader.savetwittergif.twittervideodownloader.R

class StreamViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    var title: TextView = itemView.findViewById(R.id.format_title)
    var size: TextView = itemView.findViewById(R.id.file_size)
    var hdIndicator: ImageView = itemView.findViewById(R.id.hd_indicator)

    fun bind(stream: VideoStream) {
        title.text = stream.resolution

        var isHd = 0
        // The resolution is split on "x" and counts as HD if any part is 720 or more: "1280x720"
        // gives 1280 and 720, so HD; "640x360" does not. A null resolution is never HD.
        val resolution = stream.resolution?.split("x")
        if (resolution != null) {
            for (res in resolution) {
                try {
                    if (res.toInt() >= 720) {
                        isHd = 1
                    }
                } catch (e: NumberFormatException) {
                    // parts that are not numbers are skipped
                }
            }
        }

        // INVISIBLE rather than GONE keeps the badge's space, so rows line up.
        hdIndicator.visibility = if (isHd == 0) View.INVISIBLE else View.VISIBLE

        // A length of 0 or less (not known yet) shows no size.
        if (stream.length > 0) {
            // Formatter turns the byte count into a short readable size such as kilobytes or
            // megabytes.
            size.text = Formatter.formatFileSize(itemView.context, stream.length)
        } else {
            size.text = ""
        }
    }
}
