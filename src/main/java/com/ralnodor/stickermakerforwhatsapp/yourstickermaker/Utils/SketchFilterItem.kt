package com.ralnodor.stickermakerforwhatsapp.yourstickermaker.Utils

import android.graphics.Bitmap

/** A sketch thumbnail: its image, its SketchImage type and the strength it is drawn with. */
class SketchFilterItem {
    var image: Bitmap? = null
    var filter_type = 0
    var progress = 96
}
