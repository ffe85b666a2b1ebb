/*
 * File-type checks by extension, and deletion of a saved download whether it was recorded as a
 * path or as a MediaStore name.
 */
package polaris.downloader.twitter.util

import java.io.File

import polaris.downloader.twitter.App
import polaris.downloader.twitter.extractor.ExtractorUtils
import polaris.downloader.twitter.ui.model.PostUtils

object FileUtils {

    /**
     * Taken from the extension of the path or URL, e.g. "video/mp4" for ".../a.mp4"; null when it
     * is not known.
     */
    @JvmStatic
    fun getMimeType(path: String?): String? = ExtractorUtils.getMimeType(path)

    /**
     * A null or unknown type gives false.
     */
    @JvmStatic
    fun isVideo(path: String?): Boolean = getMimeType(path)?.startsWith("video") == true

    /**
     * Deletes the file at the path; a bare name (what a download saved through the MediaStore
     * records) deletes the MediaStore entry of that name under Pictures/ or Movies/.
     */
    @JvmStatic
    fun deleteFile(path: String?): Boolean {
        if (path == null) return false
        // Any separator counts as a full path, which is deleted straight on the file system.
        if (path.contains(File.separatorChar)) return File(path).delete()
        // The image lookup runs first; the video lookup is tried only when it finds nothing.
        val uri = PostUtils.loadImageUri(App.instance, path) ?: PostUtils.getVideoFromGalleryUri(App.instance, path)
        return uri != null && App.instance.contentResolver.delete(uri, null, null) > 0
    }
}
