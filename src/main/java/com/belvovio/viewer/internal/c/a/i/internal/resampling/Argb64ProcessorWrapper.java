/*
 * Wraps a 64-bit pixel processor so that each block it processes is then saved to a sink as ARGB64
 * pixels. When the processor is a StateGuard, its state is rolled back on failure. The 32-bit
 * entry point is not supported and always throws.
 */
package com.belvovio.viewer.internal.c.a.i.internal.resampling;

import com.belvovio.viewer.internal.common.api.imaging.PixelProcessor64;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.common.api.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.c.a.i.internal.enums.TypeHelper;
import com.belvovio.viewer.internal.common.api.imaging.internal.state.StateGuard;

public class Argb64ProcessorWrapper implements PixelProcessor64 {
    private final AttributeNode pixelSink64;
    private final PixelProcessor64 processor64;

    public Argb64ProcessorWrapper(AttributeNode pixelSink64, PixelProcessor64 processor64) {
        this.pixelSink64 = pixelSink64;
        this.processor64 = processor64;
    }

    @Override
    public final void process(Rectangle2 rect, int[] pixels, Point2 origSize, Point2 stride) {
        throw new NotSupportedException();
    }

    @Override
    public final void process64(Rectangle2 rect, long[] pixels, Point2 origSize, Point2 stride) {
        // Without a StateGuard there is nothing to roll back. Otherwise the state is captured
        // before processing and restored only on a RuntimeException, which is then rethrown; an
        // Error passes through without a restore.
        if (!TypeHelper.isOfType(processor64, StateGuard.class)) {
            processAndSave64(rect.copy(), pixels, origSize.copy(), stride.copy());
            return;
        }
        StateGuard c = (StateGuard) processor64;
        Object state = c.capture();
        try {
            processAndSave64(rect.copy(), pixels, origSize.copy(), stride.copy());
            return;
        } catch (RuntimeException ex) {
                c.restore(state);
            throw ex;
        }
    }

    public final void processAndSave64(Rectangle2 rect, long[] pixels, Point2 origSize, Point2 stride) {
        // The same pixel array goes to the processor and then to the sink, so the sink saves the
        // processed values.
        processor64.process64(rect.copy(), pixels, origSize.copy(), stride.copy());
        pixelSink64.saveArgb64Pixels(rect.copy(), pixels);
    }


}
