/*
 * Source-retained qualifier that tells apart the DiskScheduler binding of a shared type.
 */
package polaris.downloader.twitter.di

import javax.inject.Qualifier

@Qualifier @Retention(AnnotationRetention.SOURCE) annotation class DiskScheduler
