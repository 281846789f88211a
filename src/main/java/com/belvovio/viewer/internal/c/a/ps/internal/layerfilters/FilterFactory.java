/*
 * Maps a stored filter descriptor to a filter class by its integer filterID, and maps a filter to
 * the renderer that draws it. Both methods return null when nothing matches and leave the fallback
 * to the caller; LayerFilters falls back to CustomFilter.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.layerfilters;

import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.resources.Structure;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.resources.structures.DescriptorStructure;
import com.belvovio.viewer.internal.c.a.ps.fileformats.psd.layers.resources.structures.IntegerStructure;
import com.belvovio.viewer.internal.c.a.ps.internal.filterrendering.FilterRenderer;
import com.belvovio.viewer.internal.c.a.ps.internal.filterrendering.GaussianBlurRenderer;
import com.belvovio.viewer.internal.c.a.ps.internal.filters.BaseFilter;
import com.belvovio.viewer.internal.c.a.ps.internal.filters.GaussianBlurFilter;
import com.belvovio.viewer.internal.c.a.ps.internal.filters.NoiseFilter;
import com.belvovio.viewer.internal.c.a.ps.internal.lang.TypeUtils;
import com.belvovio.viewer.internal.c.a.ps.system.collections.generic.GenericEnumerable;

public final class FilterFactory {

    public static BaseFilter createFilter(DescriptorStructure filterDescriptor) {
        // Precondition: the descriptor has a "filterID" integer entry.
        IntegerStructure idValue = (IntegerStructure)Structure.findByKeyName("filterID", (GenericEnumerable)filterDescriptor.getStructureList());

        // These literals equal the FILTER_ID values of GaussianBlurFilter and NoiseFilter; a new
        // filter class needs a matching branch here.
        if (idValue.getValue() == 1198747202) {
            return new GaussianBlurFilter(filterDescriptor);
        }

        if (idValue.getValue() == 1097092723) {
            return new NoiseFilter(filterDescriptor);
        }

        return null;
    }

    public static FilterRenderer createRenderer(BaseFilter filter) {
        // A filter that is itself a renderer is used as is, and this check runs before the type
        // checks.
        FilterRenderer renderer = TypeUtils.as(filter, FilterRenderer.class);
        if (renderer != null) {
            return renderer;
        }

        // Only Gaussian blur has a separate renderer here; NoiseFilter and CustomFilter get null.
        if (TypeUtils.isOfType(filter, GaussianBlurFilter.class)) {
            return new GaussianBlurRenderer((GaussianBlurFilter)filter);
        }

        return null;
    }

}
