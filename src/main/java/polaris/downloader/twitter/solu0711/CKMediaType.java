/*
 * Content types for CKRequest bodies: Form gives URL-encoded pairs, while any other type sends
 * JSON text.
 */
package polaris.downloader.twitter.solu0711;

import okhttp3.MediaType;

public class CKMediaType {
    public final static MediaType Json = MediaType.get("application/json");
    public final static MediaType Form = MediaType.get("application/x-www-form-urlencoded");
}
