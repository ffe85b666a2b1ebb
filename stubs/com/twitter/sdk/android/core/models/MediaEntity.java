// Stand-in for Twitter Kit (a sign-in SDK that no registry serves): one photo, video or GIF of a tweet.
package com.twitter.sdk.android.core.models;

public class MediaEntity {
    public String type;
    public String mediaUrl;
    public VideoInfo videoInfo;
    public Sizes sizes;

    public static class Sizes {
        public Size large;
    }

    public static class Size {
        public int w;
        public int h;
    }
}
