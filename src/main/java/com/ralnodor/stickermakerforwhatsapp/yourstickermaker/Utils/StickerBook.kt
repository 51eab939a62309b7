/*
 * Holds the one in-memory list of packs that the content provider, the screens and DataArchiver
 * all share. init replaces its contents with what DataArchiver reads from disk.
 */
package com.ralnodor.stickermakerforwhatsapp.yourstickermaker.Utils

import android.content.Context
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.WhatsAppLicensedCode.StickerPack

/** The packs of the app, read back from the JSON that DataArchiver writes. */
object StickerBook {
    @JvmField
    val allStickerPacks = ArrayList<StickerPack>()

    fun init(context: Context) {
        allStickerPacks.clear()
        allStickerPacks.addAll(DataArchiver.readStickerBookJSON(context))
    }

    fun getAllStickerPacks() = allStickerPacks

    fun addStickerPackExisting(pack: StickerPack) {
        allStickerPacks.add(pack)
    }

    /**
     * Returns the first pack with that identifier, or null; a null identifier matches no pack.
     */
    fun getStickerPackById(identifier: String?) = allStickerPacks.firstOrNull { it.identifier == identifier }
}
