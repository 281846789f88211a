/*
 * Reads the uncompressed bytes for a pixel region of one channel plane straight from the stream
 * into the caller's buffer. decodeRow finds the byte of the start pixel, works out how many bytes
 * reach the end pixel, caps that count at the requested size and reads from the plane that
 * planeIndex selects.
 */
package com.belvovio.viewer.internal.c.a.cd.g.imageresources;

import com.belvovio.viewer.internal.core.api.codepages.ByteStream;
import com.belvovio.viewer.internal.codepages.Point2;
import com.belvovio.viewer.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ContextOptions;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.h.ProviderStreamSource;

/**
 * Raw(uncompressed) data reader.
 */
public final class RawPixelReader extends PsdRasterReader {
    private final long bytesToNextPlane; // Byte distance between channel planes

    public RawPixelReader(ByteStream stream, long dataOffset, PsdHeader header,
                          PixelRowWriter converter, ProviderStreamSource firstSource,
                          ProviderStreamSource secondSource, ContextOptions options) {
        super(stream, dataOffset, header, converter, firstSource, secondSource, options);
        this.bytesToNextPlane = (long) this.getBytesPerRow() * this.getHeader().getHeight();
    }

    @Override
    protected void decodeRow(Point2 startPoint, Point2 endPoint, int planeIndex,
                             byte[] buffer, int requested,
                             int[] outOffset, int[] count) {
        synchronized (this.getStream().getSyncRoot()) {
            // Byte offset of the start pixel inside its plane; depth 8, 100 bytes per row and
            // start (10, 2) give 10 + 200 = 210.
            long offset = (long) startPoint.getX() * this.getHeader().getDepth() / 8
                    + (long) this.getBytesPerRow() * startPoint.getY();

            // we can read this row
            int readCount;

            // all rows to last row
            if (endPoint.getX() == this.getHeader().getWidth()) {
                // An end x equal to the width means whole rows through endY - 1; with endY 3 that
                // is 300 - 210 = 90 bytes.
                readCount = (int) (this.getBytesPerRow() * endPoint.getY() - offset);
            } else {
                // Otherwise the read stops at the byte holding pixel endX - 1 of row endY - 1,
                // counted inclusively; depth 8, endX 20 and endY 3 give 19 + 200 - 210 + 1 = 10.
                readCount = (int) (((endPoint.getX() - 1) * this.getHeader().getDepth()
                        + this.getHeader().getDepth() - 1) / 8
                        + this.getBytesPerRow() * (endPoint.getY() - 1)
                        - offset + 1L);
            }

            // if small buffer just copy to it
            readCount = MathOps.min(readCount, requested);

            // Plane planeIndex lies planeIndex full planes after the data offset.
            this.getStream().getBaseStream().seek(this.getDataOffset() + offset + planeIndex * this.bytesToNextPlane, 0);

            // The stream may return fewer bytes than asked for, and count reports the actual
            // number.
            count[0] = this.getStream().read(buffer, 0, readCount);
            // data starts at the beginning of the buffer
            outOffset[0] = 0;
        }
    }
}
