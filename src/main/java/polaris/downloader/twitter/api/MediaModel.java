/*
 * Gson model of one media entry: media_url is stored in thumb, and video_info holds duration and
 * variants.
 */
package polaris.downloader.twitter.api;

import com.google.gson.annotations.SerializedName;

public class MediaModel {
    @SerializedName("media_url")
    public String thumb;
    @SerializedName("type")
    public String type;
    @SerializedName("video_info")
    public VideoInfoModel video_info;
}
