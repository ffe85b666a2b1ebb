package polaris.downloader.twitter.util

import android.util.Base64

object Base64Utils {

    fun encode(text: String?): String {
        if (text == null) return ""
        return Base64.encodeToString(text.toByteArray(), Base64.DEFAULT)
    }

    fun decode(base64: String?): String{
        if (base64 == null) return ""
        return String(Base64.decode(base64, Base64.DEFAULT))
    }

    /**
     * Joined with "_" because that character never appears in standard Base64 output, so
     * decodeList can split on it.
     */
    fun encodeList(textList: Collection<String>): String{
        return textList.map { encode(it) }.joinToString(separator = "_")
    }

    /**
     * A null or empty input (what encodeList gives for an empty collection) gives an empty list.
     */
    fun decodeList(base64: String?): List<String> {
        return base64?.takeIf { it.isNotEmpty() }?.split("_")?.map { decode(it) } ?: ArrayList()
    }
}
