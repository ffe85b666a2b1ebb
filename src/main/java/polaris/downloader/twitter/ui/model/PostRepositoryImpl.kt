/*
 * Implements PostRepository on a Room database. Most calls forward to the post DAO, wrapping each
 * Post in a PostEntity on the way in and mapping entities back through toPost on the way out.
 * loadAllUpdateFinished instead runs its own query, which RxRoom re-runs whenever the post table
 * changes. Before each emission it removes from every finished post the saved files that can no
 * longer be found, and it skips posts left with none.
 */
package polaris.downloader.twitter.ui.model

import android.app.Application
import android.os.Build
import android.util.Log

import androidx.room.Room
import androidx.room.RoomSQLiteQuery
import androidx.room.RxRoom
import androidx.room.util.CursorUtil
import androidx.room.util.DBUtil

import io.reactivex.Flowable
import io.reactivex.Single

import java.io.File
import java.util.concurrent.Callable

import javax.inject.Inject
import javax.inject.Singleton

import polaris.downloader.twitter.App
import polaris.downloader.twitter.constant.Constants
import polaris.downloader.twitter.database.PostDatabase
import polaris.downloader.twitter.database.PostEntity
import polaris.downloader.twitter.util.Base64Utils

/**
 * Room-backed repository for [Post]s.
 */
@Singleton
class PostRepositoryImpl @Inject constructor(
    val app: Application
) : PostRepository {

    /**
     * Built once per instance, so with singleton scope every method below shares the same
     * database.
     */
    private val postDatabase = Room.databaseBuilder(app, PostDatabase::class.java, Constants.POST_DATABASE_NAME).build()

    /**
     * Each emitted entity list is converted element by element with toPost, keeping the order the
     * DAO returns.
     */
    override fun getAll(): Flowable<List<Post>> = postDatabase.postDao().all.map {
        it.map { e -> e.toPost() }
    }

    override fun loadAllFinished(): Flowable<List<Post>> = postDatabase.postDao().loadAllFinished().map {
        it.map { e -> e.toPost()}
    }

    override fun findById(id: Long): Single<Post> = postDatabase.postDao().findById(id).map {
        it.toPost()
    }

    /**
     * Blocking variant that runs on the calling thread. It yields null when the DAO finds no row,
     * because ?. then skips toPost.
     */
    override fun findByIdSync(id: Long): Post? = postDatabase.postDao().findByIdSync(id)?.toPost()

    /**
     * The Single emits the row id that the DAO returns for the new PostEntity.
     */
    override fun insert(post: Post): Single<Long> {
        return postDatabase.postDao().insert(PostEntity(post))
    }

    override fun update(post: Post): Single<Int> {
        return postDatabase.postDao().update(PostEntity(post))
    }

    override fun insertOrReplace(post: Post): Single<Long> = postDatabase.postDao().insertOrReplace(PostEntity(post))

    override fun delete(post: Post): Single<Int> {
        return postDatabase.postDao().delete(PostEntity(post))
    }

    override fun loadAllUpdateFinished(): Flowable<List<Post>> {
        return loadAllUpdateFinishedEntities().map {
            it.map { e->e.toPost()}
        }
    }

    /**
     * Reads finished posts newest first and keeps only those with at least one saved file still
     * present.
     */
    private fun loadAllUpdateFinishedEntities(): Flowable<List<PostEntity>> {
        // Status 3 is Post.STATUS_FINISH, and time DESC puts the most recent posts first.
        val _sql = "SELECT * FROM post WHERE status is 3 ORDER BY time DESC"
        // The query has no bind arguments, hence zero. The pooled statement is reused by every run
        // of the Flowable until it is released.
        val _statement = RoomSQLiteQuery.acquire(_sql, 0)
        // Observing the post table makes RxRoom call the Callable again and emit a fresh list
        // after each change to that table. The false flag leaves the query outside a transaction.
        return RxRoom.createFlowable(postDatabase, false, arrayOf("post"), object : Callable<List<PostEntity>> {
            // Returns the pooled statement only once the Callable is garbage-collected, because
            // the Flowable may run it many times.
            protected fun finalize() {
                _statement.release()
            }

            @Throws(Exception::class)
            override fun call(): List<PostEntity> {
                val _cursor = DBUtil.query(postDatabase, _statement, false)
                return try {
                    // Column indices are resolved on every run and throw if a column is missing.
                    // The catch below turns that into an empty list.
                    val _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id")
                    val _cursorIndexOfUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "url")
                    val _cursorIndexOfUsername = CursorUtil.getColumnIndexOrThrow(_cursor, "username")
                    val _cursorIndexOfProfilePic = CursorUtil.getColumnIndexOrThrow(_cursor, "profile_pic")
                    val _cursorIndexOfTime = CursorUtil.getColumnIndexOrThrow(_cursor, "time")
                    val _cursorIndexOfStatus = CursorUtil.getColumnIndexOrThrow(_cursor, "status")
                    val _cursorIndexOfDisplayUrl = CursorUtil.getColumnIndexOrThrow(_cursor, "display_url")
                    val _cursorIndexOfContent = CursorUtil.getColumnIndexOrThrow(_cursor, "content")
                    val _cursorIndexOfWidth = CursorUtil.getColumnIndexOrThrow(_cursor, "width")
                    val _cursorIndexOfHeight = CursorUtil.getColumnIndexOrThrow(_cursor, "height")
                    val _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type")
                    val _cursorIndexOfImageList = CursorUtil.getColumnIndexOrThrow(_cursor, "image_list")
                    val _cursorIndexOfDisplayFile = CursorUtil.getColumnIndexOrThrow(_cursor, "display_file")
                    val _cursorIndexOfImageFileList = CursorUtil.getColumnIndexOrThrow(_cursor, "image_file_list")
                    // The row count is an upper bound for the capacity, since rows with no
                    // surviving files are skipped.
                    val _result = ArrayList<PostEntity>(_cursor.count)
                    Log.e("tttt", "loadAllUpdateFinished2 load cursor: "+(_cursor.count > 0))
                    while (_cursor.moveToNext()) {
                        val _item = PostEntity()
                        Log.e("tttt", " -update111111")
                        _item.id = _cursor.getLong(_cursorIndexOfId)
                        _item.url = _cursor.getString(_cursorIndexOfUrl)
                        _item.username = _cursor.getString(_cursorIndexOfUsername)
                        _item.profilePic = _cursor.getString(_cursorIndexOfProfilePic)
                        _item.time = _cursor.getLong(_cursorIndexOfTime)
                        _item.status = _cursor.getInt(_cursorIndexOfStatus)
                        _item.displayUrl = _cursor.getString(_cursorIndexOfDisplayUrl)
                        _item.content = _cursor.getString(_cursorIndexOfContent)
                        _item.width = _cursor.getInt(_cursorIndexOfWidth)
                        _item.height = _cursor.getInt(_cursorIndexOfHeight)
                        _item.type = _cursor.getInt(_cursorIndexOfType)
                        _item.imageList = _cursor.getString(_cursorIndexOfImageList)
                        _item.displayFile = _cursor.getString(_cursorIndexOfDisplayFile)
                        _item.imageFileList = _cursor.getString(_cursorIndexOfImageFileList)
                        Log.e("tttt","16161616    ---"+Base64Utils.decodeList(_item.imageFileList)+"---"+Base64Utils.decodeList(_item.imageList))

                        // set when at least one saved file of the post still exists
                        var hasExistingFile = false



                        // imageFileList is stored Base64-encoded. It is decoded into entries,
                        // either file paths or gallery URIs, and only those still present are
                        // kept.
                        val existingFiles = Base64Utils.decodeList(_item.imageFileList).filter {

                            // && binds tighter than ||, so gallery lookups are used when useUri is
                            // set, or on SDK above 33 within Constants.ONE_HOUR of
                            // userPreferences.firstTime. For example, SDK 34 two hours after
                            // firstTime with useUri false falls back to File.exists.
                            if(Build.VERSION.SDK_INT>33 && System.currentTimeMillis() - App.instance.userPreferences.firstTime < Constants.ONE_HOUR  || App.instance.userPreferences.useUri) {

                                Log.e("tttt"," Uri is Exist: :  "+PostUtils.isImageExists(App.instance,it) +"  "+(PostUtils.getVideoFromGalleryUri(App.instance,it)!=null))
                                // An entry counts if it resolves as a stored image or, failing
                                // that, as a gallery video.
                                PostUtils.isImageExists(App.instance,it) || (PostUtils.getVideoFromGalleryUri(App.instance,it)!=null)
                            }else{
                                Log.e("tttt"," File is Exist: :  "+(File(it).exists()))
                                File(it).exists()
                            }

                            }
                        hasExistingFile = existingFiles.isNotEmpty()

                        Log.e("tttt"," entuty Add:  "+hasExistingFile)
                        // Posts whose files are all gone are left out of the result, but their
                        // rows stay in the table.
                        if(hasExistingFile)
                        {
                            // Only the returned entity gets the re-encoded surviving entries. The
                            // stored row keeps its original list.
                            _item.imageFileList = Base64Utils.encodeList(existingFiles)
                            _result.add(_item)
                        }
                    }

                     _result
                } catch (e :Exception){
                    // Any failure while reading rows, including a missing column, reaches
                    // subscribers as an empty list rather than as an error.
                    Log.e("tttt","loadAllUpdateFinished2 erro11r: "+e)

                     listOf<PostEntity>()
                }finally {
                    Log.e("tttt","loadAllUpdateFinished2 finally")
                    // Runs on success and on failure, after the result list is built, so the
                    // cursor is closed on every path.
                    _cursor.close()
                }
            }
        })
    }
}
