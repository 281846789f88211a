/*
 * Reads a fixed byte range of a TiffStreamReader, starting at an absolute position, and reports
 * each read as a CacheEntry. The buffer for readAll is allocated once in the constructor. position
 * moves forward by each successful read, so repeated readChunk calls walk the range until
 * endPosition; after that a call reports that no data is left. In the returned entry, length holds
 * the status: 0 for a good read, 1 for an exhausted range, 2 for a failed read. offset holds the
 * bytes read, and name holds the message or null.
 */
package com.belvovio.viewer.internal.c.a.cd.g.rasterdecoding;

import com.belvovio.viewer.internal.c.a.cd.fileformats.tiff.filemanagement.TiffStreamReader;
import com.belvovio.viewer.internal.c.a.cd.g.allocation.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.cd.g.constants.ByteConstants;
import com.belvovio.viewer.internal.exceptions2.ArgumentNullException2;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.CacheEntry;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.IntFormatter;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MathOps;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

public class RasterStream {
    private final byte[] data;
    private final long endPosition;
    private final TiffStreamReader stream;
    private long position;

    public RasterStream(TiffStreamReader stream, long position, long count) {
        if (stream == null)
            throw new ArgumentNullException2("stream");

        if (count < 0)
            throw new ArgumentOutOfRangeException2("bytesCount", "Must be positive number.");

        this.stream = stream;
        this.position = position;

        // A zero count uses the shared empty array instead of allocating. readAll on such a stream
        // then asks for 0 bytes and reports status 1.
        if (count == 0)
            data = ByteConstants.EMPTY_BYTES;
        else
            data = (byte[]) AllocatorFactory.getAllocator(0).allocate(byte.class, count);

        // endPosition is exclusive: a start of 100 with count 50 gives 150, so bytes 100 to 149
        // are read.
        endPosition = this.position + count;
    }

    public CacheEntry readAll() {
        // data is exactly count bytes long, so one readAll covers the whole range when the stream
        // delivers it. A second call finds nothing left and returns status 1.
        return readChunk(data, 0);
    }

    public final CacheEntry readChunk(byte[] destination, int offset) {
        int bufferStatus = 0;
        int dataStatus = 0;
        String errorMessage = null;
        long bytesRead = 0;

        // The request is capped by both the free room in destination and the bytes left in the
        // range. With 64 free bytes and 36 left, 36 are requested.
        int bytesToRead = (int) MathOps.min(destination.length - offset, endPosition - position);

        if (bytesToRead > 0) {
            long bytesActuallyRead = stream.readBytes(destination, offset, position, bytesToRead);

            // A result of zero or less counts as failure, and position is not advanced. flags
            // becomes 1 only when the range ends past the stream's reported length, which
            // separates a range beyond the stream from other failed reads.
            if (bytesActuallyRead <= 0) {
                if (endPosition > stream.getLength()) {
                    bufferStatus = 2;
                    dataStatus = 1;
                    errorMessage = Strings.concat(new String[]{"Cannot read ", IntFormatter.format(bytesToRead), " bytes from stream."});
                } else {
                    bufferStatus = 2;
                    errorMessage = Strings.concat(new String[]{"Cannot read ", IntFormatter.format(bytesToRead), " bytes from stream."});
                }
            } else {
                position += bytesActuallyRead;
                bytesRead = bytesActuallyRead;
            }
        } else if (bytesToRead == 0) {
            bufferStatus = 1;
            errorMessage = "There is no more data to read.";
        }

        CacheEntry cacheEntry = new CacheEntry();
        cacheEntry.name = errorMessage;
        cacheEntry.length = bufferStatus;
        cacheEntry.data = destination;
        cacheEntry.offset = (int) bytesRead;
        cacheEntry.flags = dataStatus;
        return cacheEntry;
    }
}
