package com.ralnodor.stickermakerforwhatsapp.yourstickermaker.Utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import java.io.File
import java.io.FileOutputStream

object ImageManipulation {
    fun dirChecker(dir: String) {
        val file = File(dir)
        if (!file.isDirectory) file.mkdirs()
    }

    /** Reads the image at uri, scales it to size x size and writes it to file in the given format. */
    fun saveScaled(context: Context, uri: Uri, file: File, size: Int, format: Bitmap.CompressFormat) {
        val bitmap = context.contentResolver.openInputStream(uri)!!.use { BitmapFactory.decodeStream(it) }
        dirChecker(file.parent!!)
        FileOutputStream(file).use { Bitmap.createScaledBitmap(bitmap, size, size, true).compress(format, 100, it) }
    }
}
