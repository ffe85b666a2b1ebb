/*
 * Converts ad load times into bucket labels for reporting, through one shared instance that also
 * holds the ad_load_time key name.
 */
package polaris.firebase.ad

class AdReportUtils {

    private constructor()

    val AD_LOAD_TIME = "ad_load_time"

    // Maps a load time to the upper bound of its reporting bucket
    fun loadTimeArea(time: Long): String {
        // Each bound is exclusive: 499 gives "500", exactly 500 gives "1000", negative times give
        // "500", and 5000 or more gives "9999".
        return if (time < 500) {
            "500"
        } else if (time < 1000) {
            "1000"
        } else if (time < 2000) {
            "2000"
        } else if (time < 3000) {
            "3000"
        } else if (time < 4000) {
            "4000"
        } else if (time < 5000) {
            "5000"
        } else {
            "9999"
        }
    }

    companion object {

        @Volatile
        private var instance: AdReportUtils? = null

        @JvmStatic
        fun getInstance(): AdReportUtils {
            // The instance is created on the first call, and every later call returns that same
            // object.
            if (instance == null) {
                instance = AdReportUtils()
            }
            return instance!!
        }
    }
}
