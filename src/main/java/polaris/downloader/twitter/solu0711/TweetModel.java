/*
 * Serializable data for one saved tweet: author name, avatar URL, text, and a list of media items.
 * Gson maps the media fields to JSON keys through @SerializedName. Each media item carries a URL,
 * its original width and height, a photo or video type, and, for videos, a list of variants from
 * which VideoInfo.getUrl picks a download URL.
 */
package polaris.downloader.twitter.solu0711;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class TweetModel implements Serializable {

    public String username;
    public String profilePicUrl;
    public String fullText;
    /**
     * Not set by the constructor, so it stays null until assigned or filled by Gson.
     */
    public List<MediaModel> mediaModels;

    public TweetModel(String username, String profilePicUrl, String fullText){
        this.username = username;
        this.profilePicUrl = profilePicUrl;
        this.fullText = fullText;
    }

    public static class MediaModel implements Serializable{
        @SerializedName("media_url_https")
        public String mediaUrl;
        @SerializedName("original_info")
        public MediaSize mediaSize;
        public MediaType type;

        @SerializedName("video_info")
        public VideoInfo videoInfo;

        public static class MediaSize implements Serializable{
            public int width;
            public int height;
        }

        public static enum MediaType implements Serializable{
            video, photo
        }

        public static class VideoInfo implements Serializable{
            @SerializedName("variants")
            public List<VideoModel> videoModels;

            /**
             * Returns the URL of the highest-bitrate variant whose content type contains "mp4".
             * With mp4 bitrates 832000 and 2176000 it picks the second. Because the comparison is
             * strictly greater than a start of 0, a list with no mp4 variant above bitrate 0
             * returns null.
             */
            public String getUrl(){
                int maxBitrate = 0;
                String url = null;
                for (VideoModel videoModel : videoModels){
                    if (videoModel.contentType.contains("mp4") && videoModel.bitrate > maxBitrate){
                        maxBitrate = videoModel.bitrate;
                        url = videoModel.url;
                    }
                }
                return url;
            }
        }

        public static class VideoModel implements Serializable{
            public int bitrate;
            @SerializedName("content_type")
            public String contentType;
            public String url;
        }
    }
}
