// Stand-in for Twitter Kit (a sign-in SDK that no registry serves): the author of a tweet.
package com.twitter.sdk.android.core.models;

public class User {
    public String name;
    public String profileImageUrl;
}
