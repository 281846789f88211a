package com.belvovio.viewer.internal.c.a.ps.internal.raster;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.psdwriter.Countable;

/**
 * Writes the PSD planar raster data to the stream.
 */
public final class PsdWritableRaster extends PsdPlanarRaster {
    /**
     * Initializes a new instance of the {@link PsdWritableRaster} class.
     *
     * @param stream The raw stream.
     * @param offset The start offset of raster data.
     * @param header The image information.
     * @param pixelWriter The pixel writer.
     */
    public PsdWritableRaster(StreamContainer2 stream, long offset, Countable header, ScanlineWriter pixelWriter) {
        super(stream, offset, header, pixelWriter);
    }

    @Override
    protected void writeChannel(int channel, long position, byte[] buffer, int count) {
        synchronized (this.getStream().getSyncRoot()) {
            this.getStream().seek(position, 0);
            this.getStream().write(buffer, 0, count);
        }
    }
}
