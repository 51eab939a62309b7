/*
 * Robolectric test that finds the launcher activity through the package manager, runs it to the
 * resumed state with setup, and checks the create prompt, its animation and both ad slots before
 * drawing the window to a PNG.
 */
package com.ralnodor.stickermakerforwhatsapp.yourstickermaker

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Starts the app as Android does, from the manifest's launcher intent, and pictures its window. */
@RunWith(RobolectricTestRunner::class)
class StartAppTest {
    @Test
    fun firstStartShowsTheCreatePrompt() {
        val app = RuntimeEnvironment.getApplication()
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val activityClass = Class.forName(intent.component!!.className) as Class<Activity>
        val activity = Robolectric.buildActivity(activityClass, intent).setup().get()
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.create_sticker_lay).visibility)
        assertNotNull(activity.findViewById<View>(R.id.imageView3).animation)
        for (id in listOf(R.id.top_fl_adplaceholder, R.id.fl_adplaceholder)) assertNotNull(activity.findViewById<ViewGroup>(id).findViewById(R.id.ad_headline))
        val view = activity.window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        // The relative path resolves against the test run's working directory, and outputStream
        // throws if the target folder is missing.
        val file = File("target/start.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Window of " + activityClass.simpleName + ": " + file.absolutePath)
    }
}
