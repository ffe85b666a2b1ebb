/*
 * Gson model of a media entry's video_info: duration_millis maps to duration, and variants lists
 * encodings with their URLs and bitrates.
 */
package polaris.downloader.twitter.api;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class VideoInfoModel {
    @SerializedName("duration_millis")
    public int duration;
    @SerializedName("variants")
    public ArrayList<VariantsModel> variants = new ArrayList<>();
}
