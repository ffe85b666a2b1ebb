/*
 * Gson model of one downloadable media item, produced by both lookups. JSON keys fill the
 * annotated fields, while dateCreate, typeFile and urlLocal carry no SerializedName. typeFile is
 * set from the URL suffix after parsing.
 */
package polaris.downloader.twitter.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TwitterResponseModel implements Serializable {
    @SerializedName("source")
    public String source;
    @SerializedName("thumb")
    public String thumb;
    @SerializedName("url")
    public String url;
    @SerializedName("text")
    public String text;
    @SerializedName("type")
    public String type;
    @SerializedName("duration")
    public int duration;
    @SerializedName("bitrate")
    public int bitrate;
    @SerializedName("size")
    public int size;

    public long dateCreate = 0;
    /**
     * Holds a TYPE_FILE code; because mp4 is 0, an item never assigned a type reads as mp4.
     */
    public int typeFile = 0;
    public String urlLocal;

    public interface TYPE_FILE {
        int mp4 = 0;
        int mp3 = 1;
        int jpg = 2;
    }
}
