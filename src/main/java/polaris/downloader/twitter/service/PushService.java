/*
 * Declares an empty class with no fields, methods or behaviour.
 */
package polaris.downloader.twitter.service;

public class PushService {
}
