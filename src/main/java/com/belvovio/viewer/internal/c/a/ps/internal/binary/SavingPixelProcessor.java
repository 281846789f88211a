package com.belvovio.viewer.internal.c.a.ps.internal.binary;

import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing.imaging.ps.PixelProcessor;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing.imaging.ps.internal.streams.StreamBlocker;

/**
 * <p/>
 * Saves processed pixels to specified saver.
 */
public class SavingPixelProcessor implements PixelProcessor {
    private final XPathNode saver;
    private final PixelProcessor inner;

    /**
     * Creates a processor that saves the pixels processed by the inner processor.
     */
    public SavingPixelProcessor(XPathNode pixelsSaver, PixelProcessor innerProcessor) {
        saver = pixelsSaver;
        inner = innerProcessor;
    }

    /**
     * Processes specified pixels using inner processor
     * and saves it using specified
     * Saver.
     */
    @Override
    public final void process(Rectangle2 pixelsRectangle, int[] pixels, Point2 startPoint, Point2 endPoint) {
        // Processors that are not a StreamBlocker are processed and saved directly, without
        // blocking.
        if (!(inner instanceof StreamBlocker)) {
            processAndSave(pixelsRectangle, pixels, startPoint, endPoint);
            return;
        }

        // Block the inner processor while processing; unblock only when processing fails.
        StreamBlocker blocker = (StreamBlocker) ((inner instanceof StreamBlocker) ? inner : null);
        Object unblockInfo = blocker.block();
        boolean exceptionHappend = true;
        try {
            processAndSave(pixelsRectangle, pixels, startPoint, endPoint);
            exceptionHappend = false;
        } finally {
            if (exceptionHappend) {
                blocker.unblock(unblockInfo);
            }
        }
    }

    /**
     * Order matters: the saver receives the pixel array only after the inner processor has run on
     * it, so the saved pixels reflect its changes.
     */
    public final void processAndSave(Rectangle2 pixelsRectangle, int[] pixels, Point2 startPoint, Point2 endPoint) {
        // Process with inner processor
        inner.process(pixelsRectangle, pixels, startPoint, endPoint);

        // Save processed pixels stream.
        saver.saveArgb32Pixels(pixelsRectangle, pixels);
    }
}
