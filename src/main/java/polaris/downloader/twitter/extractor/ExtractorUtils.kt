/*
 * Pulls values out of fetched page text with regular expressions and derives file extensions and
 * MIME types from URLs. Every regexFind overload funnels into the Pattern-based one, which returns
 * a capture group of the first match. Open Graph lookups build two patterns per property and try
 * them in order, while getHtmlMeta uses one lookahead pattern per meta key. Text lookups return
 * null on empty content.
 */
package polaris.downloader.twitter.extractor

import android.text.TextUtils
import android.util.Log
import android.util.Pair
import android.webkit.MimeTypeMap

import java.util.regex.Pattern

import polaris.downloader.twitter.firebase.DataReportUtils

object ExtractorUtils {
  @JvmOverloads
  fun regexFind(content: String?, regex: String, group: Int = -1): String? {
    return if (TextUtils.isEmpty(regex)) null else regexFind(content, Pattern.compile(regex, Pattern.MULTILINE), group)
  }

  /**
   * Tries each (pattern, group) pair in list order; a pair that matches with an empty capture is
   * skipped, so the next pair is still tried.
   */
  fun regexFind(content: String, list: List<Pair<Pattern, Int>>?): String? {
    if (TextUtils.isEmpty(content) || list == null) {
      return null
    }

    for (pair in list) {
      val string = regexFind(content, pair.first, pair.second)
      if (!TextUtils.isEmpty(string)) {
        return string
      }
    }
    return null
  }

  // Failures are only reported when extra values are passed in exceptions
  @JvmOverloads
  fun regexFind(content: String?, pattern: Pattern?, group: Int = -1, vararg exceptions: Int): String? {
    Log.d("hhhh", "regexFind:  " + (exceptions.isNotEmpty()))

    if (!TextUtils.isEmpty(content) && pattern != null) {
      val matcher = pattern.matcher(content)
      if (matcher.find()) {
        // Group -1 means group 1, so the pattern needs at least one capturing group or
        // matcher.group throws; a group that took no part in the match yields null.
        return if (group == -1) matcher.group(1) else matcher.group(group)
      } else {
        // A miss on non-empty content is tagged otherfail, while empty content or a null pattern
        // is tagged elementmissing; either tag goes to both report and reportNew with the content
        // appended.
        if (exceptions.isNotEmpty()) {
          DataReportUtils.getInstance().report("check_url", "result", "visit_twitterserver_otherfail  $content")
          DataReportUtils.getInstance().reportNew("check_url", "result", "visit_twitterserver_otherfail  $content")
        }
      }
    } else {
      if (exceptions.isNotEmpty()) {
        DataReportUtils.getInstance().report("check_url", "result", "visit_twitterserver_elementmissing  $content")
        DataReportUtils.getInstance().reportNew("check_url", "result", "visit_twitterserver_elementmissing  $content")
      }
    }
    return null
  }

  fun getOGProperty(content: String?, property: String): String? {
    return getOGProperty(content, listOf<String>(property))
  }

  /**
   * Patterns are tried in list order, so an earlier property wins even when a later one is also
   * present.
   */
  fun getOGProperty(content: String?, otherProperties: List<String>?): String? {
    if (TextUtils.isEmpty(content) || otherProperties == null) {
      return null
    }

    val list = getOGRegexes(otherProperties) ?: return null
    for (pattern in list) {
      val matcher = pattern.matcher(content)
      if (matcher.find()) {
        // Groups 1 to 3 hold the double-quoted, single-quoted and unquoted content value; only one
        // of them takes part in a match.
        for (group in 1..3) {
          val url = matcher.group(group)
          if (!TextUtils.isEmpty(url)) {
            return url
          }
        }
      }
    }
    return null
  }

  fun getOGDuration(content: String): String? {
    return getOGProperty(content, "duration")
  }

  fun getOGTitle(content: String): String? {
    return getOGProperty(content, "title")
  }

  fun getOGDescription(content: String?): String? {
    return getOGProperty(content, "description")
  }

  fun getOGThumbnail(content: String): String? {
    return getOGProperty(content, "image")
  }

  fun getOGRegexes(otherProperty: String): List<Pattern>? {
    if (TextUtils.isEmpty(otherProperty)) {
      return null
    }

    val others = String.format("(?:name|property)=(?:\\\'og:%s\\\'|\"og:%s\"|\\s*og:%s\\b)", otherProperty, otherProperty, otherProperty)
    val regexes = ArrayList<Pattern>()
    // This pattern expects content before the og: attribute, as in <meta content="x.jpg"
    // property="og:image">, and regex2 covers the reverse order. The og: part is non-capturing, so
    // the value stays in groups 1 to 3.
    val regex = String.format("<meta[^>]+?%s[^>]+?%s", "content=(?:\"([^\"]+?)\"|\\\'([^\\\']+?)\\\'|\\s*([^\\s\"\\\'=<>`]+?))", others)
    regexes.add(Pattern.compile(regex))
    val regex2 = String.format("<meta[^>]+?%s[^>]+?%s", others, "content=(?:\"([^\"]+?)\"|\\\'([^\\\']+?)\\\'|\\s*([^\\s\"\\\'=<>`]+?))")
    regexes.add(Pattern.compile(regex2))
    return regexes
  }

  /**
   * Returns an empty list, not null, when every name is empty.
   */
  fun getOGRegexes(otherProperty: List<String>?): List<Pattern>? {
    if (otherProperty == null || otherProperty.isEmpty()) {
      return null
    }

    val regexes = ArrayList<Pattern>()
    for (property in otherProperty) {
      val result = getOGRegexes(property)
      if (result != null) {
        regexes.addAll(result)
      }
    }
    return regexes
  }

  fun getHtmlMeta(content: String, metas: List<String>?): String? {
    if (metas == null || metas.isEmpty()) {
      return null
    }

    for (meta in metas) {
      val foundMeta = getHtmlMeta(content, meta)
      if (!TextUtils.isEmpty(foundMeta)) {
        return foundMeta
      }
    }
    return null
  }

  fun getHtmlMeta(content: String?, meta: String): String? {
    return if (!TextUtils.isEmpty(content) && !TextUtils.isEmpty(meta)) {
      regexFind(content, getHtmlMetaRegex(meta), 3)
    } else null
  }

  fun getHtmlMetaRegex(meta: String): Pattern {
    // (?is) makes the match case-insensitive and lets . cross newlines. The lookahead needs an
    // itemprop, name, property, id or http-equiv attribute equal to meta, with its optional quote
    // repeated by \1, and group 3 takes the content up to its matching quote. For example, meta
    // twitter:title on <meta name="twitter:title" content='Hi'> gives Hi.
    val metaRegex = String.format("(?is)<meta(?=[^>]+(?:itemprop|name|property|id|http-equiv)=([\"\\']?)%s\\1)[^>]+?content=([\"\\'])(.*?)\\2", meta)
    return Pattern.compile(metaRegex)
  }

  fun isMatch(content: String, pattern: Pattern?): Boolean {
    return if (!TextUtils.isEmpty(content) && pattern != null) {
      pattern.matcher(content).find()
    } else false
  }

  fun getMimeType(url: String?): String? {
    val ext = getExtension(url, null)
    return MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext)
  }

  /**
   * Tries the extension for mimeType, then MimeTypeMap's URL parser, then the text after the last
   * dot if MimeTypeMap knows it, and falls back to bin. For example, .../clip.mp4 gives mp4, but
   * empty url and mimeType give an empty string.
   */
  fun getExtension(url: String?, mimeType: String?): String {
    if (TextUtils.isEmpty(url) && TextUtils.isEmpty(mimeType)) {
      return ""
    }

    var ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(mimeType)
    if (TextUtils.isEmpty(ext)) {
      ext = MimeTypeMap.getFileExtensionFromUrl(url)
    }

    if (TextUtils.isEmpty(ext) && !TextUtils.isEmpty(url)) {
      val extStartIndex = url?.lastIndexOf('.')
      if (extStartIndex != null && extStartIndex != -1) {
        val maybeExt = url?.substring(extStartIndex + 1)
        if (MimeTypeMap.getSingleton().hasExtension(maybeExt)) {
          ext = maybeExt
        }
      }
    }

    return if (!TextUtils.isEmpty(ext)) {
      ext!!
    } else "bin"

  }
}
