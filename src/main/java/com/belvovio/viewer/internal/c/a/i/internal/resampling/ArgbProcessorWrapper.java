/*
 * Runs a 32-bit pixel processor on a block, then saves the block to a sink as ARGB32 pixels. If
 * any step fails, the state of a StateGuard processor is restored.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.drawing3.PixelProcessor;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.common.api.imaging.internal.state.StateGuard;

public class ArgbProcessorWrapper implements PixelProcessor {
    private final ParseContext pixelSink;
    private final PixelProcessor processor;

    public ArgbProcessorWrapper(ParseContext pixelSink, PixelProcessor processor) {
        this.pixelSink = pixelSink;
        this.processor = processor;
    }

    @Override
    public final void process(Rectangle2 rect, int[] pixels, Point2 origSize, Point2 stride) {
        if (!(processor instanceof StateGuard)) {
            processAndSave(rect, pixels, origSize, stride);
            return;
        }
        StateGuard c = (StateGuard) processor;
        Object state = c.capture();
        // restored starts true and is cleared only after processing and saving both succeed. The
        // finally block therefore rolls back on any throwable, Errors included, and the throwable
        // still propagates.
        boolean restored = true;
        try {
                processAndSave(rect, pixels, origSize, stride);
                restored = false;
        } finally {
            if (restored)
                c.restore(state);
        }
    }

    public final void processAndSave(Rectangle2 rect, int[] pixels, Point2 origSize, Point2 stride) {
        // The sink receives the same array the processor wrote into, so it saves the processed
        // pixels.
        processor.process(rect, pixels, origSize, stride);
        pixelSink.saveArgb32Pixels(rect, pixels);
    }
}
