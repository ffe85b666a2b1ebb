/*
 * Holds a content length plus a type and disposition that default to empty strings.
 */
package polaris.downloader.twitter.extractor

class ContentHeader @JvmOverloads constructor(var length: Long = 0, var type: String? = "", var disposition: String? = "")
