/*
 * Adapts a RasterImage2 to LineProcessor: each processed block of pixels is written straight into
 * the target over a copy of the given area. The source and destination points are ignored.
 */
package com.belvovio.viewer.internal.c.a.n.internal.core;

import com.belvovio.viewer.internal.shaded.ported.imaging.internal.pipeline.LineProcessor;

/**
 * Processor adapter which sets partial pixel data to the image directly.
 */

public class PartialProcessorAdapter

    implements LineProcessor

{

    private final RasterImage2 target;

    public PartialProcessorAdapter(RasterImage2 target)

    {

        this.target = target;

    }

    @Override
    public void process(Rectangle2 area, int[] pixels, Point2 sourcePoint, Point2 destinationPoint)

    {

        target.setPixels(area.duplicate(), pixels);

    }

}
