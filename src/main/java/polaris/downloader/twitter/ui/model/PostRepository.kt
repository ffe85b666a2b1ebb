package polaris.downloader.twitter.ui.model

import io.reactivex.Flowable
import io.reactivex.Single

/**
 * Repository allowing for management of the stored [Post]s.
 */
interface PostRepository {
    /**
     * Return a [Flowable] of all stored posts.
     *
     * @return A [Flowable] of all stored posts.
     */
    fun getAll(): Flowable<List<Post>>

    /**
     * Emits the list again each time the stored posts change.
     */
    fun loadAllFinished(): Flowable<List<Post>>

    /**
     * Return a [Single] of the [Post] at the specific `id`.
     *
     * @param id The post id.
     * @return A [Single] for the [Post].
     */
    fun findById(id: Long): Single<Post>

    /**
     * Blocks the calling thread. Returns null when no post has this id.
     */
    fun findByIdSync(id: Long): Post?

    /**
     * Insert the specified [Post].
     *
     * @param post The [Post] to insert.
     * @return A [Single] for the inserted [Post]'s ID.
     */
    fun insert(post: Post): Single<Long>

    fun update(post: Post): Single<Int>

    fun insertOrReplace(post: Post): Single<Long>
    /**
     * Delete the specified [Post].
     *
     * @param post The [Post] to remove.
     * @return A [Single] for the number of [Post]s removed.
     */
    fun delete(post: Post): Single<Int>

    /**
     * Finished posts, newest first, that still have at least one saved file. The file list of each
     * post is cut down to the files that still exist.
     */
    fun loadAllUpdateFinished(): Flowable<List<Post>>
}
