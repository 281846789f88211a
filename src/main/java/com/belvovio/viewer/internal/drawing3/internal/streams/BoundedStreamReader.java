/*
 * Reads a fixed byte range of a DataReader and reports each read as a CacheKey2 record. The reader
 * keeps its own position, passes it to every readBytes call and advances it only by the bytes
 * actually returned. Later readChunk or readAll calls therefore continue where the last one
 * stopped, until the range end is reached.
 */
package com.belvovio.viewer.internal.drawing3.internal.streams;

import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.drawing3.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.CacheKey2;
import com.belvovio.viewer.internal.memory2.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.IntFormatter;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;
import com.belvovio.viewer.internal.drawing3.internal.constants.ColorConstants;
import com.belvovio.viewer.internal.c.a.i.h.v.byteorder.DataReader;

/**
 * Reader of a stream section
 */
public class BoundedStreamReader {

    /**
     * Sized to the whole range at construction; readAll fills it, while readChunk may target a
     * caller's buffer instead.
     */
    private final byte[] buffer;
    private final DataReader stream;
    private final long endPosition;

    private long position;

    /**
     * Initializes class instance
     *
     * @param stream         Data stream
     * @param position       Start of a range
     * @param bytesCount     Number of bytes in the range
     */
    public BoundedStreamReader(DataReader stream, long position, long bytesCount) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }
        if (bytesCount < 0) {
            throw new ArgumentOutOfRangeException("bytesCount", "Must be positive number.");
        }

        this.stream = stream;
        this.position = position;
        // A zero-length range shares the constant empty array instead of allocating, and
        // endPosition then equals position, so readAll at once reports that no data is left.
        if (bytesCount == 0) {
            this.buffer = ColorConstants.EMPTY;
        } else {
            this.buffer = (byte[]) AllocatorFactory.getSharedAllocator(0).allocate(byte.class, bytesCount);
        }
        this.endPosition = this.position + bytesCount;
    }

    /**
     * Reads the whole section
     *
     * @return Reading results.
     */
    public CacheKey2 readAll() {
        return readChunk(this.buffer, 0);
    }

    /**
     * Reads chunk of data from a section
     *
     * @param buffer       Buffer to write data to
     * @param bufferIndex  Offset in buffer to write to
     * @return Reading results
     */
    public final CacheKey2 readChunk(byte[] buffer, int bufferIndex) {
        int rftResultErrorExists = 0;
        int length = 0;
        int errorCode = 0;
        String errorMessage = null;

        // Caps the read at both the buffer space after bufferIndex and what is left of the range;
        // e.g. a 100-byte range from 50, now at 110, with a 64-byte buffer at index 0 reads
        // min(64, 40) = 40.
        int bytesToRead = (int) MathHelper.Min((long) buffer.length - bufferIndex, this.endPosition - this.position);
        if (bytesToRead > 0) {
            long bytesRead = this.stream.readBytes(buffer, bufferIndex, this.position, bytesToRead);
            if (bytesRead > 0) {
                length = (int) bytesRead;
                this.position += bytesRead;
            } else {
                // error, cannot get bytes from stream
                if (this.endPosition > this.stream.getLength()) {
                    rftResultErrorExists = 1;
                    errorCode = 2;
                    errorMessage = StringHelper.concat(new String[]{"Cannot read ", IntFormatter.toString(bytesToRead), " bytes from stream."});
                } else {
                    errorCode = 2;
                    errorMessage = StringHelper.concat(new String[]{"Cannot read ", IntFormatter.toString(bytesToRead), " bytes from stream."});
                }
            }
        } else {
            // A negative count, from a bufferIndex past the buffer end, sets no error and returns
            // length 0.
            if (bytesToRead == 0) {
                errorCode = 1;
                errorMessage = "There is no more data to read.";
            }
        }

        // The fields hold: name the message or null, length the error code (0 read, 1 exhausted, 2
        // failed), bytes the target buffer, offset the bytes read, and flags the past-end marker.
        CacheKey2 result = new CacheKey2();
        result.name = errorMessage;
        result.length = errorCode;
        result.bytes = buffer;
        result.offset = length;
        result.flags = rftResultErrorExists;
        return result;
    }
}
