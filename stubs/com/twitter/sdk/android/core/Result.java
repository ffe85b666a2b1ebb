// Stand-in for Twitter Kit (a sign-in SDK that no registry serves): a successful answer.
package com.twitter.sdk.android.core;

public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
