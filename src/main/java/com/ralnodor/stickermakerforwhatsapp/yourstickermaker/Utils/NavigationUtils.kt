/*
 * Holds three actions started from an activity. One is a name-and-creator dialog whose answer goes
 * out as an EventBus event. The other two send intents: one opens the privacy policy page, the
 * other shares the app's store link.
 */
package com.ralnodor.stickermakerforwhatsapp.yourstickermaker.Utils

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.net.Uri
import android.widget.EditText
import android.widget.LinearLayout
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.R
import org.greenrobot.eventbus.EventBus

object NavigationUtils {
    /** Asks for the new pack's name and creator and posts the answer on EventBus. */
    fun navigateToCreateStickerPack(activity: Activity) {
        // The two fields are added in order, name first and creator second, inside a vertical
        // LinearLayout that serves as the dialog's view.
        val titleBox = EditText(activity)
        titleBox.hint = "Pack Name"
        val creatorBox = EditText(activity)
        creatorBox.hint = "Creator"
        val ll = LinearLayout(activity)
        ll.orientation = LinearLayout.VERTICAL
        ll.addView(titleBox)
        ll.addView(creatorBox)
        AlertDialog.Builder(activity).setTitle("Create New Sticker Pack").setView(ll)
            .setPositiveButton("OK") { _, _ ->
                val title = titleBox.text.toString()
                val author = creatorBox.text.toString()
                // The event is posted whenever OK is pressed, with whatever text was typed.
                // response is true only if both fields are non-empty; for example, "Cats" with an
                // empty creator gives false. Cancel posts nothing.
                EventBus.getDefault().post(Events.AdNewPackStickerPack(title.isNotEmpty() && author.isNotEmpty(), title, author))
            }
            .setNegativeButton("Cancel", null)
            .show()
    }

    fun openPrivacyPolicy(activity: Activity) {
        activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(activity.getString(R.string.privacy_policy_url))))
    }

    fun shareApp(activity: Activity) {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        // The link ends with this app's package name.
        intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.packageName)
        activity.startActivity(Intent.createChooser(intent, "Share app"))
    }
}
