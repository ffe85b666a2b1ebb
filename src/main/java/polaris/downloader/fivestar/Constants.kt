package polaris.downloader.fivestar

object Constants {

    /**
     * Tweet URLs
     */
    const val FROM_TWITTER = 1

    /**
     * INSTAGRAM URLs
     */
    const val FROM_INS = 2
    /**
     * Follows FROM_INS; each source constant needs a distinct value.
     */
    const val FROM_TIKTOK = 3
}
