package polaris.downloader.twitter.ui

import java.io.File
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import polaris.downloader.twitter.constant.Constants
import polaris.downloader.twitter.util.ShareUtils

@RunWith(RobolectricTestRunner::class)
class DlScratchTest {
    @Test
    fun probe() {
        val app = RuntimeEnvironment.getApplication()
        val f = File(Constants.DEFAULT_DOWNLOAD_PATH, "x.jpg").apply { parentFile!!.mkdirs(); writeBytes(ByteArray(3)) }
        println("PROBE path=" + f.path + " ext=" + android.os.Environment.getExternalStorageDirectory() + " canon=" + android.os.Environment.getExternalStorageDirectory().canonicalPath + " f=" + f.canonicalPath)
        try { println("PROBE uri=" + androidx.core.content.FileProvider.getUriForFile(app, ShareUtils.FILE_PROVIDER_AUTHORITIES, f)) } catch (e: Exception) { e.printStackTrace(System.out) }
        try { app.startActivity(android.content.Intent(android.content.Intent.ACTION_SEND).setClassName("com.twitter.android", "com.twitter.composer.ComposerActivity").addFlags(android.content.Intent.FLAG_ACTIVITY_NEW_TASK)); println("PROBE started") } catch (e: Exception) { e.printStackTrace(System.out) }
    }
}
