// Stand-in for Twitter Kit (a sign-in SDK that no registry serves): nothing here reads the config.
package com.twitter.sdk.android.core;

public class Twitter {
    private Twitter() {}

    public static void initialize(TwitterConfig twitterConfig) {}
}
