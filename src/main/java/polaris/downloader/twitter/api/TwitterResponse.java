/*
 * Gson model of the first lookup's reply, whose videos array becomes TwitterResponseModel items.
 */
package polaris.downloader.twitter.api;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class TwitterResponse implements Serializable {
    @SerializedName("videos")
    public ArrayList<TwitterResponseModel> videos = new ArrayList<>();
}
