// Stand-in for Twitter Kit (a sign-in SDK that no registry serves): the log level the config carries.
package com.twitter.sdk.android.core;

public class DefaultLogger {
    private final int logLevel;

    public DefaultLogger(int logLevel) {
        this.logLevel = logLevel;
    }
}
