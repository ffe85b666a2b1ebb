/*
 * Dagger module that binds the PostRepository interface to PostRepositoryImpl for every injection
 * request.
 */
package polaris.downloader.twitter.di

import dagger.Binds
import dagger.Module

import polaris.downloader.twitter.ui.model.PostRepository
import polaris.downloader.twitter.ui.model.PostRepositoryImpl

@Module
abstract class AppBindsModule {
  @Binds abstract fun providePostModel(source: PostRepositoryImpl): PostRepository
}
