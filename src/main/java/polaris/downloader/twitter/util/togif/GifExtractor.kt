/*
 * encoder starts a fresh thread on each call. The thread opens the video, works out how many
 * frames the time range holds, then grabs and scales each one and feeds it to a GifEncoder that
 * writes to gifPath. Messages go through the handler, so the caller sees them on that handler's
 * thread.
 */
package polaris.downloader.twitter.util.togif

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.os.Handler

import java.io.File
import java.io.FileOutputStream

import polaris.downloader.twitter.ui.model.Post

/**
 * Turns a downloaded video into an animated GIF on its own thread. The handler gets 777 at the
 * start, 666 with the progress (0 to 50) in arg1 after each frame, 555 when it fails and 999 at the
 * end, after a failure too.
 */
class GifExtractor(context: Context, private val videoPath: String, private val handler: Handler, post: Post) {

    /**
     * Frames from beginMs up to endMs (or the end of the video) at fps frames a second, each
     * scaled to width x height. quality is the colour sampling step: 1 reads every pixel for the
     * palette, 10 every tenth.
     */
    fun encoder(gifPath: String, beginMs: Long, endMs: Long, fps: Int, quality: Int, width: Int, height: Int) {
        Thread {
            handler.sendEmptyMessage(START)
            val retriever = MediaMetadataRetriever()
            try {
                retriever.setDataSource(videoPath)
                val duration = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull()
                // An unreadable duration leaves endMs as the limit.
                val lastMs = minOf(endMs, duration ?: endMs)
                val stepMs = 1000L / fps
                // A range of 0 to 3000 ms at 15 fps gives a step of 66 ms and 45 frames; a range
                // shorter than one step still yields 1 frame.
                val count = ((lastMs - beginMs) / stepMs).toInt().coerceAtLeast(1)
                var written = 0
                FileOutputStream(gifPath).use { out ->
                    val gif = GifEncoder(out, width, height, (100 / fps).coerceAtLeast(1), quality)
                    for (i in 0 until count) {
                        // Takes microseconds; OPTION_CLOSEST asks for the exact frame, not the
                        // nearest key frame.
                        val frame = retriever.getFrameAtTime((beginMs + i * stepMs) * 1000, MediaMetadataRetriever.OPTION_CLOSEST)
                        if (frame != null) {
                            gif.addFrame(Bitmap.createScaledBitmap(frame, width, height, true))
                            written++
                        }
                        // Frame 45 of 45 gives 45 * 50 / 45 = 50. A frame that could not be read
                        // still moves the progress on.
                        handler.obtainMessage(PROGRESS, (i + 1) * 50 / count, 0).sendToTarget()
                    }
                    gif.finish()
                }
                // Thrown after the stream is closed, so the catch can delete the empty GIF.
                if (written == 0) throw IllegalStateException("no frame in $videoPath")
            } catch (e: Exception) {
                File(gifPath).delete()
                handler.sendEmptyMessage(ERROR)
            } finally {
                retriever.release()
            }
            handler.sendEmptyMessage(END)
        }.start()
    }

    companion object {
        const val START = 777
        const val PROGRESS = 666
        const val ERROR = 555
        const val END = 999
    }
}
