/*
 * Shows one pack from StickerBook, found by the identifier in the "sticker_pack" extra: its name,
 * publisher, tray icon and a grid of its stickers. The user can also add stickers. Adding runs
 * through two activity results in turn. The picked image is copied into the cache and handed to
 * StickerFilterActivty. The filtered image that comes back is saved as a new WEBP file in the
 * pack's folder, appended to the pack's in-memory sticker list and added to the grid.
 */
package com.ralnodor.stickermakerforwhatsapp.yourstickermaker.Activities

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.R
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.Utils.ImageManipulation
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.Utils.StickerBook
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.WhatsAppLicensedCode.StickerPack
import java.io.File
import java.util.UUID

class StickerPackDetailsActivity : AppCompatActivity() {
    private lateinit var stickerPack: StickerPack
    private lateinit var stickerGrid: GridLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sticker_pack_details)
        // An identifier that matches no pack, or a missing extra (null equals no identifier),
        // makes the lookup return null, so the !! throws.
        stickerPack = StickerBook.getStickerPackById(intent.getStringExtra("sticker_pack"))!!
        // The Up button appears only when the caller asks for it; StickerPackListAdapter passes
        // true, and onSupportNavigateUp then finishes this screen.
        supportActionBar?.setDisplayHomeAsUpEnabled(intent.getBooleanExtra("show_up_button", false))
        findViewById<TextView>(R.id.pack_name).text = stickerPack.name
        findViewById<TextView>(R.id.author).text = stickerPack.publisher
        findViewById<ImageView>(R.id.tray_image).setImageURI(Uri.fromFile(stickerPack.file(this, stickerPack.trayImageFile)))
        stickerGrid = findViewById(R.id.sticker_list)
        // Adds one preview per file name, in list order.
        stickerPack.stickers.forEach { showSticker(it) }
        findViewById<View>(R.id.add_sticker).setOnClickListener {
            // The answer arrives in onActivityResult under PICK_IMAGE.
            startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_IMAGE)
        }
    }

    /**
     * Each call adds one square preview at the end of the grid, loaded straight from the pack's
     * folder, so the grid order follows the order of calls.
     */
    private fun showSticker(fileName: String) {
        val size = resources.getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size)
        val imageView = ImageView(this)
        imageView.layoutParams = ViewGroup.LayoutParams(size, size)
        imageView.setImageURI(Uri.fromFile(stickerPack.file(this, fileName)))
        stickerGrid.addView(imageView)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled result, or one without an Intent, ends both request flows here with nothing
        // changed.
        if (resultCode != Activity.RESULT_OK || data == null) return
        if (requestCode == PICK_IMAGE) {
            // The filter screen decodes a file path, so the picked image is copied into the cache first.
            val file = File(cacheDir, "picked_image")
            // Every pick writes to the same cache name, so it overwrites the previous pick. A
            // result Intent without a data URI makes the !! throw.
            contentResolver.openInputStream(data.data!!)!!.use { input -> file.outputStream().use { input.copyTo(it) } }
            val intent = Intent(this, StickerFilterActivty::class.java)
            intent.putExtra("image", Uri.fromFile(file))
            // The filter screen must answer with a Uri extra named "data", which the FILTER_IMAGE
            // branch reads.
            startActivityForResult(intent, FILTER_IMAGE)
        } else if (requestCode == FILTER_IMAGE) {
            // WhatsApp takes stickers as 512x512 WEBP files.
            val fileName = UUID.randomUUID().toString() + ".webp"
            // The !! throws if the filter screen returns no "data" Uri.
            val image = data.getParcelableExtra<Uri>("data")!!
            // The image is squashed to 512x512 whatever its aspect ratio; for example, a 1024x512
            // image is halved in width only. The random name gives each sticker its own file.
            ImageManipulation.saveScaled(this, image, stickerPack.file(this, fileName), 512, Bitmap.CompressFormat.WEBP)
            // The name is added only after the file is written, so a save that throws leaves the
            // list unchanged.
            stickerPack.stickers.add(fileName)
            showSticker(fileName)
        }
    }

    /**
     * Finishes this screen rather than navigating to a parent; true reports that Up was handled.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    companion object {
        /**
         * These request codes tell the two activity results apart in onActivityResult.
         */
        const val PICK_IMAGE = 1
        const val FILTER_IMAGE = 2
    }
}
