/*
 * Room data-access interface for the post table. Reads come back as RxJava Flowable or Single, and
 * writes come back as a Single carrying a row id or a count. The Flowable queries list rows newest
 * time first and emit again whenever the table changes.
 */
package polaris.downloader.twitter.database

import androidx.room.Dao
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Update
import io.reactivex.Flowable
import io.reactivex.Single

@Dao
interface PostDao {

  @get:Query("select * from post order by time desc")
  val all: Flowable<List<PostEntity>>

  @Query("select * from post where status = 1 order by time desc")
  fun loadAllFinished(): Flowable<List<PostEntity>>

  @Query("select * from post where id = :id")
  fun findById(id: Long): Single<PostEntity>

  /**
   * Blocking call that returns null when no row has this id.
   */
  @Query("select * from post where id = :id")
  fun findByIdSync(id: Long): PostEntity?

  @Insert
  fun insert(post: PostEntity): Single<Long>

  @Insert(onConflict = OnConflictStrategy.REPLACE)
  fun insertOrReplace(post: PostEntity): Single<Long>

  @Update
  fun update(post: PostEntity): Single<Int>

  @Delete
  fun delete(post: PostEntity): Single<Int>

}
