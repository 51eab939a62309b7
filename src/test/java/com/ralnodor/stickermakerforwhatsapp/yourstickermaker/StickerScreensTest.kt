/*
 * Robolectric tests of the pack details screen and the filter screen. The first opens a saved
 * pack, then drives the add-sticker flow by answering each started activity with a fake result,
 * and checks the stored sticker's size and format. The second builds the filter thumbnails,
 * applies two filters, checks the scaling rule and saves.
 */
package com.ralnodor.stickermakerforwhatsapp.yourstickermaker

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.BitmapDrawable
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.ActionBar
import androidx.recyclerview.widget.RecyclerView
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.Activities.StickerFilterActivty
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.Activities.StickerPackDetailsActivity
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.Adapters.ThumbnailsAdapter
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.Utils.StickerBook
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StickerScreensTest {
    @Test
    fun detailsShowPackAndAddFilteredSticker() {
        StickerBook.init(app)
        val pack = savedPack("Cats", 1)
        // The pack is passed by identifier, so it must already be in StickerBook; the action bar
        // check below expects the up button that show_up_button asks for.
        val intent = Intent(app, StickerPackDetailsActivity::class.java)
            .putExtra("sticker_pack", pack.identifier).putExtra("show_up_button", true)
        val activity = Robolectric.buildActivity(StickerPackDetailsActivity::class.java, intent).setup().get()
        assertEquals("Cats", activity.findViewById<TextView>(R.id.pack_name).text.toString())
        assertEquals("by Cats", activity.findViewById<TextView>(R.id.author).text.toString())
        assertTrue(activity.findViewById<ImageView>(R.id.tray_image).drawable != null)
        // Infix and binds tighter than !=, so this tests (displayOptions and DISPLAY_HOME_AS_UP)
        // != 0.
        assertTrue(activity.supportActionBar!!.displayOptions and ActionBar.DISPLAY_HOME_AS_UP != 0)
        val grid = activity.findViewById<ViewGroup>(R.id.sticker_list)
        activity.findViewById<View>(R.id.add_sticker).performClick()
        val picker = shadowOf(activity).nextStartedActivityForResult
        // The picker's result hands back a 40x30 PNG as if the user chose it; the activity must
        // then start the filter screen with a file path for it under the image extra.
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(pngUri("picked")))
        val filter = shadowOf(activity).nextStartedActivityForResult.intent
        assertEquals(StickerFilterActivty::class.java.name, filter.component!!.className)
        assertTrue(File(filter.getParcelableExtra<Uri>("image")!!.path!!).exists())
        shadowOf(activity).receiveResult(filter, Activity.RESULT_OK, Intent().putExtra("data", pngUri("filtered")))
        // One sticker from savedPack plus the one just added.
        assertEquals(2, grid.childCount)
        val options = BitmapFactory.Options()
        // Bounds-only decoding fills width, height and MIME type without loading pixels, so the
        // 40x30 source must have been stored as a 512x512 WebP.
        options.inJustDecodeBounds = true
        BitmapFactory.decodeFile(pack.file(app, pack.stickers[1]).path, options)
        assertEquals(listOf(512, 512, "image/webp"), listOf(options.outWidth, options.outHeight, options.outMimeType))
    }

    @Test
    fun filterScreenSketchesFiltersScalesAndSaves() {
        val intent = Intent(app, StickerFilterActivty::class.java).putExtra("image", pngUri("photo"))
        val activity = Robolectric.buildActivity(StickerFilterActivty::class.java, intent).setup().get()
        // Runs the work the activity posted to the main thread during setup before the thumbnails
        // are read.
        shadowOf(Looper.getMainLooper()).idle()
        val list = activity.findViewById<RecyclerView>(R.id.thumbnails)
        val adapter = list.adapter as ThumbnailsAdapter
        // Binding holders by hand gives a filled view for every position without a layout pass.
        val items = (0 until adapter.itemCount).map { adapter.createViewHolder(list, 0).apply { adapter.bindViewHolder(this, it) } }
        // The stub FilterPack's five filters, with the three sketch entries after Mono.
        assertEquals(listOf("Mono", "Sketch 6", "Sketch 5", "Sketch 9", "Warm", "Cool", "Vivid", "Invert"), items.map { it.filterName.text.toString() })
        val sketches = items.subList(1, 4).map { (it.thumbnail.drawable as BitmapDrawable).bitmap }
        assertFalse(sketches[0].sameAs(sketches[1]) || sketches[0].sameAs(sketches[2]) || sketches[1].sameAs(sketches[2]))

        val shown = activity.findViewById<ImageView>(R.id.place_holder_imageview)
        // Scaled like the displayed image so that sameAs, which is false for bitmaps of differing
        // size, compares pixels.
        val original = activity.getScaledBitmap((shown.drawable as BitmapDrawable).bitmap)
        items[1].itemView.performClick()
        val sketch = (shown.drawable as BitmapDrawable).bitmap
        items[0].itemView.performClick()
        val filtered = (shown.drawable as BitmapDrawable).bitmap
        assertFalse(sketch.sameAs(original) || filtered.sameAs(original) || filtered.sameAs(sketch))

        fun scaled(width: Int, height: Int) = activity.getScaledBitmap(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)).let { listOf(it.width, it.height) }
        // The longer side becomes 960 with the aspect kept: 1000x3000 gives 960/3000*1000 = 320
        // wide, and 50x50 is enlarged to 960x960.
        assertEquals(listOf(960, 540), scaled(1920, 1080))
        assertEquals(listOf(320, 960), scaled(1000, 3000))
        assertEquals(listOf(960, 960), scaled(50, 50))

        shadowOf(activity).clickMenuItem(R.id.action_save)
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        val saved = shadowOf(activity).resultIntent.getParcelableExtra<Uri>("data")!!.path!!
        // The 40x30 photo scales to 960x720, so the saved temp.png must be 960 wide.
        assertTrue(saved.endsWith("tempPic/temp.png") && BitmapFactory.decodeFile(saved).width == 960)
    }
}
