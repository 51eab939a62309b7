/*
 * Shows the user's sticker packs in a RecyclerView with native ad slots mixed in, and runs the
 * flow for creating a new pack and for handing a pack to an external app through the
 * enable-sticker-pack intent. onCreate loads the packs from StickerBook into stickerPackList and
 * builds the adapter. addAdsinList then copies them into collection_models, inserts UnifiedAd
 * placeholders and loads native ads one after another using the shared adsPositions and count. A
 * new pack goes through a name dialog, an icon dialog, the document picker (result 2319), creation
 * of the pack, and the details screen (result 2219), which appends it to the list. onResume
 * registers with EventBus and starts a whitelist check, and onPause and onDestroy write
 * StickerBook back to JSON.
 */
package com.ralnodor.stickermakerforwhatsapp.yourstickermaker.WhatsAppLicensedCode

import android.app.Activity
import android.app.AlertDialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.AsyncTask
import android.os.Build
import android.os.Bundle
import android.preference.PreferenceManager
import android.text.InputType
import android.text.TextUtils
import android.util.Log
import android.view.KeyEvent
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.ads.AdListener
import com.google.android.gms.ads.AdLoader
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.VideoController
import com.google.android.gms.ads.VideoOptions
import com.google.android.gms.ads.formats.NativeAdOptions
import com.google.android.gms.ads.formats.UnifiedNativeAd
import com.google.android.gms.ads.formats.UnifiedNativeAdView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.Activities.StickerPackDetailsActivity
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.Models.UnifiedAd
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.R
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.Utils.DataArchiver
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.Utils.Events
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.Utils.NavigationUtils
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.Utils.StickerBook
import com.ralnodor.stickermakerforwhatsapp.yourstickermaker.Utils.WhitelistCheck
import java.lang.ref.WeakReference
import java.util.UUID
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

class StickerPackListActivity : BaseActivity() {
    /**
     * Holds only the packs read from StickerBook. It has no ad placeholders and is the list passed
     * to the whitelist task.
     */
    lateinit var stickerPackList: ArrayList<Any>
    /**
     * The list the adapter shows after addAdsinList: the same pack objects, since addAll copies
     * references, with UnifiedAd placeholders inserted between them.
     */
    lateinit var collection_models: ArrayList<Any>
    /**
     * newName and newCreator carry the pack's details from openFileTray to the picker result in
     * onActivityResult, so they must be set before request 2319 returns.
     */
    lateinit var newName: String
    lateinit var newCreator: String
    lateinit var context: Context
    lateinit var create_new_stickerPack: ConstraintLayout
    lateinit var floatingActionButton: FloatingActionButton
    lateinit var packRecyclerView: RecyclerView
    lateinit var allStickerPacksListAdapter: StickerPackListAdapter
    private var packLayoutManager: LinearLayoutManager? = null
    internal var whiteListCheckAsyncTask: WhiteListCheckAsyncTask? = null
    /**
     * Handles the add button on a pack row. Packs with fewer than 3 stickers get a dialog instead
     * of an intent.
     */
    private val onAddButtonClickedListener = object : StickerPackListAdapter.OnAddButtonClickedListener {
        override fun onAddButtonClicked(pack: StickerPack) {
            if (pack.stickers.size >= 3) {
                val intent = Intent()
                // The intent carries the pack id, the content provider authority and the name, so
                // the receiving app can read the pack from StickerContentProvider.
                intent.action = "com.whatsapp.intent.action.ENABLE_STICKER_PACK"
                intent.putExtra("sticker_pack_id", pack.identifier)
                intent.putExtra(
                    "sticker_pack_authority",
                    StickerContentProvider.AUTHORITY
                )
                intent.putExtra("sticker_pack_name", pack.name)
                try {
                    // Request code 200 is matched in onActivityResult, where a cancelled result
                    // may carry a validation error.
                    startActivityForResult(intent, 200)
                } catch (e: ActivityNotFoundException) {
                    // Thrown when no installed app handles the action. The user gets a toast
                    // instead of a crash.
                    Toast.makeText(this@StickerPackListActivity, R.string.error_adding_sticker_pack, Toast.LENGTH_LONG)
                        .show()
                }

            } else {
                val alertdialog = AlertDialog.Builder(this@StickerPackListActivity)
                    .setNegativeButton("Ok") { dialog, _ -> dialog.dismiss() }.create()
                alertdialog.setTitle("Invalid Action")
                alertdialog.setMessage("In order to be applied to WhatsApp, the sticker pack must have at least 3 stickers. Please add more stickers first.")
                alertdialog.show()
            }

        }
    }

    private lateinit var animation : Animation
    /**
     * Rebuilds collection_models from stickerPackList with ad placeholders and starts loading ads
     * into them. It needs allStickerPacksListAdapter and animation to be set first, as onCreate
     * arranges.
     */
    fun addAdsinList() {
        setBottomView()

        // A fresh list each call, so placeholders from earlier calls are not carried over.
        collection_models = ArrayList()
        collection_models.addAll(stickerPackList)


        // Resets the ad bookkeeping that loadNativeAds and its callbacks advance through.
        adsPositions.clear()
        count = 0

        // With zero or one pack there is no inline ad slot, so the large ad in the bottom
        // placeholder is shown instead.
        if (stickerPackList.size <= 1) {
            showBottomAd()
        } else hideBottomAd()

        // Walks stickerPackList's size in steps of ADS_PER_ITEM. With 5 packs, index is 0, 2 and
        // 4, and the list becomes p0, p1, ad, p2, ad, p3, p4, because each insert shifts the later
        // packs.
        var index : Int = 0
        while (index < stickerPackList.size)
        {
            Log.e("HomeFragment", "index: $index")

            // No ad goes before the first pack.
            if( index != 0)
            {
                var unifiedAd = UnifiedAd()
                // Only the slot at index 2 gets the "own_banner" view type. The others keep
                // UnifiedAd's default.
                if( index  == 2)
                    unifiedAd.viewtype = "own_banner"

                // The position recorded here is the index in collection_models, which is the
                // position the adapter later updates with a loaded ad.
                collection_models.add(index,unifiedAd)
                adsPositions.add(index)
            }
            // Starts loading at adsPositions[count]. Each load's callback moves count forward and
            // continues to the next position.
            if (adsPositions.size > 0) {
                loadNativeAds(adsPositions.get(count))
            }
            Log.e("Home",adsPositions.size.toString())

            allStickerPacksListAdapter.refresh(collection_models)

            // The step is measured against stickerPackList.size, not the growing
            // collection_models, so the number of ad slots depends only on the number of packs.
            index += ADS_PER_ITEM

        }
    }

    /**
     * Loads one native ad for the adapter slot at position. On success or failure it increments
     * count and, while positions remain, calls itself for adsPositions[count]. Ads therefore load
     * one at a time in list order.
     */
    fun loadNativeAds( position: Int) {
        try {
            val builder = AdLoader.Builder(this,
                getString(R.string.native_ad_unit_id))


            // Puts the loaded ad into the placeholder at that adapter position.
            builder.forUnifiedNativeAd { ad ->
                allStickerPacksListAdapter.updateItem(ad, position)
                // count is shared with addAdsinList, which resets it to 0 before a new round.
                count++
                if (count < adsPositions.size) loadNativeAds(
                    adsPositions[count]
                )
            }

            val videoOptions = VideoOptions.Builder()
                .setStartMuted(false)
                .build()

            val adOptions = NativeAdOptions.Builder()
                .setVideoOptions(videoOptions)
                .build()

            builder.withNativeAdOptions(adOptions)

            // Unlike loadBottomAd, a failure here must keep the chain moving, or the remaining
            // slots would never be requested.
            val adLoader = builder.withAdListener(object : AdListener() {
                override fun onAdFailedToLoad(errorCode: Int) {
                    // A failed slot stays empty, and the chain goes on to the next one.
                    count++
                    if (count < adsPositions.size) loadNativeAds(adsPositions[count])
                }
            })
                .withNativeAdOptions(
                    NativeAdOptions.Builder()
                        .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                        .build()
                )
                .build()

            // An IllegalStateException while building or loading is caught below, leaving that
            // slot without an ad and ending the chain at this point.
            adLoader.loadAd(AdRequest.Builder().build())

        } catch (e: IllegalStateException) {

        }
    }

    /**
     * Fills the top placeholder once, from onCreate, with the own-banner native layout.
     */
    fun loadTopNativeAd() {
        val frameLayout: FrameLayout = findViewById(R.id.top_fl_adplaceholder)
        loadBottomAd(frameLayout,R.layout.layout_banner_own_native_ad)

    }
    /**
     * Used when the list has at most one pack. It fills the bottom placeholder with the large
     * banner layout.
     */
    fun showBottomAd() {
        val frameLayout: FrameLayout = findViewById(R.id.fl_adplaceholder)
        loadBottomAd(frameLayout,R.layout.layout_native_large_banner_ad)
    }
    /**
     * Hides the bottom placeholder. Any ad already stored in its tag stays there until onDestroy
     * destroys it.
     */
    fun hideBottomAd() {
        val frameLayout: FrameLayout = findViewById(R.id.fl_adplaceholder)
        frameLayout.visibility = View.GONE
    }
    /**
     * An empty list shows the create-pack prompt and bounces its image; otherwise the prompt is
     * hidden and the animation cancelled. It is called from addAdsinList and again after each
     * whitelist check.
     */
    fun setBottomView() {
        if( stickerPackList.size > 0 ) {
            var createStickerLay: ConstraintLayout = findViewById(R.id.create_sticker_lay)
            createStickerLay.visibility = View.GONE
            animation.cancel()
        }
        else
        {
            var createStickerLay: ConstraintLayout = findViewById(R.id.create_sticker_lay)
            createStickerLay.visibility = View.VISIBLE
            var image : ImageView? = findViewById(R.id.imageView3)
            image?.startAnimation(animation)
        }
    }
    /**
     * Loads one native ad into frameLayout using the given layout. The layout's root must be a
     * CardView that contains a UnifiedNativeAdView with id ad_view.
     */
    fun loadBottomAd(frameLayout: FrameLayout, layout: Int) {
        val builder = AdLoader.Builder(this,
            getString(R.string.native_ad_unit_id))



        builder.forUnifiedNativeAd { ad ->
            // Destroy the ad that this placeholder showed before replacing it; the other
            // placeholder keeps its own.
            (frameLayout.tag as UnifiedNativeAd?)?.destroy()
            frameLayout.tag = ad
            // The inflated view is not attached yet. It is added only after it has been filled,
            // which replaces whatever the placeholder showed.
            val adView = layoutInflater
                .inflate(layout, null) as CardView
            val adCardImgLay = adView.findViewById<UnifiedNativeAdView>(R.id.ad_view)
            populateNativeAdView(ad, adCardImgLay)
            frameLayout.removeAllViews()
            frameLayout.addView(adView)
        }

        val videoOptions = VideoOptions.Builder()
            .setStartMuted(false)
            .build()

        val adOptions = NativeAdOptions.Builder()
            .setVideoOptions(videoOptions)
            .build()

        builder.withNativeAdOptions(adOptions)

        // A failed load does nothing, so the placeholder keeps its previous content or stays
        // empty.
        val adLoader = builder.withAdListener(object : AdListener() {
            override fun onAdFailedToLoad(errorCode: Int) {
            }
        })
            .withNativeAdOptions(
                NativeAdOptions.Builder()
                    .setAdChoicesPlacement(NativeAdOptions.ADCHOICES_TOP_LEFT)
                    .build()
            )
            .build()

        adLoader.loadAd(AdRequest.Builder().build())
    }
    /**
     * Wires the ad's asset views from the layout by id and fills them from nativeAd. The headline,
     * body, call-to-action and icon views are cast to TextView, Button and ImageView, so the
     * layout must use those types.
     */
    fun populateNativeAdView(nativeAd: UnifiedNativeAd, adView: UnifiedNativeAdView) {

        // Set the media view and the other ad asset views.
        adView.mediaView = adView.findViewById(R.id.ad_media)
        // The asset views are assigned before setNativeAd below, so the SDK knows which views
        // belong to the ad when it is registered.
        adView.headlineView = adView.findViewById(R.id.ad_headline)
        adView.bodyView = adView.findViewById(R.id.ad_body)
        adView.callToActionView = adView.findViewById(R.id.ad_call_to_action)
        adView.iconView = adView.findViewById(R.id.ad_app_icon)
        (adView.headlineView as TextView).text = nativeAd.headline
        (adView.bodyView as TextView).text = nativeAd.body
        (adView.callToActionView as Button).text = nativeAd.callToAction
        adView.mediaView.setMediaContent(nativeAd.getMediaContent())
        adView.mediaView.setImageScaleType(ImageView.ScaleType.FIT_XY)
        // INVISIBLE rather than GONE keeps the icon's space, so the layout does not shift when an
        // ad has no icon.
        if (nativeAd.getIcon() == null) {
            adView.iconView.setVisibility(View.INVISIBLE)
        } else {
            (adView.iconView as ImageView).setImageDrawable(nativeAd.getIcon().getDrawable())
            adView.iconView.setVisibility(View.VISIBLE)
        }

        // Register the populated view with this native ad.
        adView.setNativeAd(nativeAd)

        // Get the video controller for the ad.
        val vc = nativeAd.videoController
        // Logs whether or not this ad has a video asset.
        if (vc.hasVideoContent()) {
            Log.e("NAtiveAd", "hasVideo")
            // The end-of-video callback only calls through to the base class and adds no
            // behaviour.
            vc.videoLifecycleCallbacks = object : VideoController.VideoLifecycleCallbacks() {
                override fun onVideoEnd() {
                    super.onVideoEnd()
                }
            }
        } else {
            Log.e("NAtiveAd", "hasNoVideo")
        }
    }



    /**
     * The order matters: the layout must be set before any findViewById, the animation before
     * addAdsinList, StickerBook.init before the packs are read, and showStickerPackList before
     * addAdsinList, because that call uses the adapter it creates.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.content_stickerpack_list)

         animation = AnimationUtils.loadAnimation(applicationContext, R.anim.bounce)

        // Must run before getAllStickerPacks below reads the sticker book.
        StickerBook.init(this)

        loadTopNativeAd()

        context = applicationContext
        create_new_stickerPack = findViewById(R.id.create_new_sticker_pack)
        floatingActionButton = findViewById(R.id.add_new_pack)

        packRecyclerView = findViewById(R.id.sticker_pack_list)

        stickerPackList = ArrayList()
        // Copies the packs into a new list, so later changes to collection_models do not alter
        // this one.
        stickerPackList.addAll(StickerBook.getAllStickerPacks())
        showStickerPackList(stickerPackList)
        addAdsinList()

        // When the activity is opened by a share intent, a zip given in EXTRA_STREAM is imported
        // as a sticker pack. The extras are asserted non-null for this action.
        if (Intent.ACTION_SEND == intent.action) {
            val extras = intent.extras!!
            if (extras.containsKey(Intent.EXTRA_STREAM)) {
                val zipFileUri = extras.getParcelable<Uri>(Intent.EXTRA_STREAM)
                if (zipFileUri != null) {
                    DataArchiver.importZipFileToStickerPack(zipFileUri, this)
                }
            }
        }

        // The empty-state prompt starts the in-app dialog flow, while the floating button opens a
        // separate creation screen.
        create_new_stickerPack.setOnClickListener { addNewStickerPackInInterface() }
        floatingActionButton.setOnClickListener { NavigationUtils.navigateToCreateStickerPack(this) }

        // The returned flag is not used here.
        toShowIntro()
    }

    /**
     * Runs on every return to the screen. It registers for events, may relaunch the activity, and
     * re-checks which packs are whitelisted.
     */
    override fun onResume() {
        super.onResume()
        // The check avoids registering the same subscriber twice when onResume runs again without
        // onStop in between.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }

        // A launch with no intent action starts a new instance whose action is set, then finishes
        // this one. The new instance does not take this branch again.
        if ( intent.getAction() == null ) {
            Log.v("Example", "Force restart")
            val in1 = Intent(this, StickerPackListActivity::class.java)
            in1.action = "Already created"
            startActivity(in1)
            finish()
        }

        // A new task is started on each resume. It checks the plain pack list and then refreshes
        // the adapter.
        whiteListCheckAsyncTask = WhiteListCheckAsyncTask(this)
        if (whiteListCheckAsyncTask != null) {
            whiteListCheckAsyncTask!!.execute(stickerPackList)
        }


    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
        // Saves the pack list each time the activity leaves the foreground, so edits survive if
        // the process is killed.
        DataArchiver.writeStickerBookJSON(StickerBook.getAllStickerPacks(), this)

        // Cancelling lets the background loop be interrupted. onPostExecute is not called for a
        // cancelled task.
        if (whiteListCheckAsyncTask != null && !whiteListCheckAsyncTask!!.isCancelled) {
            whiteListCheckAsyncTask!!.cancel(true)
        }
    }

    override fun onDestroy() {
        DataArchiver.writeStickerBookJSON(StickerBook.getAllStickerPacks(), this)

        // Destroys the ads held in both placeholders' tags, where loadBottomAd stored them.
        for (id in intArrayOf(R.id.top_fl_adplaceholder, R.id.fl_adplaceholder)) {
            (findViewById<FrameLayout>(id).tag as UnifiedNativeAd?)?.destroy()
        }

        super.onDestroy()
    }

    /**
     * EventBus subscriber, active while registered between onResume and onStop. A positive
     * response continues the new-pack flow at the icon step with the event's title and author.
     */
    @Subscribe
    fun addNewStickerPack(adNewPackStickerPack: Events.AdNewPackStickerPack) {
        if (adNewPackStickerPack.response) {
            createDialogForPickingIconImage(adNewPackStickerPack.getTitle(), adNewPackStickerPack.getAuthor())
        }
    }

    /**
     * Builds a new adapter over the given list and attaches a vertical layout manager.
     */
    fun showStickerPackList(stickerPackList: ArrayList<Any>) {
        allStickerPacksListAdapter =
            StickerPackListAdapter(stickerPackList, onAddButtonClickedListener)

        packRecyclerView.adapter = allStickerPacksListAdapter
        packLayoutManager = LinearLayoutManager(this)
        packLayoutManager!!.orientation = RecyclerView.VERTICAL
        packRecyclerView.layoutManager = packLayoutManager
        // The listener runs after every layout pass, so the number of previews per row follows
        // width changes such as rotation.
        packRecyclerView.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                recalculateColumnCount()
            }
        })

    }

    /**
     * Works out how many sticker previews fit in a row from the measured width of a pack row's
     * image strip. It reads the first visible row, or the next one when the first is not a pack
     * row, such as an ad.
     */
    private fun recalculateColumnCount() {
        val previewSize = resources.getDimensionPixelSize(R.dimen.sticker_pack_list_item_preview_image_size)
        // NO_POSITION means nothing is laid out yet, so there is nothing to measure.
        val firstVisibleItemPosition = packLayoutManager!!.findFirstVisibleItemPosition()
        if (firstVisibleItemPosition == RecyclerView.NO_POSITION) {
            return
        }
        val firstVisibleItemView = packRecyclerView.findViewHolderForAdapterPosition(firstVisibleItemPosition)
        if (firstVisibleItemView == null || firstVisibleItemView is StickerPackListItemViewHolder) {
            // If no holder is bound at that position, the elvis operator returns without changing
            // anything.
            val width = firstVisibleItemView?.imageRowView?.measuredWidth ?: return
            // For example, a 500 px row with 100 px previews gives 5, capped to 4 by the limit. A
            // 50 px row gives 0, raised to 1, so at least one preview is always shown.
            val max = Math.max(width / previewSize, 1)
            val maxNumberOfImagesInARow = Math.min(STICKER_PREVIEW_DISPLAY_LIMIT, max)
            allStickerPacksListAdapter.setMaxNumberOfStickersInARow(maxNumberOfImagesInARow)
        } else {
            // Only one extra row is checked. If that one is not a pack row either, the count is
            // left unchanged.
            val nextItemView = packRecyclerView.findViewHolderForAdapterPosition(firstVisibleItemPosition + 1)
            if (nextItemView == null || nextItemView is StickerPackListItemViewHolder) {
                val width = nextItemView?.imageRowView?.measuredWidth ?: return
                val max = Math.max(width / previewSize, 1)
                val maxNumberOfImagesInARow = Math.min(STICKER_PREVIEW_DISPLAY_LIMIT, max)
                allStickerPacksListAdapter.setMaxNumberOfStickersInARow(maxNumberOfImagesInARow)
            }
        }
    }

    /**
     * Dispatches on the request codes used in this class: 200 for enabling a pack, 2319 for the
     * icon picker, 1114 for the intro and 2219 for the details screen of a new pack.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 200) {
            // Only cancelled results that carry data are looked at, and their validation error is
            // just logged.
            if (resultCode == Activity.RESULT_CANCELED && data != null) {
                val validationError = data.getStringExtra("validation_error")
                if (validationError != null) {
                    Log.e(TAG, "Validation failed:$validationError")
                }
            }
        } else if (data != null && requestCode == 2319) {
            val uri = data.data
            // The persistable read grant keeps the icon URI readable after this activity and
            // process end. It is available because the picker used ACTION_OPEN_DOCUMENT, and it
            // throws if the picker returned no URI.
            contentResolver.takePersistableUriPermission(uri!!, Intent.FLAG_GRANT_READ_URI_PERMISSION)

            createNewStickerPackAndOpenIt(newName, newCreator, uri)
        } else if (requestCode == 1114) {
            // Returning from request 1114 marks the intro as shown.
            makeIntroNotRunAgain()
        } else if (requestCode == 2219) {
            Log.e(TAG, "NewlyPackAddedd")
            // Takes the last pack in StickerBook to be the new one, which addStickerPackExisting
            // added in createNewStickerPackAndOpenIt. It is appended to the end of the list, after
            // any ad slots.
            collection_models.add(StickerBook.allStickerPacks[StickerBook.allStickerPacks.lastIndex])
            allStickerPacksListAdapter.refresh(collection_models)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.toolbar_main, menu)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Both handled items still fall through to the superclass, whose result is returned.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == R.id.action_info) {
            NavigationUtils.openPrivacyPolicy(this)
        } else if (item.itemId == R.id.action_share) {
            NavigationUtils.shareApp(this)
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Reacts only to request code 1 and only to the first permission's result. The dialog's
        // button just closes it.
        if (requestCode == 1 && grantResults.isNotEmpty() && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            val alertdialog = AlertDialog.Builder(this)
                .setPositiveButton("Let's Go") { _, _ ->
                }.create()
            alertdialog.setTitle("Notice!")
            alertdialog.setMessage("We've recognized you denied the storage access permission for this app.\n\nIn order for this app to work, storage access is required.")
            alertdialog.show()
        }
    }

    /**
     * Asks for a pack name and creator before moving to the icon step.
     */
    private fun addNewStickerPackInInterface() {
        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setTitle("Create New Sticker Pack")
        alertDialogBuilder.setMessage("Please specify title and creator for the pack.")

        val ll = LinearLayout(this)
        ll.orientation = LinearLayout.VERTICAL

        val titleBox = EditText(this)
        titleBox.setLines(1)
        val layoutParams = LinearLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        // The same LayoutParams object is set on both boxes, so they share the same margins.
        layoutParams.setMargins(50, 0, 50, 10)
        titleBox.layoutParams = layoutParams
        titleBox.hint = "Pack Name"
        titleBox.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE
        ll.addView(titleBox)

        val creatorBox = EditText(this)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            creatorBox.setAutofillHints(View.AUTOFILL_HINT_NAME)
        }
        creatorBox.setLines(1)
        creatorBox.layoutParams = layoutParams
        creatorBox.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE
        creatorBox.hint = "Creator"
        ll.addView(creatorBox)

        alertDialogBuilder.setView(ll)

        // A null listener here, replaced after show(), stops the dialog from closing by itself
        // when OK is tapped with an empty field.
        alertDialogBuilder.setPositiveButton("OK", null)
        alertDialogBuilder.setNegativeButton("Cancel") { dialog, id ->
            dialog.cancel()
        }

        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()

        // getButton returns the button only after show(), so this lookup must follow it.
        val okBtn = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
        okBtn.setOnClickListener(View.OnClickListener {
            if (TextUtils.isEmpty(titleBox.text))
                titleBox.error = "Package name is required!"
            if (TextUtils.isEmpty(creatorBox.text))
                creatorBox.error = "Creator is required!"
            // Both fields are checked before either error is shown, so both errors can appear at
            // once. The dialog closes only when both fields are filled.
            if (!TextUtils.isEmpty(titleBox.text) && !TextUtils.isEmpty(creatorBox.text)) {
                alertDialog.dismiss()
                createDialogForPickingIconImage(titleBox.text.toString(), creatorBox.text.toString())
            }
        })

        creatorBox.setOnEditorActionListener { v, actionId, event ->
            if (event != null && event.keyCode == KeyEvent.KEYCODE_ENTER || actionId == EditorInfo.IME_ACTION_DONE) {
                okBtn.performClick()
            }
            // Returning false leaves the key event to the default handling.
            false
        }
    }

    /**
     * Cannot be cancelled, so the only way out is to go on to the picker with the given name and
     * creator.
     */
    private fun createDialogForPickingIconImage(packname: String, creatorName: String) {
        val alertDialogBuilder = AlertDialog.Builder(this)
        alertDialogBuilder.setTitle("Pick your pack's icon image")
        alertDialogBuilder.setMessage("Now you will pick the new sticker pack's icon image.")
            .setCancelable(false)
            .setPositiveButton("Let's go") { dialog, id ->
                dialog.dismiss()
                openFileTray(packname, creatorName)
            }

        val alertDialog = alertDialogBuilder.create()
        alertDialog.show()
    }

    private fun createNewStickerPackAndOpenIt(name: String, creator: String, trayImage: Uri) {
        // A random UUID gives each new pack its own identifier, which is also how the details
        // screen finds it.
        val identifier = UUID.randomUUID().toString()
        val pack = StickerPack(
            identifier,
            name,
            creator,
            trayImage,
            "https://play.google.com/store/apps/details?id=com.ralnodor.stickerstore.stickersforwhatsapp.funnymemespack",
            "",
            "",
            "",
            "", this
        )

        // The pack must be in StickerBook before the details screen opens, because that screen is
        // given only the identifier.
        StickerBook.addStickerPackExisting(pack)

        val intent = Intent(this, StickerPackDetailsActivity::class.java)
        intent.putExtra("show_up_button", true)
        intent.putExtra("sticker_pack", identifier)
        intent.putExtra("isNewlyCreated", true)
        // Request code 2219 makes onActivityResult add the new pack to the visible list when the
        // details screen returns.
        startActivityForResult(intent, 2219)
    }

    /**
     * Stores the pending name and creator, then opens the system document picker for one image.
     * The result arrives as request 2319.
     */
    private fun openFileTray(name: String, creator: String) {
        val getIntent = Intent(Intent.ACTION_OPEN_DOCUMENT)
        getIntent.type = "image/*"

        newName = name
        newCreator = creator


        startActivityForResult(getIntent, 2319)
    }

    /**
     * Writes the flag only if it is not set yet. commit writes it synchronously.
     */
    private fun makeIntroNotRunAgain() {
        val sharedPref = PreferenceManager.getDefaultSharedPreferences(baseContext)
        if (!sharedPref.getBoolean("isAlreadyShown", false)) {
            val editor = sharedPref.edit()
            editor.putBoolean("isAlreadyShown", true)
            editor.commit()
        }
    }

    private fun toShowIntro(): Boolean {
        val defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(baseContext)
        // Returns the stored flag, or true when the flag has never been written.
        return defaultSharedPreferences.getBoolean("isAlreadyShown", true)
    }

    /**
     * Sets each pack's whitelist flag off the main thread, then refreshes the screen. The weak
     * reference keeps the task from holding a finished activity in memory.
     */
    class WhiteListCheckAsyncTask(stickerPackListActivity: StickerPackListActivity) :
        AsyncTask<List<Any>, Void, List<Any>>() {

        private val stickerPackListActivityWeakReference: WeakReference<StickerPackListActivity>

        init {
            stickerPackListActivityWeakReference = WeakReference(stickerPackListActivity)
        }

        override fun doInBackground(vararg lists: List<Any>): List<Any> {
            val stickerPackList = lists[0]

            // If the activity is already gone, the list is returned unchanged.
            val stickerPackListActivity = stickerPackListActivityWeakReference.get()
            if (stickerPackListActivity != null) {
                for (item in stickerPackList) {
                    // UnifiedAd placeholders are skipped, so only packs are checked.
                    if (item is StickerPack)
                    {
                        item.setIsWhitelisted(WhitelistCheck.isWhitelisted(stickerPackListActivity, item.identifier))
                    }
                }
            }
            return stickerPackList
        }

        /**
         * Runs on the main thread. The flags were set on pack objects that collection_models
         * shares, so notifying the adapter is enough to show them.
         */
        override fun onPostExecute(stickerPackList: List<Any>) {
            val stickerPackListActivity = stickerPackListActivityWeakReference.get()
            if (stickerPackListActivity != null) {
                stickerPackListActivity.setBottomView()
                stickerPackListActivity.allStickerPacksListAdapter.notifyDataSetChanged()
            }
        }
    }

    companion object {

        private val TAG = "StickerPackList"

        val EXTRA_STICKER_PACK_LIST_DATA = "sticker_pack_list"
        /**
         * Upper limit on previews per row, used by recalculateColumnCount.
         */
        private val STICKER_PREVIEW_DISPLAY_LIMIT = 4

        /**
         * Step between ad checks in addAdsinList. An ad goes in at every second index after the
         * first.
         */
        const val ADS_PER_ITEM:Int = 2

    }

    /**
     * Adapter positions of the ad placeholders, in the order their ads are loaded.
     */
    private val adsPositions: ArrayList<Int> = ArrayList()
    /**
     * Index into adsPositions of the ad that is loading now. It is reset by addAdsinList and
     * advanced by each load's success or failure callback.
     */
    internal var count: Int = 0
}
