/*
 * Picks a ShortRowProcessor for each scan component from the ratio between its sampling factors
 * and the frame maxima. The processors are stored in componentIds order, so the index passed to
 * getProcessor is a component's position in the scan. Three ratios are handled: equal, half
 * horizontally, and half on both axes; any other ratio throws a JpegException.
 */
package com.belvovio.viewer.internal.c.a.a.c.jpeg2;

import com.belvovio.viewer.internal.imaging.formats.image.core.jpegexceptions.JpegException;
import com.belvovio.viewer.internal.exceptions.NotSupportedException2;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.FrameComponent;
import com.belvovio.viewer.internal.c.a.a.c.jpeg.FrameHeader;

public class ComponentProcessors {
    private final ShortRowProcessor[] processors;

    public ComponentProcessors(int[] componentIds, FrameHeader frame) {
        int maxH = frame.getSampleCountA();
        int maxV = frame.getSampleCountC();

        processors = new ShortRowProcessor[componentIds.length];

        for (int i = 0; i < componentIds.length; ++i) {
            // Each componentIds entry is used directly as an index into the frame's component
            // array.
            FrameComponent component = frame.getComponents()[componentIds[i]];

            if ((component.getHSampling() & 0xFF) == maxH && (component.getVSampling() & 0xFF) == maxV) {
                processors[i] = new NoOpDownsampler();
            } else if ((component.getHSampling() & 0xFF) * 2 == maxH && (component.getVSampling() & 0xFF) == maxV) {
                processors[i] = new RoundingDownsampler();
            } else if ((component.getHSampling() & 0xFF) * 2 == maxH && (component.getVSampling() & 0xFF) * 2 == maxV) {
                processors[i] = new AverageDownsampler();
            } else {
                throw new JpegException("Component configuration", new NotSupportedException2("Jpeg component configuration not supported."));
            }
        }
    }

    /**
     * index is a position in the componentIds array given to the constructor, not a component id.
     */
    public final ShortRowProcessor getProcessor(int index) {
        return processors[index];
    }
}
