// Stand-in for Twitter Kit (a sign-in SDK that no registry serves): the answer of an asynchronous call.
package com.twitter.sdk.android.core;

public abstract class Callback<T> {
    public abstract void success(Result<T> result);

    public abstract void failure(TwitterException exception);
}
