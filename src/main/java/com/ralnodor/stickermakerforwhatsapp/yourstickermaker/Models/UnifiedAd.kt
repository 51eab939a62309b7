package com.ralnodor.stickermakerforwhatsapp.yourstickermaker.Models

import com.google.android.gms.ads.formats.UnifiedNativeAd

/** An ad slot in the pack list; the ad arrives later through StickerPackListAdapter.updateItem. */
class UnifiedAd {
    var viewtype: String = ""
    var ad: UnifiedNativeAd? = null
}
