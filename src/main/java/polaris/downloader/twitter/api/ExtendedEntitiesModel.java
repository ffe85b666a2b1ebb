/*
 * Gson model holding the media array from a status reply's extended_entities object.
 */
package polaris.downloader.twitter.api;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class ExtendedEntitiesModel {
    @SerializedName("media")
    public ArrayList<MediaModel> media = new ArrayList<>();
}
