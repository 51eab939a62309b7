package com.ralnodor.stickermakerforwhatsapp.yourstickermaker.WhatsAppLicensedCode

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.Utils.ImageManipulation
import java.io.File

/**
 * A pack of stickers. Its tray icon and sticker files live in the app's files folder under the
 * pack's identifier; a new pack copies its picked tray image there as a 96x96 PNG.
 */
class StickerPack(
    val identifier: String,
    val name: String,
    val publisher: String,
    trayImage: Uri?,
    val androidPlayStoreLink: String,
    val publisherEmail: String,
    val publisherWebsite: String,
    val privacyPolicyWebsite: String,
    val licenseAgreementWebsite: String,
    context: Context
) {
    val trayImageFile = "tray.png"
    val stickers = ArrayList<String>()
    var isWhitelisted = false

    init {
        if (trayImage != null) {
            ImageManipulation.saveScaled(context, trayImage, file(context, trayImageFile), 96, Bitmap.CompressFormat.PNG)
        }
    }

    fun setIsWhitelisted(whitelisted: Boolean) {
        isWhitelisted = whitelisted
    }

    fun file(context: Context, fileName: String) = File(File(context.filesDir, identifier), fileName)
}
