/*
 * Abstract base for decoders that fill an int or byte buffer with the pixels of a requested
 * region, building on TiffColorConverter's color handling. It carries a memory manager and a usage
 * counter as plain settable properties. It gives subclasses a releaseResources hook that dispose
 * runs at most once.
 */
package com.belvovio.viewer.internal.tiff3;

import com.belvovio.viewer.internal.drawing3.Comparison;
import com.belvovio.viewer.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.memory2.ContextAware;
import com.belvovio.viewer.internal.memory2.MemoryManager;
import com.belvovio.viewer.internal.models.UsageCounter;
import com.belvovio.viewer.internal.sync.Disposable;
import com.belvovio.viewer.internal.core.api.imaging.options.TiffImageOptions;

public abstract class TiffRasterDecoder extends TiffColorConverter implements ContextAware, Disposable {
    private boolean disposed;
    /**
     * Exposed through ContextAware; stays null until setDataSink is called.
     */
    private MemoryManager dataSink;
    private UsageCounter decoderState;

    protected TiffRasterDecoder(TiffImageOptions tiffOptions, int width, int height) {
        super(tiffOptions, width, height);
    }

    @Override
    public final MemoryManager getDataSink() {
        return this.dataSink;
    }

    @Override
    public final void setDataSink(MemoryManager value) {
        this.dataSink = value;
    }

    public final UsageCounter getDecoderState() {
        return this.decoderState;
    }

    public final void setDecoderState(UsageCounter value) {
        this.decoderState = value;
    }

    public abstract void readIntRaster(int[] rasterData, Rectangle2 readRegion, Comparison readComparison);

    public abstract void readByteRaster(byte[] rasterData, Rectangle2 readRegion, Comparison readComparison, RawDataSettings2 rconverter);

    @Override
    public final void dispose() {
        this.disposeResources(true);
    }

    /**
     * Empty by default; subclasses override it to free what they hold.
     */
    protected void releaseResources() {
    }

    /**
     * The flag is set in a finally block, so even if releaseResources throws, the exception
     * propagates and later dispose calls do nothing.
     */
    private void disposeResources(boolean disposing) {
        if (!this.disposed) {
            try {
                if (disposing) {
                    this.releaseResources();
                }
            } finally {
                this.disposed = true;
            }

        }
    }
}
