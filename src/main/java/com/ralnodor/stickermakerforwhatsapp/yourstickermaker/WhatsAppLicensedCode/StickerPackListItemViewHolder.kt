/*
 * Finds the five views of one sticker_pack_list_item row once, so StickerPackListAdapter's binds
 * reuse them instead of searching the view tree each time.
 */
package com.ralnodor.stickermakerforwhatsapp.yourstickermaker.WhatsAppLicensedCode

import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.R

class StickerPackListItemViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    val titleView: TextView = itemView.findViewById(R.id.sticker_pack_title)
    val publisherView: TextView = itemView.findViewById(R.id.sticker_pack_publisher)
    val alreadyAddedText: View = itemView.findViewById(R.id.already_added_text)
    val addButton: View = itemView.findViewById(R.id.add_button_on_list)
    val imageRowView: LinearLayout = itemView.findViewById(R.id.sticker_packs_list_item_image_list)
}
