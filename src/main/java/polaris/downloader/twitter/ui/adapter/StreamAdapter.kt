/*
 * Shows the available video streams as rows and turns taps on them into a stream of list
 * positions. ListAdapter works out list changes with StreamDiffCallback; each bind fills the row
 * through StreamViewHolder and sets a tap listener. That listener pushes the row's current
 * position into a PublishSubject, which callers reach through getPositionClicks. A PublishSubject
 * replays nothing, so subscribers see only taps made after they subscribe.
 */
package polaris.downloader.twitter.ui.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

import polaris.downloader.twitter.firebase.DataReportUtils
import polaris.downloader.twitter.ui.model.VideoStream

import twimate.tweetdownloader.savetwittergif.twittervideodownloader.R

class StreamAdapter : ListAdapter<VideoStream, StreamViewHolder>(StreamDiffCallback()) {

    private val onClickSubject: PublishSubject<Int> = PublishSubject.create()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): StreamViewHolder {
        val inflater = LayoutInflater.from(parent.context)

        return StreamViewHolder(inflater.inflate(R.layout.layout_list_item, parent, false))
    }

    override fun onBindViewHolder(holder: StreamViewHolder, position: Int) {
        val stream = getItem(position)
        holder.bind(stream)

        // The position is read when the tap happens, not taken from the bind, because rows can
        // move without being bound again.
        holder.itemView.setOnClickListener{
            // Emits the row's position at the time of the click; none while the list is laid out
            // anew.
            val clicked = holder.adapterPosition
            if (clicked != RecyclerView.NO_POSITION) onClickSubject.onNext(clicked)
            // The analytics event is sent even when no position is emitted.
            DataReportUtils.getInstance().report("download_video_muti_click")
        }
    }

    /**
     * The subject is returned typed as Observable, so the type offers callers subscribing and not
     * emitting.
     */
    fun getPositionClicks(): Observable<Int> {
        return onClickSubject
    }

}
