// Stand-in for Twitter Kit (a sign-in SDK that no registry serves): the media of a tweet.
package com.twitter.sdk.android.core.models;

import java.util.List;

public class TweetEntities {
    public List<MediaEntity> media;
}
