/*
 * Supplies RasterImageBase with channel bytes read directly from the stream, where each channel
 * plane is stored contiguously after the data offset.
 */
package com.belvovio.viewer.internal.c.a.i.internal.graphics2;

import com.belvovio.viewer.internal.c.a.i.internal.psd.PsdHeader;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.drawing3.LoadOptions2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.drawing3.Point2;
import com.belvovio.viewer.internal.drawing3.streams.StreamSource2;

public final class StreamRasterImage extends RasterImageBase {

    /**
     * Bytes per plane, which separates one channel from the next in the stream.
     */
    private final long planeStride;

    public StreamRasterImage(OffsetStream baseStream, long position, PsdHeader header, ColorConverter colorConverter, StreamSource2 primaryColorSpace, StreamSource2 secondaryColorSpace, LoadOptions2 loadOptions) {
        super(baseStream, position, header, colorConverter, primaryColorSpace, secondaryColorSpace, loadOptions);
        this.planeStride = (long) getRowSize() * getHeader().getHeight();
    }

    @Override
    protected void readRows(Point2 location, Point2 edge, int channelIndex, byte[] buffer, int length, int[] position, int[] remaining) {
        OffsetStream baseStream = getStream();
        synchronized (baseStream.getSyncRoot()) {
            // Byte offset of the start pixel inside its plane: 8 bits, x = 10, y = 2 and a row
            // size of 100 give 210.
            long streamPosition = (long) location.getX() * getHeader().getBitDepth() / 8L + (long) getRowSize() * location.getY();
            int unboundRemaining;
            // When the edge is the image's right side, reading continues to the end of row edge.Y
            // − 1. Otherwise it stops at the last byte holding pixel edge.X − 1 of that row,
            // inclusive.
            if (edge.getX() == getHeader().getWidth()) {
                unboundRemaining = (int) ((long) getRowSize() * edge.getY() - streamPosition);
            } else {
                unboundRemaining = (int) (((long) (edge.getX() - 1) * getHeader().getBitDepth() + getHeader().getBitDepth() - 1L) / 8L + getRowSize() * (edge.getY() - 1L) - streamPosition + 1L);
            }

            // The read never exceeds the buffer length; the seek adds the data offset and the
            // plane stride of the channel.
            int bytesToRead = MathHelper.Min(unboundRemaining, length);
            baseStream.getBaseStream().seek(getDataOffset() + streamPosition + channelIndex * this.planeStride, 0);
            int read = baseStream.read(buffer, 0, bytesToRead);
            // Valid bytes always start at 0 and end at the count actually read.
            remaining[0] = read;
            position[0] = 0;
        }
    }
}
