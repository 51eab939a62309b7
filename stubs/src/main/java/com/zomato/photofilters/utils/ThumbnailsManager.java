// Small working replacement for the com.zomato.photofilters photo-filter library, not served here.
package com.zomato.photofilters.utils;

import android.content.Context;
import android.graphics.Bitmap;
import java.util.ArrayList;
import java.util.List;

public final class ThumbnailsManager {
    private static final List<ThumbnailItem> thumbs = new ArrayList<>();

    public static void addThumb(ThumbnailItem item) {
        thumbs.add(item);
    }

    public static void clearThumbs() {
        thumbs.clear();
    }

    /** Turns each added item's image into a small thumbnail with its filter applied. */
    public static List<ThumbnailItem> processThumbs(Context context) {
        int size = (int) (80 * context.getResources().getDisplayMetrics().density);
        for (ThumbnailItem item : thumbs) {
            item.image = item.filter.processFilter(Bitmap.createScaledBitmap(item.image, size, size, false));
        }
        return new ArrayList<>(thumbs);
    }
}
