/*
 * Room database holding only the post table, at schema version 1, and exposing PostDao.
 */
package polaris.downloader.twitter.database

import androidx.room.Database
import androidx.room.RoomDatabase

@Database(entities = arrayOf(PostEntity::class), version = 1, exportSchema = false)
abstract class PostDatabase : RoomDatabase() {
  abstract fun postDao(): PostDao
}
