/*
 * Stores every pack's fields and sticker file names as one JSON array, replacing the whole file on
 * each write, and rebuilds StickerPack objects from it. Packs are rebuilt with a null tray image
 * Uri, so reading never decodes or writes images. The zip import runs in a fixed order: extract
 * into a fresh cache folder, parse the JSON entry into a pack, copy the files into that pack's
 * folder, add the pack to StickerBook, then rewrite the whole book.
 */
package com.ralnodor.stickermakerforwhatsapp.yourstickermaker.Utils

import android.content.Context
import android.net.Uri
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.WhatsAppLicensedCode.StickerPack
import java.io.File
import java.util.zip.ZipInputStream
import org.json.JSONArray
import org.json.JSONObject

/** Keeps the sticker book as JSON in the app's files folder, and imports a pack from a zip. */
object DataArchiver {
    /**
     * The book is kept in the app's private files folder under this name.
     */
    private const val BOOK_FILE = "sticker_book.json"

    fun writeStickerBookJSON(packs: List<StickerPack>, context: Context) {
        val array = JSONArray()
        for (pack in packs) {
            array.put(JSONObject().put("identifier", pack.identifier).put("name", pack.name)
                .put("publisher", pack.publisher).put("tray_image_file", pack.trayImageFile)
                .put("android_play_store_link", pack.androidPlayStoreLink).put("publisher_email", pack.publisherEmail)
                .put("publisher_website", pack.publisherWebsite).put("privacy_policy_website", pack.privacyPolicyWebsite)
                .put("license_agreement_website", pack.licenseAgreementWebsite).put("stickers", JSONArray(pack.stickers)))
        }
        // Writes the whole array at once, so the file always holds exactly the list passed in.
        File(context.filesDir, BOOK_FILE).writeText(array.toString())
    }

    fun readStickerBookJSON(context: Context): List<StickerPack> {
        val file = File(context.filesDir, BOOK_FILE)
        // On first run there is no file yet, which gives an empty book instead of an error.
        if (!file.exists()) return emptyList()
        val array = JSONArray(file.readText())
        return (0 until array.length()).map { readPack(array.getJSONObject(it), context) }
    }

    /**
     * getString throws JSONException if identifier, name or publisher is missing. optString turns
     * the other missing fields into empty strings. The tray file name comes from StickerPack
     * itself.
     */
    private fun readPack(json: JSONObject, context: Context): StickerPack {
        val pack = StickerPack(
            json.getString("identifier"), json.getString("name"), json.getString("publisher"), null,
            json.optString("android_play_store_link"), json.optString("publisher_email"),
            json.optString("publisher_website"), json.optString("privacy_policy_website"),
            json.optString("license_agreement_website"), context
        )
        val stickers = json.getJSONArray("stickers")
        for (i in 0 until stickers.length()) pack.stickers.add(stickers.getString(i))
        return pack
    }

    /** The zip holds one pack's JSON, as writeStickerBookJSON writes a pack, and the files it names. */
    fun importZipFileToStickerPack(uri: Uri, context: Context) {
        val dir = File(context.cacheDir, "import")
        // Clears any earlier import, so only this zip's files are copied into the pack.
        dir.deleteRecursively()
        dir.mkdirs()
        var json: JSONObject? = null
        ZipInputStream(context.contentResolver.openInputStream(uri)).use { zip ->
            while (true) {
                val entry = zip.nextEntry ?: break
                // Only the last path segment is kept, so files in zip subfolders land flat in one
                // folder; two entries with the same name end up as one file, the later one.
                val name = File(entry.name).name
                if (entry.isDirectory) continue
                // If the zip holds several .json entries, the last one read wins.
                if (name.endsWith(".json")) json = JSONObject(String(zip.readBytes()))
                else File(dir, name).outputStream().use { zip.copyTo(it) }
            }
        }
        // A zip with no JSON entry returns here, leaving the extracted files in the cache and the
        // book untouched.
        val pack = readPack(json ?: return, context)
        // Overwrites files of the same name already in the pack's folder.
        dir.copyRecursively(File(context.filesDir, pack.identifier), true)
        StickerBook.addStickerPackExisting(pack)
        // Saves the book with the new pack so it is there on the next StickerBook.init.
        writeStickerBookJSON(StickerBook.getAllStickerPacks(), context)
    }
}
