package polaris.downloader.twitter.database

import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import polaris.downloader.twitter.ui.model.Post
import polaris.downloader.twitter.util.Base64Utils

/**
 * Entity class for database storage.
 */
@Entity(tableName = "post", indices = [(Index(value = ["id"], unique = true))])
data class PostEntity(
    @PrimaryKey(autoGenerate = true) var id: Long = 0,
    var url: String = "",
    var username: String? = "",
    var profilePic: String? = "",
    var time: Long = 0,
    var status: Int = 0,
    var displayUrl: String? = "",
    var content: String? = "",
    var width: Int = 1,
    var height: Int = 1,

    var type: Int = 0,
    var imageList: String? = "",
    var displayFile: String? = "",
    var imageFileList: String? = ""
) {

    // url is the only non-null text column, so a null from encode becomes an empty string; the
    // other encoded fields may stay null.
    constructor(post: Post) : this(
        post.id,
        Base64Utils.encode(post.url) ?: "",
        Base64Utils.encode(post.username),
        Base64Utils.encode(post.profilePic),

        post.time,
        post.status,
        Base64Utils.encode(post.displayUrl),
        Base64Utils.encode(post.content),

        post.width,
        post.height,
        post.type,
        Base64Utils.encodeList(post.imageList),
        Base64Utils.encode(post.displayFile),
        Base64Utils.encodeList(post.imageFileList)

    )

    // Returns a new Post on each call and turns each decoded list into a MutableList with
    // toMutableList.
    fun toPost(): Post {
        val post = Post()
        post.id = id
        post.url = Base64Utils.decode(url)
        post.username = Base64Utils.decode(username)
        post.profilePic =  Base64Utils.decode(profilePic)

        post.time = time
        post.status = status
        post.displayUrl = Base64Utils.decode(displayUrl)
        post.content = Base64Utils.decode(content)

        post.width = width
        post.height = height
        post.type = type
        post.imageList = Base64Utils.decodeList(imageList).toMutableList()
        post.displayFile = Base64Utils.decode(displayFile)
        post.imageFileList = Base64Utils.decodeList(imageFileList).toMutableList()
        return post
    }
}
