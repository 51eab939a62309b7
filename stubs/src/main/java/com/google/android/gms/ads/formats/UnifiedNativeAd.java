// Stand-in for Google Mobile Ads, an ad service not reachable here: only the members the app calls.
package com.google.android.gms.ads.formats;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import com.google.android.gms.ads.VideoController;

public class UnifiedNativeAd {
    private final VideoController videoController = new VideoController();
    UnifiedNativeAdView view;

    public String getHeadline() {
        return "Sticker Maker";
    }

    public String getBody() {
        return "Make your own stickers.";
    }

    public String getCallToAction() {
        return "Open";
    }

    public Drawable getMediaContent() {
        return new ColorDrawable(0xFF80CBC4);
    }

    public Image getIcon() {
        return null;
    }

    public VideoController getVideoController() {
        return videoController;
    }

    /** A destroyed ad no longer shows in its view. */
    public void destroy() {
        if (view != null) view.removeAllViews();
    }

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd ad);
    }

    public abstract static class Image {
        public abstract Drawable getDrawable();
    }
}
