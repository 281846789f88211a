/*
 * Abstract base for readers that decode a region of a TIFF raster into int or byte pixel arrays
 * and hand lines to a ScanlineSink. It holds a settable color map and gives subclasses a one-shot
 * releaseResources hook, which dispose runs before it passes the object to Disposer.release.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.tiff2;

import com.belvovio.viewer.internal.c.a.pd.internal.codecoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ColorModelAware;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.MemoryManager;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Disposer;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.RawDataSettings2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ScanlineSink;
import com.belvovio.viewer.internal.c.a.pd.internal.core2.Disposable;

public abstract class TiffRasterReader extends TiffColorConverter implements ColorModelAware, Disposable {
    private boolean disposed;
    /**
     * Stays null until setColorMap is called; this class only stores it and returns it.
     */
    private MemoryManager colorMap;

    protected TiffRasterReader(TiffOptions2 options, int width, int height) {
        super(options, width, height);
    }

    @Override
    public final MemoryManager getColorMap() {
        return colorMap;
    }

    @Override
    public final void setColorMap(MemoryManager value) {
        colorMap = value;
    }

    public abstract void decodeToInts(int[] pix, Rectangle2 roi, ScanlineSink sink);

    public abstract void decodeToBytes(byte[] pix, Rectangle2 roi, ScanlineSink sink, RawDataSettings2 lastLine);

    @Override
    public final void dispose() {
        // releaseResources runs at most once, but Disposer.release below runs on every call to
        // dispose, including repeated ones.
        disposeInternal(true);
        Disposer.release(this);
    }

    /**
     * Hook for subclasses; the default does nothing.
     */
    protected void releaseResources() {
    }

    private void disposeInternal(boolean disposing) {
        if (!this.disposed) {
            try {
                if (disposing) {
                    releaseResources();
                }
            } finally {
                // Because this is in a finally block, the flag is set even when releaseResources
                // throws, so a failed release is never retried.
                this.disposed = true;
            }
        }
    }
}
