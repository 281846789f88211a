/*
 * Copies a byte range from one offset stream to another through a single intermediate buffer. The
 * long overload seeks both streams, then reads and writes in chunks until the range is done; the
 * short overload copies the rest of the source from both streams' current positions.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.IO.IOException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.Int32Helper;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.listener.ArrayFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

/**
 * Internal class to copy {@link OffsetStream}s
 */
public final class StreamCopier {

    public static void copyStream(OffsetStream sourceStream, long offset, long bytesCount, OffsetStream destinationStream, long destStreamOffset) {
        // Caps the count at Integer.MAX_VALUE, so a request for 3,000,000,000 bytes copies only
        // 2,147,483,647.
        long totalBytesToRead = bytesCount > Integer.MAX_VALUE ? Integer.MAX_VALUE : bytesCount;
        byte[] buffer = (byte[]) ArrayFactory.create(0).newArray(byte.class, totalBytesToRead);
        // Both streams are repositioned before the loop, so their earlier positions are discarded.
        sourceStream.seek(offset, 0);
        destinationStream.seek(destStreamOffset, 0);

        long endPosition = offset + totalBytesToRead;
        while (offset < endPosition) {
            // Each pass takes the smaller of the bytes left and the buffer length.
            int bytesToRead = (int) Math.min(endPosition - offset, buffer.length);
            // A short read aborts with an IOException, and bytes already written stay in the
            // destination.
            if (sourceStream.read(buffer, 0, bytesToRead) != bytesToRead) {
                throw new IOException(StringUtils.concat(new String[]{"Failed to read ",
                        Int32Helper.toString(bytesToRead), " bytes from stream."}));
            }

            destinationStream.write(buffer);
            // Advances the source offset that drives the loop condition.
            offset += bytesToRead;
        }
    }


    /**
     * Copies stream, starting from current position.
     * @param sourceStream Stream to be copied.
     * @param destinationStream Destination stream.
     */
    public static void copyStream(OffsetStream sourceStream, OffsetStream destinationStream) {
        // Passes the remaining source length as the count, starting from the current positions of both
        // streams.
        StreamCopier.copyStream(sourceStream, sourceStream.getPosition(), sourceStream.getLength() - sourceStream.getPosition(), destinationStream, destinationStream.getPosition());
    }

    private StreamCopier() {
    }
}
