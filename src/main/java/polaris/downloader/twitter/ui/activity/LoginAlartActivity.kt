/*
 * Shows a full-screen web login, then watches the site's cookie store until a session appears and
 * hands it to TwitterManager. onCreate builds the WebView and loads the site, and ten seconds
 * later handleCookies starts polling once a second on the main thread. When auth_token, twid and
 * ct0 are all present, the raw cookie string, ct0 and a user id go to TwitterManager.shared, the
 * result code is set and the screen finishes. The close button opens MainActivity before
 * finishing, while Back only finishes.
 */
package polaris.downloader.twitter.ui.activity

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.appcompat.app.AppCompatActivity
import java.net.URLDecoder
import polaris.downloader.twitter.solu0711.TwitterManager
import polaris.downloader.twitter.util.AndroidBug5497Workaround
import twimate.tweetdownloader.savetwittergif.twittervideodownloader.R

class LoginAlartActivity : AppCompatActivity() {
    var webView: WebView? = null
    var isFromStory = false
    var isFromNewWay = false
    /**
     * Passed to setResult as the result code, not used as a request code, so the caller sees 10001
     * after a successful login.
     */
    val CODE_REQUEST = 10001

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.login_activity)
        init()
        overridePendingTransition(0, 0)
        AndroidBug5497Workaround.assistActivity(this)
    }

    //<-------------------------Init the view------------------------->
    fun init() {
        findViewById<View>(R.id.close).setOnClickListener { dismiss() }
        webView = findViewById<WebView>(R.id.webview)
        CookieManager.getInstance().setAcceptCookie(true)
        CookieManager.getInstance().acceptCookie()
        setupWebView(webView!!)
    }

    //<------------------Intent method  to go mainActivity------------->
    fun onClick(view: View) {
        if (view.id == R.id.close) {
            try {
                dismiss()
            } catch (exp: IllegalArgumentException) {
            }
        }
    }

    //<-----------------------Finish  Method---------------------------->
    override fun finish() {
        super.finish()
        overridePendingTransition(0, 0)
    }

    /**
     * Starts MainActivity before finishing, then frees the WebView; any exception is swallowed, so
     * dismiss never throws to the click listener.
     */
    fun dismiss() {
        try {
            startActivity(Intent(this@LoginAlartActivity, MainActivity::class.java))

            finish()
            webView?.destroy()

        } catch (exp: Exception) {
        }
    }

    //<---------------------------------WebView Set----------------------------->
    @SuppressLint("SetJavaScriptEnabled")
    private fun setupWebView(wv: WebView) {
        // Every navigation is loaded into this same view and true is returned, so links stay
        // inside the login screen instead of going to another app.
        wv.webViewClient = object : WebViewClient() {
            override fun shouldOverrideUrlLoading(wb: WebView?, req: WebResourceRequest?): Boolean {
                if (req != null) {
                    wv.loadUrl(req.url.toString())
                }
                return true
            }
        }
        wv.getSettings().setJavaScriptEnabled(true)
        wv.getSettings().setLoadWithOverviewMode(true)
        wv.getSettings().setUseWideViewPort(true)
        wv.getSettings().setDomStorageEnabled(true)
        wv.loadUrl("https://x.com")
        Handler().postDelayed({ handleCookies() }, 10000)
    }

    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        showSaveDialog()

    }


    // Polls the login cookies until auth_token, twid and ct0 are all present, or the screen closes
    private fun handleCookies() {
        if (isFinishing) return
        var authToken: String? = null
        var twid: String? = null
        var ct0: String? = null
        val cookie =
            CookieManager.getInstance().getCookie("https://x.com")
        // A null cookie means nothing is stored yet, so control falls through to the re-post at
        // the end.
        if (cookie != null) {
            // Each segment looks like " ct0=abc"; splitting on "=" gives the key " ct0" with its
            // leading space, which is why contains is used instead of equality, and the value
            // "abc".
            val split = cookie.split(";").toTypedArray()
            for (i in split.indices) {
                // A segment with no "=" throws on index 1 and is skipped by the empty catch, as is
                // a twid segment with no third piece.
                try {
                    val temp =
                        URLDecoder.decode(
                            split[i],
                            "UTF-8"
                        )
                    val key =
                        temp.split("=").toTypedArray()[0]
                    val value =
                        temp.split("=").toTypedArray()[1]
                    if (key.contains("twid")) {
                        // twid takes the third "=" piece of the decoded segment rather than the
                        // second one used for the other keys.
                        twid =
                            temp.split("=").toTypedArray()[2]
                    } else if (key.contains("ct0")) {
                        ct0 = value
                    } else if (key.contains("auth_token")) {
                        authToken = value
                    }
                } catch (e: Exception) {
                }
            }
            // auth_token is only required to exist and is not passed on.
            if (authToken != null && twid != null && ct0 != null) {
                val userId = twid.replace("\"", "")
                // The whole raw cookie string is stored, not only the three parsed values.
                TwitterManager.shared.setCookie(cookie, ct0, userId)
                setResult(CODE_REQUEST)
                finish()
                return
            }
        }
        // Polls again every second until all three cookies exist or the screen closes; the first
        // check runs ten seconds after loading.
        Handler(Looper.getMainLooper()).postDelayed({ handleCookies() }, 1000)
    }

    private fun showSaveDialog() {
        finish()
    }
}
