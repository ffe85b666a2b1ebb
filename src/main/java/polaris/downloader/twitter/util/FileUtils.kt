package polaris.downloader.twitter.util

import java.io.File

import polaris.downloader.twitter.extractor.ExtractorUtils

object FileUtils {

    /**
     * Taken from the extension of the path or URL, e.g. "video/mp4" for ".../a.mp4"; null when it
     * is not known.
     */
    @JvmStatic
    fun getMimeType(path: String?): String? = ExtractorUtils.getMimeType(path)

    @JvmStatic
    fun isVideo(path: String?): Boolean = getMimeType(path)?.startsWith("video") == true

    @JvmStatic
    fun deleteFile(path: String?): Boolean = path != null && File(path).delete()
}
