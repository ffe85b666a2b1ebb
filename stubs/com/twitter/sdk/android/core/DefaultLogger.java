// Stand-in for Twitter Kit (a sign-in SDK that no registry serves): the log level the config carries.
package com.twitter.sdk.android.core;

public class DefaultLogger {
    public DefaultLogger(int logLevel) {}
}
