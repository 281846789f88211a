package com.belvovio.viewer.internal.c.a.ps.internal.raster;

import com.belvovio.viewer.internal.drawing7.ImageLoadOptions;
import com.belvovio.viewer.internal.drawing7.Point2;
import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.psdwriter.Countable;
import com.belvovio.viewer.internal.c.a.ps.sources.ColorSource;

/**
 * Represents the PSD file raster.
 */
public final class PsdFileRaster extends PsdRasterImage {
    private final long channelSize;

    /**
     * Initializes a new instance of the {@link PsdFileRaster} class.
     *
     * @param stream The raw stream.
     * @param offset The stream offset.
     * @param header The stream header.
     * @param pixelWriter The pixel writer.
     * @param foreground The foreground color space.
     * @param background The background color space.
     * @param loadOptions The load options.
     */
    public PsdFileRaster(StreamContainer2 stream, long offset, Countable header, ScanlineFiller pixelWriter,
                         ColorSource foreground, ColorSource background, ImageLoadOptions loadOptions) {
        super(stream, offset, header, pixelWriter, foreground, background, loadOptions);
        this.channelSize = this.getBytesPerRow() * getHeader().getHeight();
    }

    /**
     * Reads the scanline region to buffer.
     *
     * @param boundsStart The start point.
     * @param boundsEnd The end point.
     * @param channel The channel index.
     * @param buffer The destination buffer.
     * @param maxCount The maximum count of bytes to read.
     * @param position Receives the position in the buffer to continue from.
     * @param remained Receives the count of bytes written to the buffer.
     */
    @Override
    protected void readRegion(
            Point2 boundsStart,
            Point2 boundsEnd,
            int channel,
            byte[] buffer,
            int maxCount,
            int[] position,
            int[] remained
    )
    {
        synchronized (this.getStream().getSyncRoot()) {
            int row = boundsStart.getY();
            long readPosition = (this.getBytesPerRow() * row) + ((long) (boundsStart.getX() * getHeader().getBitsPerChannel() / 8));
            int readBounds;
            if (boundsEnd.getX() == getHeader().getWidth()) {
                readBounds = (int) (this.getBytesPerRow() * boundsEnd.getY() - readPosition);
            } else {
                row = boundsEnd.getY() - 1;
                readBounds = (int) (((this.getBytesPerRow() * row)
                        + (((boundsEnd.getX() - 1) * getHeader().getBitsPerChannel() + (getHeader().getBitsPerChannel() - 1)) / 8)) - readPosition + 1L);
            }

            int required = MathUtils.min(readBounds, maxCount);
            this.getStream().getInnerStream().seek(this.getOffset() + readPosition + (channel * this.channelSize), 0);
            remained[0] = this.getStream().read(buffer, 0, required);
            position[0] = 0;
        }
    }

}
