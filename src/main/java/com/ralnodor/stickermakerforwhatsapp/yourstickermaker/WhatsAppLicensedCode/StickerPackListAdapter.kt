/*
 * Shows a list of mixed items. A StickerPack is view type 0, a UnifiedAd with viewtype
 * "own_banner" is type 1 and any other UnifiedAd is type 2, and each type has its own layout. Ad
 * rows are bound only after updateItem sets their ad, and binding them casts the context to
 * StickerPackListActivity. Pack rows show the name, the publisher, the already-added note and up
 * to maxNumberOfStickersInARow previews, and a tap opens StickerPackDetailsActivity.
 */
package com.ralnodor.stickermakerforwhatsapp.yourstickermaker.WhatsAppLicensedCode

import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.Activities.StickerPackDetailsActivity
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.Models.UnifiedAd
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.R

/** Shows the packs and the UnifiedAd slots between them. */
class StickerPackListAdapter(
    private var stickerPacks: List<Any>,
    private val onAddButtonClickedListener: OnAddButtonClickedListener
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Starts at 0, so pack rows show no previews until setMaxNumberOfStickersInARow gives a width.
     */
    private var maxNumberOfStickersInARow = 0

    interface OnAddButtonClickedListener {
        fun onAddButtonClicked(pack: StickerPack)
    }

    /**
     * Swaps the list reference and rebinds every row.
     */
    fun refresh(list: List<Any>) {
        stickerPacks = list
        notifyDataSetChanged()
    }

    /**
     * position must index a UnifiedAd in the current list, or the cast throws ClassCastException.
     */
    fun updateItem(ad: UnifiedNativeAd, position: Int) {
        (stickerPacks[position] as UnifiedAd).ad = ad
        notifyItemChanged(position)
    }

    fun setMaxNumberOfStickersInARow(maxNumberOfStickersInARow: Int) {
        // A repeated value skips the notify, so calling this again with the same width does not
        // rebind the whole list.
        if (this.maxNumberOfStickersInARow != maxNumberOfStickersInARow) {
            this.maxNumberOfStickersInARow = maxNumberOfStickersInARow
            notifyDataSetChanged()
        }
    }

    override fun getItemCount() = stickerPacks.size

    override fun getItemViewType(position: Int): Int {
        val item = stickerPacks[position]
        // For example: a pack gives 0, a UnifiedAd with "own_banner" gives 1 and a UnifiedAd with
        // an empty viewtype gives 2.
        return if (item !is UnifiedAd) 0 else if (item.viewtype == "own_banner") 1 else 2
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Pack rows get the holder with named views; ad rows fall through to one of the two ad
        // layouts.
        if (viewType == 0) {
            return StickerPackListItemViewHolder(inflater.inflate(R.layout.sticker_pack_list_item, parent, false))
        }
        val layout = if (viewType == 1) R.layout.layout_banner_own_native_ad else R.layout.layout_native_large_banner_ad
        // Ad rows need no fields, so a bare anonymous holder is enough.
        return object : RecyclerView.ViewHolder(inflater.inflate(layout, parent, false)) {}
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = stickerPacks[position]
        val context = holder.itemView.context
        if (item is UnifiedAd) {
            // Until its ad arrives, an ad row keeps whatever its inflated or recycled view already
            // shows.
            if (item.ad != null) {
                (context as StickerPackListActivity).populateNativeAdView(item.ad!!, holder.itemView.findViewById(R.id.ad_view))
            }
            return
        }
        // Every item that is not a UnifiedAd is treated as a StickerPack in a type 0 row; any
        // other type would fail these casts.
        val pack = item as StickerPack
        val viewHolder = holder as StickerPackListItemViewHolder
        viewHolder.titleView.text = pack.name
        viewHolder.publisherView.text = pack.publisher
        // GONE, unlike INVISIBLE, also frees the space the note takes up.
        viewHolder.alreadyAddedText.visibility = if (pack.isWhitelisted) View.VISIBLE else View.GONE
        viewHolder.addButton.setOnClickListener { onAddButtonClickedListener.onAddButtonClicked(pack) }
        // A recycled row still holds the previews of its previous pack, so they are removed before
        // new ones are added.
        viewHolder.imageRowView.removeAllViews()
        val size = context.resources.getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size)
        // Shows at most the first n stickers; for example, 7 stickers with n = 4 show four, and n
        // = 0 shows none.
        for (sticker in pack.stickers.take(maxNumberOfStickersInARow)) {
            val imageView = ImageView(context)
            imageView.layoutParams = LinearLayout.LayoutParams(size, size)
            imageView.setImageURI(Uri.fromFile(pack.file(context, sticker)))
            viewHolder.imageRowView.addView(imageView)
        }
        viewHolder.itemView.setOnClickListener {
            val intent = Intent(context, StickerPackDetailsActivity::class.java)
            // Passes the identifier, not the pack; the details screen looks the pack up again in
            // StickerBook and shows its Up button because of this flag.
            intent.putExtra("show_up_button", true)
            intent.putExtra("sticker_pack", pack.identifier)
            context.startActivity(intent)
        }
    }
}
