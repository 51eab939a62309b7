// Small working replacement for the com.zomato.photofilters library (not served by Maven Central here),
// written from the app's calls: colour-matrix photo filters and their thumbnails.
package com.zomato.photofilters.utils;

import android.graphics.Bitmap;
import com.zomato.photofilters.imageprocessors.Filter;

public class ThumbnailItem {
    public String filterName;
    public Bitmap image;
    public Filter filter;
}
