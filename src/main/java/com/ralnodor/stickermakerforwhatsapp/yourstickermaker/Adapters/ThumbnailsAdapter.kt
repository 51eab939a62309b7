/*
 * Binds a list of mixed types, checking each item with is. A SketchFilterItem row is labelled
 * "Sketch" plus its type number, and a tap passes on the whole item. A ThumbnailItem row shows its
 * own filter name, and a tap passes on only its Filter. An item of any other type gets a row that
 * is never bound, so a recycled view keeps its old image, text and click listener.
 */
package com.ralnodor.stickermakerforwhatsapp.yourstickermaker.Adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.Callbacks.ThumbnailCallback
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.R
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.Utils.SketchFilterItem
import com.zomato.photofilters.utils.ThumbnailItem

/** Shows sketch and photo filter thumbnails; a tap hands the item's filter to the callback. */
class ThumbnailsAdapter(private val dataSet: List<Any>, private val thumbnailCallback: ThumbnailCallback?) :
    RecyclerView.Adapter<ThumbnailsAdapter.ThumbnailsViewHolder>() {

    /**
     * Finds the two views once per inflated row, not on every bind.
     */
    class ThumbnailsViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val thumbnail: ImageView = view.findViewById(R.id.thumbnail)
        val filterName: TextView = view.findViewById(R.id.filter_name)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ThumbnailsViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.list_thumbnail_item, parent, false))

    override fun getItemCount() = dataSet.size

    override fun onBindViewHolder(holder: ThumbnailsViewHolder, position: Int) {
        val item = dataSet[position]
        if (item is SketchFilterItem) {
            holder.thumbnail.setImageBitmap(item.image)
            // For example, filter_type 5 gives the label "Sketch 5".
            holder.filterName.text = "Sketch " + item.filter_type
            // The callback may be null, and then a tap does nothing.
            holder.itemView.setOnClickListener { thumbnailCallback?.onSketchFilterClick(item) }
        } else if (item is ThumbnailItem) {
            holder.thumbnail.setImageBitmap(item.image)
            holder.filterName.text = item.filterName
            holder.itemView.setOnClickListener { thumbnailCallback?.onThumbnailClick(item.filter) }
        }
    }
}
