// Stand-in for Twitter Kit (a sign-in SDK that no registry serves): the variants of a video or GIF.
package com.twitter.sdk.android.core.models;

import java.util.List;

public class VideoInfo {
    public List<Variant> variants;

    public static class Variant {
        public long bitrate;
        public String contentType;
        public String url;
    }
}
