/*
 * Checks two WhatsApp package names in turn, skipping any that is not installed. Each installed
 * one is asked, through its whitelist-check provider, about this app's provider authority and the
 * given pack identifier. The first answer of result 1 returns true; otherwise the result is false.
 */
package com.ralnodor.stickermakerforwhatsapp.yourstickermaker.Utils

import android.content.Context
import android.content.pm.PackageManager
import android.net.Uri
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.WhatsAppLicensedCode.StickerContentProvider

/** Asks each installed WhatsApp whether it already holds a pack. */
object WhitelistCheck {
    fun isWhitelisted(context: Context, identifier: String): Boolean {
        for (packageName in arrayOf("com.whatsapp", "com.whatsapp.w4b")) {
            try {
                // Throws NameNotFoundException when the package is not installed, which moves the
                // loop on to the next name.
                context.packageManager.getPackageInfo(packageName, 0)
            } catch (e: PackageManager.NameNotFoundException) {
                continue
            }
            val uri = Uri.Builder().scheme("content").authority("$packageName.provider.sticker_whitelist_check")
                .appendPath("is_whitelisted").appendQueryParameter("authority", StickerContentProvider.AUTHORITY)
                .appendQueryParameter("identifier", identifier).build()
            // A null cursor, such as from a provider that cannot be resolved, counts as not
            // whitelisted.
            context.contentResolver.query(uri, null, null, null, null)?.use {
                // An empty cursor counts as no. A cursor without a "result" column throws
                // IllegalArgumentException.
                if (it.moveToFirst() && it.getInt(it.getColumnIndexOrThrow("result")) == 1) return true
            }
        }
        return false
    }
}
