/*
 * A connectivity check, a header-only size lookup and URL trimming, all sharing one lazily built
 * OkHttp client.
 */
package polaris.downloader.twitter.util

import android.content.Context
import android.net.ConnectivityManager

import io.reactivex.Observable

import okhttp3.OkHttpClient
import okhttp3.Request

import polaris.downloader.twitter.App
import polaris.downloader.twitter.extractor.ContentHeader

object NetworkUtils {

    /**
     * Built on first use and reused by every call.
     */
    private val client by lazy { OkHttpClient() }

    fun isNetworkConnected(): Boolean {
        val manager = App.instance.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?
        return manager?.activeNetworkInfo?.isConnected == true
    }

    /**
     * Asks for the headers only (HEAD). A failed request gives an empty header (length 0), so the
     * size shown stays as it was.
     */
    fun fetchContentHeader(url: String?): Observable<ContentHeader> = Observable.fromCallable {
        // execute blocks the thread the observable is subscribed on. A null url throws here and,
        // like any other failure, becomes the empty header. use closes the response.
        client.newCall(Request.Builder().url(url!!).head().build()).execute().use {
            // A missing or non-numeric Content-Length gives 0.
            ContentHeader(it.header("Content-Length")?.toLongOrNull() ?: 0,
                    it.header("Content-Type"), it.header("Content-Disposition"))
        }
    }.onErrorReturnItem(ContentHeader())

    /**
     * "https://a.b/c.mp4?tag=1" gives "https://a.b/c.mp4".
     */
    fun removeQueryPart(url: String?): String? = url?.substringBefore('?')
}
