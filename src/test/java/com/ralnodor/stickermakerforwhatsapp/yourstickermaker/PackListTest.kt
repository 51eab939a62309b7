/*
 * Robolectric tests drive StickerPackListActivity, idling the main looper where work is posted.
 * They cover five things: listing saved packs with ad slots, creating a pack through the name
 * dialog, icon picker and details screen and finding it again after a restart, the add-pack
 * button, the menu items, and the notice after storage permission is denied. Every test begins
 * with the book reloaded from disk.
 */
package com.ralnodor.stickermakerforwhatsapp.yourstickermaker

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.Activities.StickerPackDetailsActivity
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.Models.UnifiedAd
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.Utils.StickerBook
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.WhatsAppLicensedCode.StickerPack
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.WhatsAppLicensedCode.StickerPackListActivity
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.WhatsAppLicensedCode.StickerPackListItemViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class PackListTest {
    /**
     * StickerBook is a process-wide object, so it is reloaded before each test instead of keeping
     * packs an earlier test added.
     */
    @Before
    fun emptyBook() = StickerBook.init(app)

    /**
     * Returns the last alert dialog shown anywhere in the app.
     */
    private fun latestDialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

    /**
     * The fields are found by child position: child 0 is the name and child 1 the creator.
     */
    private fun fillAndConfirm(dialog: AlertDialog, title: String, creator: String) {
        val fields = shadowOf(dialog).view as LinearLayout
        (fields.getChildAt(0) as EditText).setText(title)
        (fields.getChildAt(1) as EditText).setText(creator)
        confirm(dialog)
    }

    /**
     * Idling runs work that the click posted to the main looper before the test checks any
     * results.
     */
    private fun confirm(dialog: AlertDialog) {
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun listsPacksWithAdSlots() {
        for (i in 0..4) savedPack("P$i", i)
        val activity = startList().get()
        shadowOf(Looper.getMainLooper()).idle()
        val items = activity.collection_models
        // With five packs, the expected order has ad slots only at positions 2 and 4.
        assertEquals(listOf("P0", "P1", "ad", "P2", "ad", "P3", "P4"), items.map { (it as? StickerPack)?.name ?: "ad" })
        // The first slot uses the own-banner layout, and both slots already hold an ad.
        assertEquals("own_banner", (items[2] as UnifiedAd).viewtype)
        assertNotNull((items[2] as UnifiedAd).ad)
        assertNotNull((items[4] as UnifiedAd).ad)
        // With packs present, the ad placeholder and the create-pack layout are hidden.
        assertEquals(View.GONE, activity.findViewById<View>(R.id.fl_adplaceholder).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.create_sticker_lay).visibility)
        // Position 1 is P1, because position 0 holds P0.
        val row = activity.findViewById<RecyclerView>(R.id.sticker_pack_list).findViewHolderForAdapterPosition(1) as StickerPackListItemViewHolder
        assertEquals("P1", row.titleView.text.toString())
        assertEquals(1, row.imageRowView.childCount)
        row.itemView.performClick()
        val details = shadowOf(activity).nextStartedActivity
        assertEquals(StickerPackDetailsActivity::class.java.name, details.component!!.className)
        // The details screen receives the pack's identifier, not its name.
        assertEquals("id-P1", details.getStringExtra("sticker_pack"))
        // A global layout may come before the changed list is laid out again, with no rows bound.
        activity.allStickerPacksListAdapter.notifyDataSetChanged()
        // There is no assertion; the test passes as long as this layout callback does not throw.
        activity.packRecyclerView.viewTreeObserver.dispatchOnGlobalLayout()
    }

    @Test
    fun createsPackAndKeepsItForTheNextStart() {
        val controller = startList()
        val activity = controller.get()
        activity.findViewById<View>(R.id.create_new_sticker_pack).performClick()
        val nameDialog = latestDialog()
        // An empty name is rejected: the dialog stays open and the name field shows an error.
        fillAndConfirm(nameDialog, "", "Me")
        assertTrue(nameDialog.isShowing)
        assertNotNull(((shadowOf(nameDialog).view as LinearLayout).getChildAt(0) as EditText).error)
        fillAndConfirm(nameDialog, "Cats", "Me")
        assertFalse(nameDialog.isShowing)
        // Confirms the next dialog, the icon prompt, which leads to the image picker.
        confirm(latestDialog())
        val picker = shadowOf(activity).nextStartedActivityForResult
        // The picked image's URI comes back as the data of an OK result.
        assertEquals(2319, picker.requestCode)
        shadowOf(activity).receiveResult(picker.intent, Activity.RESULT_OK, Intent().setData(pngUri("icon")))
        val details = shadowOf(activity).nextStartedActivityForResult
        assertEquals(2219, details.requestCode)
        // Cancelling the details screen still leaves the new pack at the end of the list.
        shadowOf(activity).receiveResult(details.intent, Activity.RESULT_CANCELED, null)
        assertEquals("Cats", (activity.collection_models.last() as StickerPack).name)

        // Destroying the activity and clearing the in-memory book means the next start can only
        // find "Cats" by reading it from disk.
        controller.pause().stop().destroy()
        StickerBook.allStickerPacks.clear()
        val next = startList().get()
        assertEquals(listOf("Cats"), next.stickerPackList.map { (it as StickerPack).name })
        // With one pack saved, the create-pack layout stays hidden.
        assertEquals(View.GONE, next.findViewById<View>(R.id.create_sticker_lay).visibility)
    }

    @Test
    fun addNewPackButtonReachesTheIconDialog() {
        val activity = startList().get()
        activity.findViewById<View>(R.id.add_new_pack).performClick()
        fillAndConfirm(latestDialog(), "Dogs", "Me")
        // The add-pack button reaches the same icon dialog after the name dialog.
        assertEquals("Pick your pack's icon image", shadowOf(latestDialog()).title)
    }

    @Test
    fun menuItemsAndPermissionNotice() {
        val activity = startList().get()
        shadowOf(activity).clickMenuItem(R.id.action_info)
        val view = shadowOf(activity).nextStartedActivity
        // The info item sends the same view intent that NavigationUtils.openPrivacyPolicy builds.
        assertEquals(Intent.ACTION_VIEW, view.action)
        assertEquals(activity.getString(R.string.privacy_policy_url), view.dataString)
        shadowOf(activity).clickMenuItem(R.id.action_share)
        val chooser = shadowOf(activity).nextStartedActivity
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SEND, share.action)
        // The share text ends in the package name, as NavigationUtils.shareApp builds it.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith(activity.packageName))
        // A denial with request code 1 must bring up a dialog titled "Notice!".
        activity.onRequestPermissionsResult(1, arrayOf("storage"), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertEquals("Notice!", shadowOf(latestDialog()).title)
    }
}
