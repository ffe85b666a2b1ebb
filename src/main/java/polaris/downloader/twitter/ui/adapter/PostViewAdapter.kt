/*
 * Supplies ViewPager pages for one post, one PhotoView per entry of imageFileList. instantiateItem
 * returns the view itself as the page key, which isViewFromObject compares by equality and
 * destroyItem removes from the container.
 */
package polaris.downloader.twitter.ui.adapter

import android.content.Context
import android.os.Build
import android.util.Log
import android.view.View
import android.view.ViewGroup

import androidx.viewpager.widget.PagerAdapter

import com.bumptech.glide.Glide
import com.github.chrisbanes.photoview.PhotoView

import polaris.downloader.twitter.App
import polaris.downloader.twitter.constant.Constants
import polaris.downloader.twitter.ui.model.Post
import polaris.downloader.twitter.ui.model.PostUtils
import polaris.downloader.twitter.util.FileUtils

class PostViewAdapter(val post: Post, val context: Context) :
    PagerAdapter() {

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val path = post.imageFileList[position]
        // This guess may be replaced below; only a type starting with "video" matters, as it turns
        // zoom off.
        var mimeType = FileUtils.getMimeType(path)
        // && binds tighter than ||, so this is (SDK above TIRAMISU and under ONE_HOUR, one hour,
        // since firstTime) or useUri. In that case the type is taken from whether the path
        // contains "mp4".
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.TIRAMISU && System.currentTimeMillis() - App.instance.userPreferences.firstTime < Constants.ONE_HOUR || App.instance.userPreferences.useUri) {
            // Example: ".../clip.mp4" gives "video", while ".../pic.jpg" gives "image".
            mimeType = if (path.contains("mp4")) {
                "video"
            } else {
                "image"
            }
        }
        val photoView = PhotoView(context)
        // A bitmap from the gallery is preferred; when it is null, Glide loads the path directly.
        val bitmap = PostUtils.loadImageFromGallery(context, path)
        Log.e("tttt", "PostView load bitmap: $bitmap     $path")
        if (bitmap == null) {
            Glide.with(context).load(path).into(photoView)
        } else {
            Glide.with(context).load(bitmap).into(photoView)
        }
        container.addView(photoView)
        // A null type leaves the page zoomable.
        if (mimeType != null && mimeType.startsWith("video")) {
            photoView.setZoomable(false)
        }
        return photoView
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        container.removeView(obj as PhotoView)
    }

    override fun isViewFromObject(view: View, obj: Any): Boolean {
        return view == obj
    }

    override fun getCount(): Int {
        // Pages are counted from the same list instantiateItem indexes, so positions stay in
        // range.
        return post.imageFileList.size
    }
}
