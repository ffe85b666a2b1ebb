/*
 * Gson model of the status lookup reply: the client source, full_text (present with
 * tweet_mode=extended), and the extended_entities object that holds the media.
 */
package polaris.downloader.twitter.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class TwitterSecondResponse implements Serializable {

    @SerializedName("source")
    public String source;
    @SerializedName("full_text")
    public String full_text;
    @SerializedName("extended_entities")
    public ExtendedEntitiesModel extended_entities;
}
