/*
 * Shows an image file passed as the "image" Uri extra, lets the user apply one filter from a
 * horizontal strip of thumbnails, and returns the filtered image as a saved PNG. The strip holds
 * three sketch variants from MyThumnailsManager, followed by the FilterPack filters from
 * ThumbnailsManager. ThumbnailsAdapter calls back into onSketchFilterClick or onThumbnailClick.
 * Both apply their filter to a scaled copy of initialBitmap and store the result in finalBitmap,
 * which the save menu action writes out. initialBitmap is decoded in onCreate, before any of these
 * callbacks can run.
 */
package com.ralnodor.stickermakerforwhatsapp.yourstickermaker.Activities

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.widget.ImageView
import androidx.appcompat.app.AppCompatActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.Adapters.ThumbnailsAdapter
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.Callbacks.ThumbnailCallback
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.R
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.SketchFilter.SketchImage
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.Utils.ImageManipulation
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.Utils.MyThumnailsManager
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.Utils.SketchFilterItem
import com.zomato.photofilters.FilterPack
import com.zomato.photofilters.imageprocessors.Filter
import com.zomato.photofilters.utils.ThumbnailItem
import com.zomato.photofilters.utils.ThumbnailsManager
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

class StickerFilterActivty : AppCompatActivity(), ThumbnailCallback {

    private var placeHolderImageView: ImageView? = null
    private var thumbListView: RecyclerView? = null

    /**
     * Decoded once and never reassigned, so each filter starts from the original and effects do
     * not stack.
     */
    private lateinit var initialBitmap: Bitmap
    /**
     * Starts as initialBitmap itself, so saving without picking a filter writes the unscaled
     * original.
     */
    private lateinit var finalBitmap: Bitmap


    private lateinit var imageUri:Uri
    private var activity: Activity? = null

    /**
     * Builds a SketchImage from a copy scaled to 960 pixels on the long side, then renders it with
     * the item's filter_type and progress.
     */
    override fun onSketchFilterClick(filter: SketchFilterItem) {
        val bitmapOriginal = getScaledBitmap(initialBitmap)
        val sketchImage = SketchImage.Builder(this, bitmapOriginal).build()
      finalBitmap   =  sketchImage.getImageAs(filter.filter_type, filter.progress)
        placeHolderImageView!!.setImageBitmap(finalBitmap);
    }

    companion object {
        /**
         * Runs when the class is first used, so the native library is loaded before any FilterPack
         * filter is processed.
         */
        init {
            System.loadLibrary("NativeImageProcessor");
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_filter_activity)
         // The Uri is later read with getPath and decoded as a filesystem path, so the caller has
         // to pass a file Uri.
         imageUri = intent.getParcelableExtra("image");
        Log.e("StickerFilterImage: ",imageUri.toString())
        activity = this
        initUIWidgets()
    }


    private fun initUIWidgets() {
        initialBitmap = BitmapFactory.decodeFile(imageUri.getPath())
        finalBitmap = initialBitmap
        thumbListView = findViewById<RecyclerView>(R.id.thumbnails)
        placeHolderImageView = findViewById<ImageView>(R.id.place_holder_imageview)
        placeHolderImageView!!.setImageBitmap(initialBitmap)


        initHorizontalList()
    }

    private fun initHorizontalList() {
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        layoutManager.scrollToPosition(0)
        thumbListView!!.layoutManager = layoutManager
        thumbListView!!.setHasFixedSize(true)
        bindDataToAdapter()
    }

    private fun bindDataToAdapter() {
        val context = this.application
        // Handler() binds to the current thread's looper, which is the main thread here. The
        // posted work runs after onCreate returns, still on the UI thread.
        val handler = Handler()
        handler.post(object : Runnable {
            override fun run() {

                // A second decode of the same file; every thumbnail item shares this one bitmap.
                val bitmap = BitmapFactory.decodeFile(imageUri.getPath())
                val mSketchFilterItem = SketchFilterItem()
                val sketchFilterItem_1 = SketchFilterItem()
                val sketchFilterItem_2 = SketchFilterItem()
                mSketchFilterItem.image = bitmap
                sketchFilterItem_1.image = bitmap
                sketchFilterItem_2.image = bitmap

                // Both lists are cleared before items are added, so entries from an earlier call
                // are not added again.
                MyThumnailsManager.clearThumbs()
                ThumbnailsManager.clearThumbs()


                // Add Sketch Filter
                mSketchFilterItem.filter_type = 6
                MyThumnailsManager.addThumb(mSketchFilterItem)
                // Only this sketch item sets progress; the other two keep SketchFilterItem's
                // default.
                sketchFilterItem_1.filter_type = 5
                sketchFilterItem_1.progress = 98
                MyThumnailsManager.addThumb(sketchFilterItem_1)
                sketchFilterItem_2.filter_type = 9
                MyThumnailsManager.addThumb(sketchFilterItem_2)



                val filters = FilterPack.getFilterPack(this@StickerFilterActivty)


                for (filter in filters) {
                    val thumbnailItem = ThumbnailItem()
                    thumbnailItem.image = bitmap
                    thumbnailItem.filter = filter
                    thumbnailItem.filterName = filter.getName()
                    ThumbnailsManager.addThumb(thumbnailItem)


                }


                // Sketch thumbnails come first and FilterPack thumbnails are appended after them.
                val thumbs: List<ThumbnailItem> = ThumbnailsManager.processThumbs(context)
                val allThumbs = MyThumnailsManager.processThumbs(context)
                allThumbs.addAll(thumbs)


                // Move the fourth thumbnail to the front
                val fourthThumb = allThumbs.get(3)
                // With the three sketch items first, index 3 is the first FilterPack thumbnail.
                // Trace: [s6,s5,s9,f0,f1] becomes [f0,s6,s5,s9,f0,f1] after add, and removeAt(4)
                // drops the duplicate to give [f0,s6,s5,s9,f1]. The list needs at least four
                // items, or get(3) throws.
                allThumbs.add(0, fourthThumb)
                allThumbs.removeAt(4)

                // This activity implements ThumbnailCallback, so thumbnail clicks reach its two
                // click handlers.
                val thumbnailsAdapter = ThumbnailsAdapter(allThumbs, activity as ThumbnailCallback?)

                thumbListView!!.setAdapter(thumbnailsAdapter)

                thumbnailsAdapter.notifyDataSetChanged()
            }
        })
    }
 override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // Inflate the menu; this adds items to the action bar if it is present.
        menuInflater.inflate(R.menu.filter_menu, menu)
        return super.onCreateOptionsMenu(menu)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle action bar item clicks here.
        return when (item.itemId) {

            R.id.action_save -> {
                Log.e("FilterImage","SaveClicked")
                // If saving fails, the menu click is consumed and the activity stays open without
                // setting a result.
                val filterURI =  saveImage(finalBitmap) ?: return true
                val resultIntent = Intent()
                // The caller receives a file Uri under "data" that points at the fixed
                // internal-storage path.
                resultIntent.putExtra("data",Uri.fromFile(File(filterURI)))
                setResult(Activity.RESULT_OK,resultIntent)
                finish()
                true
            }


            else  -> super.onOptionsItemSelected(item)
        }
    }
    /**
     * Always writes to the same file, overwriting the previous save. When the PNG is not written,
     * the trace is printed and null is returned.
     */
    fun saveImage(bitmap: Bitmap): String? {

        // The directory is under app-private filesDir and is made sure to exist before the stream
        // is opened.
        val root = filesDir.toString() + "/tempPic"
       ImageManipulation.dirChecker(root)
        val fname = "/temp.png"
        try {
            FileOutputStream(root + fname).use { out ->
                if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) throw IOException("PNG not written")
                Log.e("FilterImage","ImageSaved")
            }

        } catch (e: IOException) { // Catch the exception
            e.printStackTrace()
            return null
        }

        // Reached only after the stream has been closed by use.
        return root+fname
    }

    override fun onThumbnailClick(filter: Filter) {
        val bitmapOriginal = getScaledBitmap(initialBitmap)
        // The filter is applied to a fresh scaled copy of initialBitmap, not to the previous
        // finalBitmap.
        finalBitmap = filter.processFilter(bitmapOriginal)
        placeHolderImageView?.setImageBitmap(finalBitmap)
    }

    /**
     * Scales so the longer side is 960 pixels, keeping the aspect ratio with integer truncation.
     * For example, 1920x1080 gives a height of 960*1080/1920 = 540, so the result is 960x540.
     * Smaller images are enlarged, so 480x480 becomes 960x960.
     */
    fun getScaledBitmap(myBitmap: Bitmap): Bitmap {
        val MAX_WIDTH = 960
        val width = myBitmap.width
        val height = myBitmap.height
        var newWidth: Int
        var newHeight: Int
        if (width > height) { // landscape
            newHeight = MAX_WIDTH * height / width
            newWidth = MAX_WIDTH
        } else if (height > width) { // portrait
            newWidth = MAX_WIDTH * width / height
            newHeight = MAX_WIDTH
        } else { // square
            newHeight = MAX_WIDTH
            newWidth = MAX_WIDTH
        }
        // The false argument turns off bilinear filtering when resizing.
        return Bitmap.createScaledBitmap(myBitmap, newWidth, newHeight, false)
    }



}
