/*
 * Picks one Downsampler for each entry of componentIndices by comparing that component's two
 * packed nibbles with the frame header's getHeight() and getRowStride() values, and stores them in
 * an array in the same order as componentIndices.
 */
package com.belvovio.viewer.internal.imaging.lib.runtime.formats.sampling;

import com.belvovio.viewer.internal.imaging.lib.runtime.errors.FontFormatException2;
import com.belvovio.viewer.internal.components.core.shared.impl.jpeg.JpegException;
import com.belvovio.viewer.internal.jpeg8.DecoderState;
import com.belvovio.viewer.internal.jpeg8.FrameHeader;

public class ComponentProcessors {
    private final Downsampler[] processors;

    public ComponentProcessors(int[] componentIndices, FrameHeader frameHeader) {
        int verticalSampling = frameHeader.getHeight();
        int horizontalSampling = frameHeader.getRowStride();
        processors = new Downsampler[componentIndices.length];
        for (int n = 0; n < componentIndices.length; n++) {
            DecoderState component = frameHeader.getComponents()[componentIndices[n]];
            // Nibbles are masked to unsigned before comparing. Example: with frame values 2 and 2,
            // nibbles 2 and 2 give NoOpDownsampler, 1 and 2 give RowAverageFilter, 1 and 1 give
            // BoxDownsampleFilter, and any other pair throws JpegException, failing the whole
            // constructor.
            if ((component.getPackedHighNibble() & 0xFF) == verticalSampling &&
                    (component.getPackedLowNibble() & 0xFF) == horizontalSampling) {
                processors[n] = new NoOpDownsampler();
            } else if ((component.getPackedHighNibble() & 0xFF) * 2 == verticalSampling &&
                    (component.getPackedLowNibble() & 0xFF) == horizontalSampling) {
                processors[n] = new RowAverageFilter();
            } else if ((component.getPackedHighNibble() & 0xFF) * 2 == verticalSampling &&
                    (component.getPackedLowNibble() & 0xFF) * 2 == horizontalSampling) {
                processors[n] = new BoxDownsampleFilter();
            } else {
                throw new JpegException("Component configuration", new FontFormatException2("Jpeg component configuration not supported."));
            }
        }
    }

    /**
     * component is a position in componentIndices, not a component number.
     */
    public final Downsampler getProcessor(int component) {
        return processors[component];
    }
}
