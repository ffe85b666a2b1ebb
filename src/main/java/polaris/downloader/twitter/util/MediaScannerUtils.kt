/*
 * Asks the Android media scanner to index one file, given as a File or as a path, through
 * App.instance. The MIME type is null and the completion callback does nothing.
 */
package polaris.downloader.twitter.util

import android.media.MediaScannerConnection
import java.io.File
import polaris.downloader.twitter.App

object MediaScannerUtils {

    fun scanner(file: File){
        MediaScannerConnection.scanFile(App.instance, arrayOf(file.absolutePath), null){
                _, _ ->
        }
    }

    fun scanner(path: String){
        MediaScannerConnection.scanFile(App.instance, arrayOf(path), null){
                _, _ ->
        }
    }
}
