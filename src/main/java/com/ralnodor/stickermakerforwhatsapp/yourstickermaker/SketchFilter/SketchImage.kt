package com.ralnodor.stickermakerforwhatsapp.yourstickermaker.SketchFilter

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Color

/**
 * Pencil sketch: the grey picture colour-dodged with its blurred negative. Type 5 keeps the
 * picture's colours, type 9 draws darker lines, other types give the plain grey sketch; the value
 * (0..100) sets the blur, so a higher value gives thicker, stronger lines.
 */
class SketchImage private constructor(private val bitmap: Bitmap) {

    class Builder(context: Context, private val bitmap: Bitmap) {
        fun build() = SketchImage(bitmap)
    }

    fun getImageAs(type: Int, value: Int): Bitmap {
        val width = bitmap.width
        val height = bitmap.height
        val pixels = IntArray(width * height)
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height)
        val grey = IntArray(pixels.size) {
            (Color.red(pixels[it]) * 30 + Color.green(pixels[it]) * 59 + Color.blue(pixels[it]) * 11) / 100
        }
        val negative = IntArray(grey.size) { 255 - grey[it] }
        val radius = 1 + value / 10
        val blurred = IntArray(grey.size)
        val temp = IntArray(grey.size)
        boxBlur(negative, temp, width, height, radius, 1, width)
        boxBlur(temp, blurred, height, width, radius, width, 1)
        for (i in pixels.indices) {
            val dodge = if (blurred[i] >= 255) 255 else minOf(255, grey[i] * 255 / (255 - blurred[i]))
            val c = pixels[i]
            pixels[i] = when (type) {
                5 -> Color.argb(Color.alpha(c), Color.red(c) * dodge / 255, Color.green(c) * dodge / 255, Color.blue(c) * dodge / 255)
                9 -> (dodge * dodge / 255).let { Color.argb(Color.alpha(c), it, it, it) }
                else -> Color.argb(Color.alpha(c), dodge, dodge, dodge)
            }
        }
        return Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888)
    }

    /** Averages each of count lines of length len over radius; item j of line k is at k * lineStep + j * step. */
    private fun boxBlur(src: IntArray, dst: IntArray, len: Int, count: Int, radius: Int, step: Int, lineStep: Int) {
        for (k in 0 until count) {
            for (j in 0 until len) {
                var sum = 0
                var n = 0
                for (x in maxOf(0, j - radius)..minOf(len - 1, j + radius)) {
                    sum += src[k * lineStep + x * step]
                    n++
                }
                dst[k * lineStep + j * step] = sum / n
            }
        }
    }
}
