/*
 * Robolectric tests of the WhatsApp side of the app. They check that the add button demands three
 * stickers and sends WhatsApp's enable intent, that the content provider serves metadata, sticker
 * lists and raw files, that a shared zip is imported as a pack, and that rows mark the packs a
 * fake whitelist provider reports as added. Packs come from savedPack, which fills both the
 * in-memory book and its JSON file.
 */
package com.ralnodor.stickermakerforwhatsapp.yourstickermaker

import android.app.AlertDialog
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.PackageInfo
import android.database.MatrixCursor
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.Utils.DataArchiver
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.Utils.StickerBook
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.WhatsAppLicensedCode.StickerContentProvider
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.WhatsAppLicensedCode.StickerPackListItemViewHolder
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipOutputStream
import org.json.JSONArray
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class WhatsAppTest {
    /**
     * Runs before each test, so every test starts from a StickerBook initialised with that test's
     * application.
     */
    @Before
    fun emptyBook() = StickerBook.init(app)

    @Test
    fun addButtonNeedsThreeStickers() {
        // Rows follow insertion order here: position 0 is the two-sticker pack and position 1 the
        // three-sticker one.
        savedPack("Two", 2)
        savedPack("Three", 3)
        val activity = startList().get()
        val list = activity.findViewById<RecyclerView>(R.id.sticker_pack_list)
        fun clickAdd(position: Int) = (list.findViewHolderForAdapterPosition(position) as StickerPackListItemViewHolder).addButton.performClick()
        clickAdd(0)
        assertEquals("Invalid Action", shadowOf(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).title)
        clickAdd(1)
        val started = shadowOf(activity).nextStartedActivityForResult
        // The result comes back under request code 200, with the pack's id, name and this app's
        // provider authority in the intent.
        assertEquals(200, started.requestCode)
        assertEquals("com.whatsapp.intent.action.ENABLE_STICKER_PACK", started.intent.action)
        assertEquals("id-Three", started.intent.getStringExtra("sticker_pack_id"))
        assertEquals(StickerContentProvider.AUTHORITY, started.intent.getStringExtra("sticker_pack_authority"))
        assertEquals("Three", started.intent.getStringExtra("sticker_pack_name"))
        // With activity checking on, starting an intent that no installed activity resolves throws
        // ActivityNotFoundException; WhatsApp is not installed, so the same click now ends in the
        // error toast.
        shadowOf(app).checkActivities(true)
        clickAdd(1)
        assertEquals(activity.getString(R.string.error_adding_sticker_pack), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun providerAnswersWhatsAppQueries() {
        val pack = savedPack("Cats", 3)
        // With the in-memory list cleared, the provider's answers must come from the book file
        // savedPack wrote.
        StickerBook.allStickerPacks.clear()
        Robolectric.setupContentProvider(StickerContentProvider::class.java, StickerContentProvider.AUTHORITY)
        val base = "content://" + StickerContentProvider.AUTHORITY
        app.contentResolver.query(Uri.parse("$base/metadata"), null, null, null, null)!!.use {
            assertEquals(1, it.count)
            it.moveToFirst()
            assertEquals("Cats", it.getString(it.getColumnIndexOrThrow("sticker_pack_name")))
            // The icon column holds the tray file's name, not a path.
            assertEquals("tray.png", it.getString(it.getColumnIndexOrThrow("sticker_pack_icon")))
        }
        app.contentResolver.query(Uri.parse("$base/stickers/id-Cats"), null, null, null, null)!!.use {
            assertEquals(3, it.count)
            // The last of the three rows is s3.png, matching the pack's sticker order.
            it.moveToLast()
            assertEquals("s3.png", it.getString(it.getColumnIndexOrThrow("sticker_file_name")))
        }
        val bytes = app.contentResolver.openInputStream(Uri.parse("$base/stickers_asset/id-Cats/s3.png"))!!.use { it.readBytes() }
        assertArrayEquals(pack.file(app, "s3.png").readBytes(), bytes)
    }

    @Test
    fun sharedZipBecomesAPack() {
        val pack = savedPack("Zipped", 1)
        // The pack's own entry in sticker_book.json serves as the zip's contents.json.
        val json = JSONArray(File(app.filesDir, "sticker_book.json").readText()).getJSONObject(0)
        val zip = File(app.cacheDir, "pack.zip")
        ZipOutputStream(zip.outputStream()).use {
            it.putNextEntry(ZipEntry("contents.json"))
            it.write(json.toString().toByteArray())
            for (name in listOf("tray.png", "s1.png")) {
                it.putNextEntry(ZipEntry(name))
                it.write(pack.file(app, name).readBytes())
            }
        }
        // Removing the pack folder and emptying the book file means the import has to recreate
        // both.
        File(app.filesDir, pack.identifier).deleteRecursively()
        DataArchiver.writeStickerBookJSON(emptyList(), app)
        val send = Intent(Intent.ACTION_SEND).putExtra(Intent.EXTRA_STREAM, Uri.fromFile(zip)).setType("application/zip")
        startList(send)
        val imported = StickerBook.getStickerPackById("id-Zipped")!!
        assertEquals(listOf("s1.png"), imported.stickers)
        assertTrue(imported.file(app, "s1.png").exists() && imported.file(app, "tray.png").exists())
        // The book file holds exactly one entry, the imported pack.
        assertEquals(1, DataArchiver.readStickerBookJSON(app).size)
    }

    @Test
    fun rowsMarkPacksThatWhatsAppHolds() {
        savedPack("Cats", 3)
        savedPack("Dogs", 3)
        // Makes WhatsApp look installed and answers its whitelist authority with WhitelistProvider
        // below.
        shadowOf(app.packageManager).installPackage(PackageInfo().apply { packageName = "com.whatsapp" })
        Robolectric.setupContentProvider(WhitelistProvider::class.java, "com.whatsapp.provider.sticker_whitelist_check")
        val activity = startList().get()
        // get blocks until the background check finishes; idling then runs whatever it posted to
        // the main thread.
        activity.whiteListCheckAsyncTask!!.get()
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<RecyclerView>(R.id.sticker_pack_list)
        val marks = (0..1).map { (list.findViewHolderForAdapterPosition(it) as StickerPackListItemViewHolder).alreadyAddedText.visibility }
        // Cats, which the provider reports as held, shows the already-added text; Dogs hides it.
        assertEquals(listOf(View.VISIBLE, View.GONE), marks)
    }
}

/** WhatsApp's whitelist provider, as WhatsApp answers: it holds the pack id-Cats only. */
class WhitelistProvider : ContentProvider() {
    override fun onCreate() = true

    /**
     * One row in one column named result: 1 when the identifier query parameter is id-Cats, else
     * 0.
     */
    override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, order: String?) =
        MatrixCursor(arrayOf("result")).apply { addRow(arrayOf(if (uri.getQueryParameter("identifier") == "id-Cats") 1 else 0)) }

    /**
     * Type lookups and writes play no part in the check: they return null or 0.
     */
    override fun getType(uri: Uri) = null

    override fun insert(uri: Uri, values: ContentValues?) = null

    override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0

    override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
}
