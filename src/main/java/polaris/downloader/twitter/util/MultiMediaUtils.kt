/*
 * Reads a media file's duration in milliseconds with MediaMetadataRetriever, and formats a
 * millisecond duration as mm:ss or HH:mm:ss.
 */
package polaris.downloader.twitter.util

import android.media.MediaMetadataRetriever
import android.text.TextUtils
import java.io.IOException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone
import polaris.downloader.twitter.constant.Constants

object MultiMediaUtils {

    /**
     * 使用MediaMetadataRetriever获取视频时长
     */
    @Throws(IOException::class)
    fun getVideoTime(path: String): Long? {
        // An empty path gives 0, as a failed read does. The method returns null only when the
        // duration metadata is missing.
        if (TextUtils.isEmpty(path)) {
            return 0
        }
        val mmr = MediaMetadataRetriever()
        try {
            mmr.setDataSource(path)
            val timeStr = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
            val time = timeStr?.toLong()
            return time
        } catch (e: RuntimeException) {
            e.printStackTrace()
        } finally {
            mmr.release()
        }

        return 0
    }

    fun formatTime(time: Long): String {
        // An hour or more also shows the hours.
        val formatter = SimpleDateFormat(if (time >= Constants.ONE_HOUR) "HH:mm:ss" else "mm:ss")
        // A duration, not a wall-clock time: keep the local zone offset out of the minutes
        formatter.timeZone = TimeZone.getTimeZone("UTC")
        // Zero or a negative time gives "00:00". For example, 125000 ms with the mm:ss pattern
        // becomes Date(125000) at UTC, which prints 02:05.
        return if (time > 0) {
            formatter.format(Date(time))
        } else {
            "00:00"
        }
    }
}
