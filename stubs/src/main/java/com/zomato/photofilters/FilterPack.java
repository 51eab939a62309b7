// Small working replacement for the com.zomato.photofilters photo-filter library, not served here.
package com.zomato.photofilters;

import android.content.Context;
import android.graphics.ColorMatrix;
import com.zomato.photofilters.imageprocessors.Filter;
import java.util.ArrayList;
import java.util.List;

public final class FilterPack {
    /**
     * Gives five colour-matrix filters, ignoring context; the real library returns its larger set
     * of named presets.
     */
    public static List<Filter> getFilterPack(Context context) {
        List<Filter> filters = new ArrayList<>();
        ColorMatrix mono = new ColorMatrix();
        mono.setSaturation(0);
        filters.add(new Filter("Mono", mono));
        ColorMatrix warm = new ColorMatrix();
        warm.setScale(1.2f, 1f, 0.8f, 1f);
        filters.add(new Filter("Warm", warm));
        ColorMatrix cool = new ColorMatrix();
        cool.setScale(0.8f, 1f, 1.2f, 1f);
        filters.add(new Filter("Cool", cool));
        ColorMatrix vivid = new ColorMatrix();
        vivid.setSaturation(1.8f);
        filters.add(new Filter("Vivid", vivid));
        filters.add(new Filter("Invert", new ColorMatrix(new float[] {
            -1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0})));
        return filters;
    }
}
