// Stand-in for Twitter Kit (a sign-in SDK that no registry serves): Twitter.initialize keeps the config.
package com.twitter.sdk.android.core;

public class Twitter {
    private static TwitterConfig config;

    private Twitter() {}

    public static synchronized void initialize(TwitterConfig twitterConfig) {
        config = twitterConfig;
    }
}
