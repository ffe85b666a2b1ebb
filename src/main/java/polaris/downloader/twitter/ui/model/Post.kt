/*
 * Holds one post's metadata, display details and lists of saved files, along with integer codes
 * for its download status and media type. It converts itself to and from an Android Parcel. The
 * Parcel constructor must read fields in exactly the order that writeToParcel writes them, or
 * every later value comes out wrong.
 */
package polaris.downloader.twitter.ui.model

import android.os.Parcel
import android.os.Parcelable

class Post() : Parcelable {

    companion object {
        /**
         * Status codes: 0, 1 and 3 track progress, and 10 through 18 record why a post stopped.
         * The repository's finished query selects rows whose status is 3.
         */
        const val STATUS_INIT = 0 //init post
        const val STATUS_DOWNLOADING = 1
        const val STATUS_FINISH = 3

        /**
         * Media type codes stored in type. The values skip 3 and 4, so compare against these
         * constants rather than testing ranges.
         */
        const val TYPE_IMAGE = 0
        const val TYPE_MULTIPLE_IMAGE = 1
        const val TYPE_VIDEO = 2
        const val TYPE_GIF = 5

        const val STATUS_ERROR_NETWORK_ERROR = 10
        const val STATUS_ERROR_TOPIC_NOT_EXIST = 11
        const val STATUS_ERROR_DOWNLOAD_ERROR = 12
        const val STATUS_ERROR_ELEMENTS_MISSING = 13
        const val STATUS_USER_CANCEL = 14
        const val STATUS_ERROR_TIMEOUT = 15
        const val STATUS_ERROR_PARSE = 16
        const val STATUS_CONNECTION_ERROR = 17
        const val STATUS_PAGE_NOT_EXIST = 18
        @JvmField
        val CREATOR = object : Parcelable.Creator<Post> {
            override fun createFromParcel(parcel: Parcel): Post {
                return Post(parcel)
            }

            override fun newArray(size: Int): Array<Post?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Reads values in the same sequence that writeToParcel emits them. A new field must go at the
     * same position in both methods. videoStreams is not part of the sequence, so a rebuilt Post
     * keeps the empty default.
     */
    constructor(parcel: Parcel) : this() {
        id = parcel.readLong()
        url = parcel.readString()
        username = parcel.readString()
        profilePic = parcel.readString()
        status = parcel.readInt()
        time = parcel.readLong()
        width = parcel.readInt()
        height = parcel.readInt()
        type = parcel.readInt()
        displayUrl = parcel.readString()
        content = parcel.readString()
        // writeList stored the strings as a list, and readArrayList returns it as an ArrayList.
        // The cast only asserts that the elements are strings.
        imageList = parcel.readArrayList(String::class.java.classLoader) as MutableList<String>
        displayFile = parcel.readString()
        imageFileList = parcel.readArrayList(String::class.java.classLoader) as MutableList<String>
        gifFileList = parcel.readArrayList(String::class.java.classLoader) as MutableList<String>
        isGif = parcel.readString()
    }

    var id: Long = 0
    var url: String? = null
    var username:String? = null
    var profilePic:String? = null
    var status: Int = 0
    /**
     * Defaults to the creation moment in milliseconds since the epoch. The Parcel constructor
     * overwrites it.
     */
    var time: Long = System.currentTimeMillis()
    var width: Int = 1 //default value one
    var height: Int = 1 //default value one
    var type: Int = 0
    var displayUrl:String? = null
    var content:String? = null
    var imageList: MutableList<String> = arrayListOf()
    var imageFileList: MutableList<String> = arrayListOf()
    var gifFileList: MutableList<String> = arrayListOf()
    var videoStreams: MutableList<VideoStream> = arrayListOf()
    var displayFile: String? = null
    var isGif: String? = null

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeLong(id)
        parcel.writeString(url)
        parcel.writeString(username)
        parcel.writeString(profilePic)
        parcel.writeInt(status)
        parcel.writeLong(time)
        parcel.writeInt(width)
        parcel.writeInt(height)
        parcel.writeInt(type)
        parcel.writeString(displayUrl)
        parcel.writeString(content)
        parcel.writeList(imageList)
        parcel.writeString(displayFile)
        parcel.writeList(imageFileList)
        parcel.writeList(gifFileList)
        parcel.writeString(isGif)
    }

    /**
     * Nothing written here is a file descriptor, so no content flags are set.
     */
    override fun describeContents(): Int {
        return 0
    }
}
