package com.belvovio.viewer.internal.c.a.t.b.codec;

import com.belvovio.viewer.internal.c.a.t.a.ArgumentNullException3;
import com.belvovio.viewer.internal.c.a.t.a.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.BaseArray;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.c.a.t.b.arrays.MathHelper;
import com.belvovio.viewer.internal.c.a.t.b.arrays.StringHelper;
import com.belvovio.viewer.internal.c.a.t.b.allocation.AllocationStrategies;
import com.belvovio.viewer.internal.c.a.t.b.palettes.ByteSettings;
import com.belvovio.viewer.internal.c.a.t.b.tiffio.ArrayReader;

public class ChunkReader {
    private final ArrayReader stream;
    private final long endOffset;
    private final byte[] buffer;
    private long bytesRead;
    private long position;

    /**
     * Prepares reading of the given range of the stream.
     *
     * @param offset     start reading streamOffset.
     * @param bytesCount amount of data to read.
     */
    public ChunkReader(ArrayReader stream, long offset, long bytesCount) {
        if (stream == null) {
            throw new ArgumentNullException3("stream");
        }

        // Zero is allowed; only negative counts are rejected.
        if (bytesCount < 0) {
            throw new ArgumentOutOfRangeException2("bytesCount", "Must be positive number.");
        }

        this.stream = stream;
        this.position = offset;

        // Zero-length readers should not fail,
        // but should immediately provide 0 byte
        // with exit status
        if (bytesCount == 0) {
            buffer = new byte[0];
        } else {
            // The whole range is allocated as a single buffer, so bytesCount must fit in an int.
            buffer = AllocationStrategies.forType(0).allocate((int) bytesCount);
        }

        // endOffset is exclusive: offset 100 with 50 bytes gives 150.
        endOffset = position + bytesCount;
    }

    /**
     * Reads the chunk of data
     *
     * @return ByteSettings
     */
    public final ByteSettings readChunk() {
        bytesRead = 0;
        String error = null;
        // 0: no error, 1: no more data, 2: read error
        int errType = 0;
        // 1 when the requested range runs past the end of the stream
        int flags = 0;
        // At most one buffer is requested, and never past endOffset. Example: a 50-byte buffer at
        // position 120 with endOffset 150 requests 30 bytes.
        int readSize = (int) MathHelper.min(
                BaseArray.wrap(buffer).getLongLength(), endOffset - position);

        if (readSize > 0L) {
            long bytesReadFromStream = stream.read(buffer, 0, position, readSize);

            // handle possible error or  unexpected cases
            if (bytesReadFromStream <= 0) {
                // flags 1 separates a range that runs past the stream's end from other read
                // failures. errType is 2 in both cases.
                if (endOffset > stream.getLength()) {
                    flags = 1;
                }

                errType = 2;
                error = StringHelper.concat(new String[]{"Cannot read ", IntFormatter.format(readSize), " bytes from stream."});
            } else {
                // data has been successfully read
                position += bytesReadFromStream;
                // bytesRead counts only this call. The same buffer is returned as data on every
                // call, so its contents are overwritten by the next read.
                bytesRead = bytesReadFromStream;
            }
        } else if (readSize == 0) {
            // no more data to read
            errType = 1;
            // Once position reaches endOffset, every call reports errType 1 without touching the
            // stream. A zero-length reader reaches this on its first call.
            error = "There is no more data to read.";
        }

        ByteSettings result = new ByteSettings();
        result.label = (error);
        // Status travels in reused fields: label holds the message, length the error type, and
        // offset the number of bytes read.
        result.length = (errType);
        result.data = (buffer);
        result.offset = ((int) bytesRead);
        result.flags = (flags);
        return result;
    }

}
