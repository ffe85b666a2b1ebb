/*
 * Classifies a pasted URL by source, using regex and substring rules for Instagram, Facebook,
 * TikTok and Twitter. The predicates keep no state, and isInstagramLink and isFbDownloadLink OR
 * together the narrower checks. The Instagram rules use String.matches, which must cover the whole
 * string, while the Twitter rule uses Matcher.find, which accepts the pattern anywhere in the
 * text.
 */
package polaris.downloader.fivestar

import android.text.TextUtils
import java.util.regex.Pattern

object FamilyLinkRule {
    private val tweet = "https?://(?:www\\.|m\\.|mobile\\.)?twitter\\.com/(?:i/web|[^/]+)/status/(\\d+)"
    /**
     * Compiled once when the object loads and reused by every isTwDownloadUrl call; group 1
     * captures the status digits, but only a yes/no result is taken.
     */
    private val tweetPattern = Pattern.compile(tweet)

    private const val DOWNLOAD_REGEX = "https://www.instagram.com/p/(.*?)/(.*?)"
    private const val DOWNLOAD_REGEX1 = "https://www.instagram.com/p/(.*?)"
    private const val DOWNLOAD_REGEX2 = "https://ig.me/(.*?)"
    private const val DOWNLOAD_REGEX3 = "https://www.instagram.com/(.*?)/p/(.*?)"
    private const val DOWNLOAD_REGEX4 = "https://instagram.com/(.*?)"
    private const val DOWNLOAD_REGEX5 = "https://instagram.com/p/(.*?)"
    private const val DOWNLOAD_REGEX6 = "https://www.instagram.com/(.*?)"
    private const val TV_DOWNLOAD_REGEX = "https://www.instagram.com/tv/(.*?)"

    /**
     *  INS 帖子列表页视频信息链接规则
     */
    fun isDownloadUrl(url: String?): Boolean {
        // TextUtils.isEmpty rejects both null and the empty string, so the !! below never meets
        // null.
        if (TextUtils.isEmpty(url)) return false
        val r = url!!.matches(DOWNLOAD_REGEX.toRegex())
        return r || url.matches(DOWNLOAD_REGEX1.toRegex()) || url.matches(DOWNLOAD_REGEX2.toRegex())
                || url.matches(DOWNLOAD_REGEX3.toRegex())
                || url.matches(DOWNLOAD_REGEX5.toRegex())
    }

    fun isPrivateUrl(url: String?): Boolean {
        if (TextUtils.isEmpty(url)) return false
        return url!!.matches(DOWNLOAD_REGEX4.toRegex()) || url.matches(DOWNLOAD_REGEX6.toRegex())
    }

    /**
     * INS TV类型链接规则
     */
    fun isTVUrl(url: String?): Boolean {
        if (TextUtils.isEmpty(url)) return false
        return url!!.matches(TV_DOWNLOAD_REGEX.toRegex())
    }

    fun isImageSUrl(url: String?): Boolean {
        return if (url != null) url.contains("instagram.com/s/") else false
    }

    /**
     * 用户名称ins链接解析
     */
    fun isProfileUrl(url: String?): Boolean {
        return if (url != null) url.contains("source=ig_profile") else false
    }

    /**
     * ins 故事高光链接
     */
    fun isStoryUrl(url: String?): Boolean {
        return if (url != null) url.contains("com/stories") else false
    }

    /**
     * INS链接规则
     */
    fun isInstagramLink(url: String?): Boolean {
        // Any one narrower rule is enough; for example, a stories link is caught by isStoryUrl
        // before the regex-based checks run.
        return if (TextUtils.isEmpty(url)) false else isTVUrl(url) || isImageSUrl(url)
                || isProfileUrl(url) || isStoryUrl(url) || isDownloadUrl(url)
                || isPrivateUrl(url)
    }

    /**
     * ############## FB url Rule   ##################
     */
    fun isFbDownloadLink(url: String?): Boolean {
        return if (TextUtils.isEmpty(url)) false else isFbCommonUrl(url) || isFbShortUrl(url) || isFbVideoContentUrl(url)
    }

    /**
     * 普通分享链接
     */
    fun isFbCommonUrl(url: String?): Boolean {
        return if (url != null) url.contains("facebook.com/") else false
    }

    /**
     * 短链接
     */
    fun isFbShortUrl(url: String?): Boolean {
        return if (url != null) url.contains("fb.com/") else false
    }

    fun isFbVideoContentUrl(url: String?): Boolean {
        return if (url != null) url.contains("fbcdn.net") else false
    }

    /**
     * #########TIKTOK######
     */
    fun isTiktok(url: String): Boolean {
        // These prefix and substring tests are case-sensitive and need no guard because url is
        // non-null; an empty string fails them all and returns false.
        return (url.contains("http://vm") || url.startsWith("https://m.tiktok") || url.startsWith(
            "http://api2"
        )
                || url.contains("https://vm") || url.startsWith("http://m.tiktok")
                || url.startsWith("http://vt") || url.startsWith("https://vt")
                || url.startsWith("https://t.tiktok") || url.startsWith("https://www.tiktok")
                || url.contains("http://vt.tiktok"))
    }

    /**
     * #########TWITTER######
     */

    fun isTwDownloadUrl(url: String?): Boolean {
        if (TextUtils.isEmpty(url)) return false
        // A t.co short link returns true without trying the status pattern.
        if (url!!.contains("://t.co/")) {
            return true
        }
        return isMatch(url, tweetPattern)
    }

    fun isMatch(content: String, pattern: Pattern?): Boolean {
        return if (TextUtils.isEmpty(content) || pattern == null) false else pattern.matcher(
            content
        ).find()
    }
}
