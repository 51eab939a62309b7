/*
 * Shared helpers for the Robolectric tests: they write gradient PNGs, save packs as the app does,
 * and start the pack list activity.
 */
package com.ralnodor.stickermakerforwhatsapp.yourstickermaker

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.Utils.DataArchiver
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.Utils.StickerBook
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.WhatsAppLicensedCode.StickerPack
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.WhatsAppLicensedCode.StickerPackListActivity
import java.io.File
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment

/**
 * A getter, so each use fetches the application of the test now running.
 */
val app get() = RuntimeEnvironment.getApplication()

/** A PNG file with a colour gradient, as a file Uri. */
fun pngUri(name: String, width: Int = 40, height: Int = 30): Uri {
    // Pixel index it gives x = it % width and y = it / width; with the default 40x30, red runs 0
    // to 234 and green 0 to 232.
    val pixels = IntArray(width * height) { Color.rgb(it % width * 6, it / width * 8, 120) }
    val file = File(app.cacheDir, "$name.png")
    file.outputStream().use { Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    return Uri.fromFile(file)
}

/** A pack with a tray icon and the given number of sticker files, saved in the book as the app saves it. */
fun savedPack(name: String, stickers: Int): StickerPack {
    val pack = StickerPack("id-$name", name, "by $name", pngUri("tray"), "", "", "", "", "", app)
    for (i in 1..stickers) {
        // copyTo fails if the target already exists, since it does not overwrite by default.
        File(pngUri("s$i").path!!).copyTo(pack.file(app, "s$i.png"))
        pack.stickers.add("s$i.png")
    }
    StickerBook.addStickerPackExisting(pack)
    DataArchiver.writeStickerBookJSON(StickerBook.getAllStickerPacks(), app)
    return pack
}

/**
 * Defaults to the manifest's launcher intent; tests pass others, such as a shared zip.
 */
fun startList(intent: Intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!) =
    Robolectric.buildActivity(StickerPackListActivity::class.java, intent).setup()
