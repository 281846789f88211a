/*
 * Abstract base for TIFF color-converter sources whose subclasses read rows for an area from an
 * int or byte buffer into a pixel writer. It adds a MemoryManager slot through the
 * CurrentValueAccessor getter and setter, and a dispose that runs the subclass cleanup hook at
 * most once.
 */
package com.belvovio.viewer.internal.c.a.cd.g.tiffdirectory;

import com.belvovio.viewer.internal.codepages.Rectangle2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.SeekableSink;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.RawDataSettings2;
import com.belvovio.viewer.internal.codepages.support.reflection2.Disposable;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Sink;
import com.belvovio.viewer.internal.c.a.cd.g.imageoptions.TiffOptions2;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.CurrentValueAccessor;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.MemoryManager;

public abstract class DisposableRasterSource extends TiffColorConverterBase implements Disposable, CurrentValueAccessor {
    private boolean disposed;
    /**
     * No other member of this class uses this value; only the accessor pair reads and writes it.
     */
    private MemoryManager current;

    protected DisposableRasterSource(TiffOptions2 dataOptions, int imageWidth, int imageHeight) {
        super(dataOptions, imageWidth, imageHeight);
    }

    @Override
    public final MemoryManager getCurrent() {
        return this.current;
    }

    @Override
    public final void setCurrent(MemoryManager value) {

        this.current = value;
    }

    public abstract void readIntRow(int[] inputBuffer, Rectangle2 area, SeekableSink pixelWriter);

    public abstract void readByteRow(byte[] inputBuffer, Rectangle2 area, SeekableSink pixelWriter, RawDataSettings2 targetFormat);

    @Override
    public final void dispose() {
        disposeCore(true);
        Sink.consume(this);
    }

    /**
     * Hook for subclasses to free their buffers. The default does nothing, and dispose calls it at
     * most once.
     */
    protected void releaseBuffers() {}

    private void disposeCore(boolean disposing) {
        if (!this.disposed) {
            try {
                if (disposing) {
                    releaseBuffers();
                }
            } finally {
                // This is set in finally, so a releaseBuffers call that throws still marks the
                // object disposed, and a later dispose will not retry the release.
                this.disposed = true;
            }
        }
    }
}
