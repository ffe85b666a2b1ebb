/*
 * Declares an empty class with no members or constructor parameters.
 */
package polaris.downloader.twitter

class NoEtagConnection
