/*
 * Every request built on this class gets its host and login headers at send time from the shared
 * TwitterManager. A login or logout therefore applies to the next request without rebuilding
 * anything.
 */
package polaris.downloader.twitter.solu0711.api;

import android.content.Context;

import java.util.Map;

import polaris.downloader.twitter.solu0711.CKHTTPListener;
import polaris.downloader.twitter.solu0711.CKRequest;
import polaris.downloader.twitter.solu0711.TwitterManager;

/**
 * Base of the requests to the Twitter web API, sent with the login that TwitterManager keeps. The
 * web host is read from the system property {@link #BASE_URL_PROPERTY} at each request (the start
 * and the tests point it at http://127.0.0.1:PORT/); without it, the real web host.
 */
public class TwitterApi extends CKRequest {
    public static final String BASE_URL_PROPERTY = "twitter.web.base.url";
    public static final String DEFAULT_BASE_URL = "https://x.com/";

    public TwitterApi(Context context, CKHTTPListener httpListener) {
        super(context, httpListener);
    }

    @Override
    public String baseUrl() {
        return System.getProperty(BASE_URL_PROPERTY, DEFAULT_BASE_URL);
    }

    /**
     * A new mutable map on each call, so subclasses may add to it. The login's cookie and csrf token
     * (the ct0 cookie, sent back as x-csrf-token) are left out while nobody is logged in.
     */
    @Override
    public Map<String, String> requestHeaders() {
        // Starts from CKRequest's headers, and put replaces any base entry with the same name.
        Map<String, String> headers = super.requestHeaders();
        TwitterManager manager = TwitterManager.shared;
        // The cookie and the token are checked separately, so a cookie without a token sends only
        // the cookie.
        if (manager.cookie != null) headers.put("cookie", manager.cookie);
        if (manager.csrfToken != null) {
            // x-twitter-auth-type goes only with the token; when csrfToken is null, neither header
            // is sent.
            headers.put("x-csrf-token", manager.csrfToken);
            headers.put("x-twitter-auth-type", "OAuth2Session");
        }
        // These two headers are sent on every request, logged in or not.
        headers.put("x-twitter-active-user", "yes");
        headers.put("content-type", "application/json");
        return headers;
    }
}
