/*
 * Abstract row decoder that adds a settable output MemoryScope and one-shot disposal to the
 * colour-conversion base. Subclasses fill an int or a byte target for a region through decodeRow
 * or decodeRowBytes. They may override releaseResources to free what they hold; dispose runs that
 * hook at most once, then hands the reader to ResamplerFactory.release.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.tiff3;

import com.belvovio.viewer.internal.c.a.ps.internal.array.Disposable;
import com.belvovio.viewer.internal.core.engine.ps.internal.array.ResamplerFactory;
import com.belvovio.viewer.internal.drawing7.ConversionOptions;
import com.belvovio.viewer.internal.drawing7.Rectangle2;
import com.belvovio.viewer.internal.drawing7.RowSink;
import com.belvovio.viewer.internal.c.a.ps.imageoptions.ImageData;
import com.belvovio.viewer.internal.memory.allocation.LoadContext;
import com.belvovio.viewer.internal.memory.allocation.MemoryScope;

public abstract class TiffRasterReader extends TiffColorConverterBase implements Disposable, LoadContext {
    protected TiffRasterReader(ImageData imageData, int xResolution, int yResolution) {
        super(imageData, xResolution, yResolution);

    }

    private boolean disposed;
    private MemoryScope output;

    @Override
    public final MemoryScope getOutput() {
        return output;
    }

    @Override
    public final void setOutput(MemoryScope value) {
        output = value;
    }

    public abstract void decodeRow(int[] targetArea, Rectangle2 region, RowSink converter);

    public abstract void decodeRowBytes(byte[] targetArea, Rectangle2 region, RowSink converter,
                                        ConversionOptions colorMap);

    @Override
    public final void dispose() {
        release(true);
        ResamplerFactory.release(this);
    }

    protected void releaseResources() {
    }

    /**
     * The disposed flag is set in finally, so if releaseResources throws, later dispose calls skip
     * the hook instead of retrying it. The exception still propagates, which skips
     * ResamplerFactory.release for that call.
     */
    private void release(boolean disposing) {
        if (!disposed) {
            try {
                if (disposing) {
                    releaseResources();
                }
            } finally {
                disposed = true;
            }
        }
    }
}
