// Stand-in for Twitter Kit (a sign-in SDK that no registry serves): the tweet model, with the fields the app reads.
package com.twitter.sdk.android.core.models;

public class Tweet {
    public String text;
    public User user;
    public TweetEntities entities;
    public TweetEntities extendedEntities;
}
