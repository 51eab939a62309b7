/*
 * addThumb collects SketchFilterItems. processThumbs then replaces each item's image in place with
 * an 80dp square sketch of its type and progress, and returns a new list holding the same items.
 * Because images are replaced in place, processing again without clearThumbs sketches images that
 * are already sketches.
 */
package com.ralnodor.stickermakerforwhatsapp.yourstickermaker.Utils

import android.content.Context
import android.graphics.Bitmap
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.SketchFilter.SketchImage

/** Keeps the sketch thumbnails as ThumbnailsManager keeps the photo filter ones. */
object MyThumnailsManager {
    private val thumbs = ArrayList<SketchFilterItem>()

    fun addThumb(item: SketchFilterItem) {
        thumbs.add(item)
    }

    fun clearThumbs() {
        thumbs.clear()
    }

    fun processThumbs(context: Context): ArrayList<Any> {
        // 80dp in pixels; for example, density 2.0 gives 160.
        val size = (80 * context.resources.displayMetrics.density).toInt()
        for (item in thumbs) {
            // Each item needs an image before processing, or the !! throws. The image is scaled
            // without filtering before the sketch runs.
            val small = Bitmap.createScaledBitmap(item.image!!, size, size, false)
            item.image = SketchImage.Builder(context, small).build().getImageAs(item.filter_type, item.progress)
        }
        return ArrayList(thumbs)
    }
}
