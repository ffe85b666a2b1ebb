// Stand-in for Twitter Kit (a sign-in SDK that no registry serves): the failure a Callback gets.
package com.twitter.sdk.android.core;

public class TwitterException extends RuntimeException {
    public TwitterException(String detailMessage) {
        super(detailMessage);
    }
}
