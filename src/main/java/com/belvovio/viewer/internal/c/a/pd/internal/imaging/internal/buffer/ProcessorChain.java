/*
 * Sends one pixel block to several processors in array order. Each processor receives the same
 * bounds, positions and pixels array, so any change one processor makes to pixels is seen by the
 * next. An empty array does nothing.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.core.Point;
import com.belvovio.viewer.internal.c.a.pd.internal.core.Rectangle;

/**
 * Pixel processor that runs list of processors
 * 
 */
public class ProcessorChain implements PixelProcessor {
    private final PixelProcessor[] processors;

    public ProcessorChain(PixelProcessor[] processors) {
        this.processors = processors;
    }

    @Override
    public final void process(Rectangle bounds, int[] pixels, Point sourcePos,
                              Point destPos) {
        for (PixelProcessor processor : this.processors) {
            processor.process(bounds, pixels, sourcePos, destPos);
        }
    }
}
