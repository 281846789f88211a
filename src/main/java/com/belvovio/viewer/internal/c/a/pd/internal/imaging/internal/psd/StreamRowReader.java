/*
 * Reads the bytes of an uncompressed channel plane that cover a range of pixels, from a start
 * point to an end point, into a caller buffer. Results come back through single-element arrays.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.ImageDataOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psdlayers.PsdHeader;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.streams.StreamSource2;

public final class StreamRowReader extends RasterStreamLoader {
    private final long planeSize;

    public StreamRowReader(
            OffsetStream streamContainer, long originalOffset, PsdHeader header,
            PixelConverter segment, StreamSource2 xmpStreamSource, StreamSource2 psStreamSource,
            ImageDataOptions options
    ) {
        super(streamContainer, originalOffset, header, segment, xmpStreamSource, psStreamSource, options);
        this.planeSize = (long) getRowSize() * getHeader().getHeight();
    }

    @Override
    protected void readData(
            Point2 startPoint, Point2 endPoint, int plane,
            byte[] buffer, int maxLength, int[] dataOffset, int[] read
    ) {
        OffsetStream stream = getStream();
        synchronized (stream.getSyncRoot()) {
            // Byte index of the start pixel inside a plane: bit offset in its row, divided by 8,
            // plus the whole rows above it.
            long startIndex = (long) startPoint.getX() * getHeader().getBitsPerChannel() / 8
                    + (long) getRowSize() * startPoint.getY();

            int length;
            // An end x equal to the image width means rows up to endPoint.y are read to their end;
            // otherwise the range stops at the byte holding the last bit of pixel (x-1, y-1). With
            // 8 bits, row size 100, start (0,0) and end (50,1) the length is 49 + 0 - 0 + 1 = 50.
            if (endPoint.getX() == getHeader().getWidth())
                length = (int) ((long) getRowSize() * endPoint.getY() - startIndex);
            else
                length = (int) (((long) (endPoint.getX() - 1) * getHeader().getBitsPerChannel()
                        + getHeader().getBitsPerChannel() - 1L) / 8L
                        + getRowSize() * (endPoint.getY() - 1L)
                        - startIndex + 1L);

            int maxCount = MathHelper.min(length, maxLength);
            // The plane's start lies plane times planeSize past the data start.
            stream.getBaseStream().seek(getStartOffset() + startIndex + plane * planeSize, 0);
            // read[0] may be less than the length asked for; the data always begins at buffer
            // index 0.
            read[0] = stream.read(buffer, 0, maxCount);
            dataOffset[0] = 0;
        }
    }
}
