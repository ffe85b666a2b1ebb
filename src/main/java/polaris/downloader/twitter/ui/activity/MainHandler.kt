/*
 * Main-thread handler that ignores messages, used only for posted runnables.
 */
package polaris.downloader.twitter.ui.activity

import android.os.Handler
import android.os.Looper
import android.os.Message

class MainHandler(looper: Looper) : Handler(looper) {

    override fun handleMessage(msg: Message) {}
}
