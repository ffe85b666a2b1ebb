/*
 * Gives Robolectric an App subclass with test lifecycle hooks, of which only afterTest does any
 * work.
 */
package polaris.downloader.twitter

import com.liulishuo.okdownload.OkDownload
import org.robolectric.TestLifecycleApplication
import java.lang.reflect.Method

/** App under test: Robolectric starts App again for each test in one JVM, where OkDownload keeps one instance:
 * its downloads end with the test. */
class TestApp : App(), TestLifecycleApplication {
    override fun beforeTest(method: Method?) {}

    override fun prepareTest(test: Any?) {}

    /**
     * Reflection reaches the private static field; pending downloads are cancelled before the
     * field is set to null.
     */
    override fun afterTest(method: Method?) = OkDownload::class.java.getDeclaredField("singleton").run {
        isAccessible = true
        (get(null) as OkDownload?)?.downloadDispatcher()?.cancelAll()
        set(null, null)
    }
}
