/*
 * Resolves a subfolder of the download location, creating it when needed.
 */
package polaris.downloader.twitter.util

import java.io.File

import polaris.downloader.twitter.App
import polaris.downloader.twitter.constant.Constants

object PathResolver {

    /**
     * The folder chosen in the download-location setting (the default download folder when none
     * is set), with sub inside it; it is created when missing.
     */
    fun getDownloadFileDir(sub: String): String {
        // An empty setting falls back to the default, not only one that was never set.
        val folder = App.instance.userPreferences.downloadDirectory.ifEmpty { Constants.DEFAULT_DOWNLOAD_PATH }
        val dir = File(folder, sub)
        if (!dir.exists()) {
            // The result of mkdirs is not checked; the path is returned either way.
            dir.mkdirs()
        }
        return dir.absolutePath
    }
}
