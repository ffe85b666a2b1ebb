/*
 * HTTP methods a CKRequest can use; only POST sends a body.
 */
package polaris.downloader.twitter.solu0711;

public enum CKHTTPMethod {
    GET,
    POST
}
