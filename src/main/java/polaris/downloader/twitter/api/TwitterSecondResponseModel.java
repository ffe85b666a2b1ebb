/*
 * Gson model with thumb, url, type, duration, bitrate and size keys. It lacks the source, text and
 * local-only fields that TwitterResponseModel adds.
 */
package polaris.downloader.twitter.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TwitterSecondResponseModel implements Serializable {
    @SerializedName("thumb")
    public String thumb;
    @SerializedName("url")
    public String url;
    @SerializedName("type")
    public String type;
    @SerializedName("duration")
    public int duration;
    @SerializedName("bitrate")
    public int bitrate;
    @SerializedName("size")
    public int size;
}
