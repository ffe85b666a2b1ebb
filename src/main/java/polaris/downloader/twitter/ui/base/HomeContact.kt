/*
 * Declares both sides of a view–presenter pair for a screen that extracts a post from a link and
 * downloads its media. The presenter gets its View through attachView, so that call must come
 * before any method that reports back. The View side has start/finish pairs for parsing and
 * downloading, progress and speed updates, and setters for the post's author, text, avatar, image
 * and width:height ratio. download returns a nullable Completable, so callers must handle null as
 * well as completion or error.
 */
package polaris.downloader.twitter.ui.base

import android.content.Context

import io.reactivex.Completable

import polaris.downloader.twitter.solu0711.TweetModel
import polaris.downloader.twitter.ui.model.Post

interface HomeContact {
    interface View {
        fun startDownload(type: Int)
        fun finishDownload()
        fun showNetSpeed(speed: String)
        fun updateProgress(progressNum: Int)
        fun getTotalSize(totalSize: Double)
        fun reportError(error: Int)
        val viewContext: Context?
        fun updatePostAuthor(author: String?)
        fun updatePostContent(content: String?)
        fun updatePostHeader(profileUrl: String?)
        fun updatePostImage(imageUrl: String?, type: Int)
        fun updatePostToolbar(exact: Boolean)
        fun goDownloadFragment()
        fun goHomeFragment()
        fun selectSingleStream(post: polaris.downloader.twitter.ui.model.Post)
        fun selectStream(post: polaris.downloader.twitter.ui.model.Post)
        fun startParsing()
        fun finishParsing()
        fun updatePostImageDimensionRatio(ratioW: Int, ratioH: Int)
        fun showIntersAd(url: String)
        fun showShareApp()
        fun showBadge()
    }

    interface Presenter {
        fun attachView(view: HomeContact.View)
        fun exactImplNew(href: String?, tweetModel: TweetModel?)
        val postUrl: String?
        fun openPost()
        fun copyContent()
        fun share()
        fun openInTwitter()
        val stringFromClipboard: String?
        fun isSupport(str: String?): Boolean
        fun repost()
        fun download(post: Post): Completable?
        fun extract(url: String?, showLoading: Boolean): Boolean
        fun getCurrentPost(): Post?
    }
}
