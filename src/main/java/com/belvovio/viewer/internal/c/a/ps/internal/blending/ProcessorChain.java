/*
 * Applies several PixelProcessor steps to one pixel buffer in array order, so each step sees the
 * output of the steps before it; an empty array leaves the pixels untouched.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.blending;

import com.belvovio.viewer.internal.drawing7.PixelProcessor;
import com.belvovio.viewer.internal.core.imaging.ps.Point;
import com.belvovio.viewer.internal.core.imaging.ps.Rectangle;

public class ProcessorChain implements PixelProcessor {
    private final PixelProcessor[] processors;

    public ProcessorChain(PixelProcessor[] processors) {
	this.processors = processors;
    }

    @Override
    public final void process(Rectangle pixelsRectangle, int[] pixels, Point start, Point end) {
	for (PixelProcessor processor : this.processors) {
	    processor.process(pixelsRectangle, pixels, start, end);
	}
    }
}
