/*
 * Gson maps the JSON keys bitrate and url onto these public fields; an absent key keeps the Java
 * default.
 */
package polaris.downloader.twitter.api;

import com.google.gson.annotations.SerializedName;

/**
 * One variant of a video: its bitrate (0 or missing for a playlist) and where to get it.
 */
public class VariantsModel {
    @SerializedName("bitrate")
    public int bitrate;
    @SerializedName("url")
    public String url;
}
