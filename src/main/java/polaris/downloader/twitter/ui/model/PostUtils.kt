/*
 * Helpers that act on a Post from the UI: copying its text to the clipboard, passing its media to
 * ShareUtils for sharing or reposting, picking which screen opens it, coloring hashtags, and
 * finding saved files in the device MediaStore. Each function keeps no state and takes the Context
 * or manager it needs as an argument, so any screen can call it. The image lookups and the video
 * lookup match a file by display name inside one fixed relative folder and use the first row
 * found. A file saved under another name or folder is therefore treated as absent.
 */
package polaris.downloader.twitter.ui.model

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.ContentUris
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.net.Uri
import android.provider.MediaStore
import android.text.SpannableString
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.util.Log
import android.widget.Toast

import kotlin.Pair

import java.io.InputStream
import java.util.regex.Pattern

import polaris.downloader.twitter.App
import polaris.downloader.twitter.ui.activity.MainActivity
import polaris.downloader.twitter.ui.activity.PostActivity
import polaris.downloader.twitter.ui.activity.ShowGifActivity
import polaris.downloader.twitter.ui.activity.VideoPlayerActivity
import polaris.downloader.twitter.ui.widget.ToastCompat
import polaris.downloader.twitter.util.FileUtils
import polaris.downloader.twitter.util.NetworkUtils
import polaris.downloader.twitter.util.ShareUtils

import twimate.tweetdownloader.savetwittergif.twittervideodownloader.R

object PostUtils {

    /**
     * Does nothing when the post or its content is null or empty. Otherwise it puts the text on
     * the clipboard and shows a long toast through the application instance rather than the
     * calling screen.
     */
    fun copyContent(post: Post?, clipboardManager: ClipboardManager) {
        if (!TextUtils.isEmpty(post?.content)) {
            clipboardManager.setPrimaryClip(ClipData.newPlainText("Label", post?.content))
            ToastCompat.makeText(App.instance, R.string.copy_content_success, Toast.LENGTH_LONG)
                .show()
        }
    }

    /**
     * Shares the file at index in imageFileList. A null post is ignored, but a null list or an
     * index outside the list throws.
     */
    fun share(context: Context, post: Post?, index: Int = 0) {
        post?.let {
            ShareUtils.shareMediaToAll(context,
                it.imageFileList!![index])
        }
    }

    fun share(context: Context, url: String?) {
        ShareUtils.shareMediaToAll(context,
            url)
    }

    /**
     * Picks the file at index, with the same bounds rule as share, and forwards it to the url
     * overload below.
     */
    fun repost(context: Context, post: Post?, index: Int = 0) {
        post?.let {
            repost(context, it, it.imageFileList!![index])
        }
    }

    /**
     * The post's username must be non-null or the !! throws. The content may be null and is passed
     * on as it is.
     */
    fun repost(context: Context, post: Post?, url: String?) {
        post?.let {
            ShareUtils.repostMediaToTwitter(context,
                url,
                it.username!!, it.content)
        }
    }

    fun openInTwitter(context: Context, post: Post?) {
        // Skipped when the url is null or empty, so the !! after this check cannot fail.
        if (!TextUtils.isEmpty(post?.url)) {
            ShareUtils.openInTwitter(context,
                post?.url!!)
        }
    }

    fun openPost(context: Context, post: Post?) {
        post?.let {
            // Only posts with at least one file open anything, and the first file decides which
            // screen is used.
            if (it.imageFileList.isNotEmpty()) {
                var intent: Intent
                // mimeType can be null, and the gif branch checks for that before calling
                // startsWith.
                val mimeType = FileUtils.getMimeType(it.imageFileList!![0])

                // type 2 is a video post
                if (it.type == Post.TYPE_VIDEO) {
                    // The type check runs before the mime check, so a video post opens the player
                    // even if its first file reports a gif type. The player gets the post under
                    // the key "POST", while the other two screens get it under "post".
                    Log.e("tttt", "open post video: "+ it.imageFileList!![0])
                    intent = Intent(context, VideoPlayerActivity::class.java)
                    intent.putExtra("FILE_URL", it.imageFileList!![0])
                    intent.putExtra("POST", it)
                } else if (mimeType != null && mimeType.startsWith("image/gif")) {
                    intent = Intent(context, ShowGifActivity::class.java)
                    intent.putExtra("FILE_URL", it.imageFileList?.get(0))
                    intent.putExtra("post", it)
                } else {
                    Log.e("tttt", "open post now:  " + it.imageFileList.size)
                    intent = Intent(context, PostActivity::class.java)
                    intent.putExtra("post", it)
                }

                context.startActivity(intent)
                // Called on MainActivity.mContext, not on the passed context, with zero for both
                // animations so the new screen appears without a transition.
                MainActivity.mContext.overridePendingTransition(0, 0)
            }
        }
    }

    fun getSpannableText(post: Post?): CharSequence? {
        return getSpannableText(post?.content)
    }

    /**
     * Returns null for null content. Otherwise every run that starts with # and continues up to
     * the next whitespace gets a dark blue span. For "hi #cat dog" the matcher finds 3..7 and
     * colors "#cat". A lone "#" followed by a space is not matched.
     */
    fun getSpannableText(content: String?): CharSequence? {
        content?.let {
            val result = SpannableString(it)
            val matcher = Pattern.compile("#\\S+").matcher(it)
            while (matcher.find()) {
                // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the colored
                // span.
                result.setSpan(ForegroundColorSpan(Color.rgb(14, 63, 104)), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return result
        }
        return null
    }

    fun isSameLink(url: String?, post: Post?): Boolean {
        // True on an exact match, or when url with its query part removed by NetworkUtils equals
        // the post url. With a null post and a null url both sides are null, so the result is
        // true.
        return url == post?.url || NetworkUtils.removeQueryPart(url) == post?.url
    }

    fun getDimensionRatio(w: Int, h: Int): Pair<Int, Int> {
        // Landscape sizes get 16:9, and square or portrait sizes get 1:1. For example, 1920x1080
        // gives (16, 9) and 1080x1350 gives (1, 1).
        return if (h < w) Pair(16, 9) else Pair(1, 1)
    }

    @SuppressLint("Recycle")
    fun loadImageFromGallery(context: Context, filename: String): Bitmap? {
        val contentResolver = context.contentResolver
        val collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME)
        val selection = "${MediaStore.Images.Media.DISPLAY_NAME} = ? AND ${MediaStore.MediaColumns.RELATIVE_PATH} = ?"
        val selectionArgs = arrayOf(filename, "Pictures/")

        Log.e("tttt", "loadImageFromGallery:  " + filename)
        val cursor = contentResolver.query(collection, projection, selection, selectionArgs, null)
        cursor?.use {
            Log.e("tttt", "loadImageFromGallery cursor:  " + cursor.moveToFirst() )
            if (cursor.moveToFirst()) {
                val idColumn = cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
                val id = cursor.getLong(idColumn)
                // The content URI is built from the row id, which is the form openInputStream
                // expects.
                val imageUri = ContentUris.withAppendedId(collection, id)
                Log.e("tttt", "loadImageFromGallery imageUri:  " + imageUri)
                val inputStream: InputStream? = contentResolver.openInputStream(imageUri)
                inputStream?.use {
                    // Returning inside use closes both the stream and the cursor.
                    return BitmapFactory.decodeStream(it)
                }
            }
        }
        return null
    }

    @SuppressLint("Recycle")
    fun loadImageUri(context: Context, filename: String): Uri? {
        val contentResolver = context.contentResolver
        val collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
        val projection = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME)
        val selection = "${MediaStore.Images.Media.DISPLAY_NAME} = ? AND ${MediaStore.MediaColumns.RELATIVE_PATH} = ?"
        val selectionArgs = arrayOf(filename, "Pictures/")

        contentResolver.query(collection, projection, selection, selectionArgs, null)?.use {
            if (it.moveToFirst()) {
                val idColumn = it.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
                val id = it.getLong(idColumn)
                val imageUri = ContentUris.withAppendedId(collection, id)
                return imageUri
            }
        }
        return null
    }

    // Hàm kiểm tra sự tồn tại của ảnh trong bộ nhớ
    @SuppressLint("Recycle")
    fun isImageExists(context: Context, filename: String?): Boolean {
        // A null filename skips the query and gives false.
        filename?.let {
            val contentResolver = context.contentResolver
            val collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI
            val projection = arrayOf(MediaStore.Images.Media._ID, MediaStore.Images.Media.DISPLAY_NAME)
            val selection = "${MediaStore.Images.Media.DISPLAY_NAME} = ? AND ${MediaStore.MediaColumns.RELATIVE_PATH} = ?"
            val selectionArgs = arrayOf(filename, "Pictures/")

            contentResolver.query(collection, projection, selection, selectionArgs, null)?.use {
                if (it.moveToFirst()) {
                    val idColumn = it.getColumnIndexOrThrow(MediaStore.Images.Media._ID)
                    val id = it.getLong(idColumn)
                    val imageUri = ContentUris.withAppendedId(collection, id)
                    return imageUri != null  // Trả về true nếu Uri không null
                }
            }
        }
        return false  // Trả về false nếu ảnh không tồn tại
    }

    /**
     * Searches the video collection under "Movies/" instead of "Pictures/", returning the first
     * match's content URI or null.
     */
    fun getVideoFromGalleryUri(context: Context, filename: String): Uri? {
        val contentResolver = context.contentResolver
        val projection = arrayOf(MediaStore.Video.Media._ID, MediaStore.Video.Media.DISPLAY_NAME)
        val collection = MediaStore.Video.Media.EXTERNAL_CONTENT_URI
        val selection = "${MediaStore.Video.Media.DISPLAY_NAME} = ? AND ${MediaStore.MediaColumns.RELATIVE_PATH} = ?"
        val selectionArgs = arrayOf(filename, "Movies/") // Thư mục mặc định của video

        contentResolver.query(collection, projection, selection, selectionArgs, null)?.use {
            if (it.moveToFirst()) {
                val idColumn = it.getColumnIndexOrThrow(MediaStore.Video.Media._ID)
                val id = it.getLong(idColumn)
                val videoUri = ContentUris.withAppendedId(collection, id)
                return videoUri
            }
        }
        return null
    }

}
