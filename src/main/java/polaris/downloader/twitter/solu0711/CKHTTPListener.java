/*
 * Receives a finished CKRequest on the main thread.
 */
package polaris.downloader.twitter.solu0711;

public interface CKHTTPListener {
    void run(CKRequest request);
}
