/*
 * Gets a guest token by POSTing to the guest activation path on the API host, then keeps the
 * returned token in a public field.
 */
package polaris.downloader.twitter.solu0711.api;

import android.content.Context;

import polaris.downloader.twitter.solu0711.CKHTTPListener;
import polaris.downloader.twitter.solu0711.CKHTTPMethod;

public class ActivateApi extends TwitterApi {

    /**
     * Stays null until a successful response with a guest_token key arrives, so read it only after
     * onSucceed has run.
     */
    public String guestToken;

    public ActivateApi(Context context, CKHTTPListener httpListener) {
        super(context, httpListener);
    }

    @Override
    public String apiUrl() {
        return "1.1/guest/activate.json";
    }

    @Override
    public CKHTTPMethod requestMethod() {
        return CKHTTPMethod.POST;
    }

    @Override
    public void onSucceed() throws Exception {
        super.onSucceed();
        if (getResponseJson() != null) {
            if (getResponseJson().has("guest_token")) {
                guestToken = getResponseJson().getString("guest_token");
            }

        }
    }

    @Override
    public String baseUrl() {
        return "https://api.twitter.com/";
    }
}
