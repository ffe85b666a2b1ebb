/*
 * Checks the folder on disk on every try and creates nothing.
 */
package polaris.downloader.twitter.util

import java.io.File

object DownloadFileUtils {

    /**
     * A name that no file in dirPath has yet: "a.mp4", then "a(1).mp4", "a(2).mp4" and so on.
     */
    fun getUniqueName(fileName: String, dirPath: String): String {
        // Without a dot, base keeps the whole string and the extension is empty, so "clip" becomes
        // "clip(1)".
        val base = fileName.substringBeforeLast('.')
        val extension = if (fileName.contains('.')) "." + fileName.substringAfterLast('.') else ""
        var name = fileName
        var count = 1
        while (File(dirPath, name).exists()) {
            name = "$base(${count++})$extension"
        }
        return name
    }
}
