package com.ralnodor.stickermakerforwhatsapp.yourstickermaker.Utils

class Events {
    /** Posted on EventBus when the user answers the new pack prompt of NavigationUtils. */
    class AdNewPackStickerPack(val response: Boolean, private val title: String, private val author: String) {
        fun getTitle() = title
        fun getAuthor() = author
    }
}
