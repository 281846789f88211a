/*
 * Picks a RowFilter for every entry of componentIds by comparing that component's sampling factors
 * with the header's width and tile width. Equal factors get NullRowFilter, half horizontally gets
 * HalfRowFilter, and half both ways gets HaarTransform. Filters are stored by position in
 * componentIds, not by component index.
 */
package com.belvovio.viewer.internal.jpeg7;

import com.belvovio.viewer.internal.c.a.ps.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.FrameComponent;
import com.belvovio.viewer.internal.c.a.ps.internal.jpeg3.FrameHeader;

/**
 * Represents jpeg file components
 */
public class ComponentRowFilters {

    /**
     * Filters in jpeg file
     */
    private final RowFilter[] filters;

    /**
     * Initializes rowFilter
     *
     * @param componentIds Component ids
     * @param header       Frame header
     */
    public ComponentRowFilters(int[] componentIds, FrameHeader header) {
        int horizontal = header.getWidth();
        int vertical = header.getTileWidth();

        // One slot for each listed id, in the same order.
        filters = new RowFilter[componentIds.length];
        for (int i = 0; i < componentIds.length; i++) {
            // Entries of componentIds index the header's component array directly.
            FrameComponent comp = header.getComponents()[componentIds[i]];

            if ((comp.getHorizontalSampling() & 0xff) == horizontal && (comp.getVerticalSampling() & 0xff) == vertical) {
                filters[i] = new NullRowFilter();
            } else
            {
                if ((comp.getHorizontalSampling() & 0xff) * 2 == horizontal && (comp.getVerticalSampling() & 0xff) == vertical) {
                    filters[i] = new HalfRowFilter();
                } else
                {
                    // No case here matches a component halved only vertically, so it falls through
                    // to the exception.
                    if ((comp.getHorizontalSampling() & 0xff) * 2 == horizontal && (comp.getVerticalSampling() & 0xff) * 2 == vertical) {
                        filters[i] = new HaarTransform();
                    } else {
                        throw new com.belvovio.viewer.internal.c.a.ps.c.b.ImageFormatException("Component configuration", new NotSupportedException("Jpeg component configuration not supported."));
                    }
                }
            }
        }
    }

    /**
     * Gets RowFilter for component by index
     *
     * @param index Component index
     * @return RowFilter
     */
    public final RowFilter getFilter(int index) {
        // The index is a position in componentIds; any value outside it throws
        // ArrayIndexOutOfBoundsException.
        return filters[index];
    }

}
