package com.ralnodor.stickermakerforwhatsapp.yourstickermaker.WhatsAppLicensedCode

import android.content.ContentProvider
import android.content.ContentValues
import android.content.UriMatcher
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.database.MatrixCursor
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.Utils.StickerBook

/** Answers WhatsApp's queries for the packs of StickerBook, their stickers and their files. */
class StickerContentProvider : ContentProvider() {
    /**
     * Unmatched URIs give NO_MATCH; the codes 1 to 4 are assigned in onCreate.
     */
    private val matcher = UriMatcher(UriMatcher.NO_MATCH)

    override fun onCreate(): Boolean {
        matcher.addURI(AUTHORITY, "metadata", 1)
        matcher.addURI(AUTHORITY, "metadata/*", 2)
        matcher.addURI(AUTHORITY, "stickers/*", 3)
        matcher.addURI(AUTHORITY, "stickers_asset/*/*", 4)
        // Providers are created when the app's process starts, so the book is loaded before any
        // query arrives.
        StickerBook.init(context!!)
        return true
    }

    override fun query(uri: Uri, projection: Array<String>?, selection: String?, selectionArgs: Array<String>?, sortOrder: String?): Cursor {
        val match = matcher.match(uri)
        // Sticker lists take a different column set, so they return here. An unknown identifier
        // gives an empty cursor, and every emoji column is an empty string.
        if (match == 3) {
            val cursor = MatrixCursor(arrayOf("sticker_file_name", "sticker_emoji"))
            StickerBook.getStickerPackById(uri.lastPathSegment)?.stickers?.forEach { cursor.addRow(arrayOf(it, "")) }
            return cursor
        }
        val packs = when (match) {
            1 -> StickerBook.getAllStickerPacks()
            // An unknown identifier yields an empty cursor rather than an error.
            2 -> listOfNotNull(StickerBook.getStickerPackById(uri.lastPathSegment))
            else -> throw IllegalArgumentException("Unknown URI: $uri")
        }
        // The column order must match the value order in addRow below.
        val cursor = MatrixCursor(arrayOf(
            "sticker_pack_identifier", "sticker_pack_name", "sticker_pack_publisher", "sticker_pack_icon",
            "android_play_store_link", "ios_app_download_link", "sticker_pack_publisher_email",
            "sticker_pack_publisher_website", "sticker_pack_privacy_policy_website", "sticker_pack_license_agreement_website"
        ))
        for (p in packs) {
            // The icon column carries the tray file name, which a stickers_asset URI for the same
            // pack can open. The iOS link is always empty.
            cursor.addRow(arrayOf(p.identifier, p.name, p.publisher, p.trayImageFile, p.androidPlayStoreLink, "",
                p.publisherEmail, p.publisherWebsite, p.privacyPolicyWebsite, p.licenseAgreementWebsite))
        }
        return cursor
    }

    override fun openAssetFile(uri: Uri, mode: String): AssetFileDescriptor? {
        if (matcher.match(uri) != 4) return null
        // Segment 0 is "stickers_asset", 1 the pack identifier and 2 the file name; for example,
        // stickers_asset/abc/tray.png opens tray.png in the abc folder under filesDir.
        val pack = StickerBook.getStickerPackById(uri.pathSegments[1]) ?: return null
        val file = pack.file(context!!, uri.pathSegments[2])
        // The mode argument is ignored and the file is always opened read-only. open throws
        // FileNotFoundException if the file is missing.
        return AssetFileDescriptor(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY), 0, AssetFileDescriptor.UNKNOWN_LENGTH)
    }

    /**
     * No MIME types are reported.
     */
    override fun getType(uri: Uri): String? = null

    override fun insert(uri: Uri, values: ContentValues?): Uri? = throw UnsupportedOperationException()

    override fun delete(uri: Uri, selection: String?, selectionArgs: Array<String>?): Int = throw UnsupportedOperationException()

    override fun update(uri: Uri, values: ContentValues?, selection: String?, selectionArgs: Array<String>?): Int =
        throw UnsupportedOperationException()

    companion object {
        const val AUTHORITY = "com.sticker.maker.stickermaker.ralnodor.WhatsAppLicensedCode.StickerContentProvider"
    }
}
