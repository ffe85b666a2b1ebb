// Stand-in for AppLovin's AppLovinSdkSettings: whether ads play muted.
package com.applovin.sdk;

public class AppLovinSdkSettings {
    private boolean muted;

    public void setMuted(boolean muted) {
        this.muted = muted;
    }
}
