/*
 * Picks one ShortFilter per listed frame component by comparing the component's unsigned sampling
 * bytes with the header's base offset and end index. Equal values give NullFilter, a doubled
 * getSamplingHigh gives HalfDownsampleFilter, and both doubled gives HaarTransform. Any other pair
 * makes the constructor throw BitLimitException.
 */
package com.belvovio.viewer.internal.c.a.cd.g.jpeg3;

import com.belvovio.viewer.internal.c.a.cd.common.exceptions.BitLimitException;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.FrameComponent;
import com.belvovio.viewer.internal.c.a.cd.g.jpeg.JpegFrameHeader;

public class ComponentFilters {
    /**
     * Slot t belongs to component[t], so filterAt takes a position in the constructor's array, not
     * a frame component index.
     */
    private final ShortFilter[] filters;

    /**
     * Constructor for ComponentFilters class.
     *
     * @param component Indexes of the frame components.
     * @param header    JpegFrameHeader.
     */
    public ComponentFilters(int[] component, JpegFrameHeader header) {
        int baseOffset = header.getBaseOffset();
        int endIndex = header.getEndIndex();
        filters = new ShortFilter[component.length];
        for (int t = 0; t < component.length; ++t) {
            FrameComponent c = header.getComponents()[component[t]];
            // Example with base offset 2 and end index 2: sampling high/low 2/2 picks NullFilter,
            // 1/2 picks HalfDownsampleFilter, and 1/1 picks HaarTransform.
            if ((c.getSamplingHigh() & 0xFF) == baseOffset && (c.getSamplingLow() & 0xFF) == endIndex) {
                filters[t] = new NullFilter();
            } else if ((c.getSamplingHigh() & 0xFF) * 2 == baseOffset && (c.getSamplingLow() & 0xFF) == endIndex) {
                filters[t] = new HalfDownsampleFilter();
            } else if ((c.getSamplingHigh() & 0xFF) * 2 == baseOffset && (c.getSamplingLow() & 0xFF) * 2 == endIndex) {
                filters[t] = new HaarTransform();
            } else {
                throw new BitLimitException("Component configuration", new NotSupportedException2("Jpeg component configuration not supported."));
            }
        }
    }

    /**
     * Gets the filter at specified index.
     * @param index The index.
     *
     * @return Filter.
     */
    public final ShortFilter filterAt(int index) {
        return filters[index];
    }
}
