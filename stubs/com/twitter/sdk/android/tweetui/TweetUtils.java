// Stand-in for Twitter Kit (a sign-in SDK that no registry serves): loading a tweet needs a guest session
// from the Twitter API, which cannot be had here, so loadTweet answers through Callback.failure.
package com.twitter.sdk.android.tweetui;

import android.os.Handler;
import android.os.Looper;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.models.Tweet;

public final class TweetUtils {
    private TweetUtils() {}

    public static void loadTweet(long tweetId, Callback<Tweet> callback) {
        TwitterException exception = new TwitterException("Failed to get guest session for tweet " + tweetId);
        new Handler(Looper.getMainLooper()).post(() -> callback.failure(exception));
    }
}
