/*
 * Receives taps from ThumbnailsAdapter: a photo filter tap gives its Filter, a sketch tap the
 * whole SketchFilterItem.
 */
package com.ralnodor.stickermakerforwhatsapp.yourstickermaker.Callbacks

import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.Utils.SketchFilterItem
import com.zomato.photofilters.imageprocessors.Filter

interface ThumbnailCallback {
    fun onThumbnailClick(filter: Filter)

    fun onSketchFilterClick(filter: SketchFilterItem)
}
