package com.belvovio.viewer.internal.imaging.core.image.internal.filterfx;

import com.belvovio.viewer.internal.c.a.i.internal.layereffects.ResourceBlock2;
import com.belvovio.viewer.internal.imaging.core.image.internal.filters.Filter;
import com.belvovio.viewer.internal.imaging.core.image.internal.filters.GaussianBlurFilter;
import com.belvovio.viewer.internal.imaging.core.image.internal.filters.NoiseFilter;
import com.belvovio.viewer.internal.imaging.core.image.internal.smartfilters.SmartFilter;
import com.belvovio.viewer.internal.c.a.i.internal.objects.IntegerItem;
import com.belvovio.viewer.internal.c.a.i.internal.objects.ObjectItem;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.Array2;

/**
 * Maps a descriptor's filterID to a concrete filter; holds static helpers only.
 */
public final class FilterFactory {
    /**
     * Private so the class is never instantiated.
     */
    private FilterFactory() {
    }

    /// <summary>
    /// Creates filter based on the filter descriptor.
    /// </summary>
    /// <param name="filterDescriptor"> Filter descriptor</param>
    /// <returns>An instance of <see cref="Filter"/>.</returns>
    public static Filter createFilter(ObjectItem filterDescriptor) {
        // get filter ID
        IntegerItem referenceInt = (IntegerItem) ResourceBlock2.findByKeyName("filterID", Array2.wrap(filterDescriptor.getItems()));

        // if it is Gaussian blur filter
        if (referenceInt.getValue() == GaussianBlurFilter.TYPE_ID) {
            // Only the Gaussian blur and noise IDs map to a class; any other ID returns null, and
            // FilterFxManager then wraps the descriptor in a NamedFilter.
            return new GaussianBlurFilter(filterDescriptor);
        }

        // if it is Noise filter
        if (referenceInt.getValue() == NoiseFilter.TYPE_ID) {
            return new NoiseFilter(filterDescriptor);
        }

        // type of the filter not found
        return null;
    }

    /// <summary>
    /// Always returns null; no smart filter is resolved.
    /// </summary>
    public static SmartFilter findSmartFilter(Filter filter) {
        return null;
    }

}
