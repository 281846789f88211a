/*
 * Reads a fixed byte range of a ByteStream in pieces no larger than one reusable buffer. The
 * constructor fixes the start position and the end offset. Each readChunk call seeks to the
 * current position, reads up to the smaller of the buffer length and the bytes left, advances the
 * position by what was read and returns a DataRecord. The record's length field carries a status
 * code and name carries the matching message: 0 after a successful read, 1 at the end of the
 * range, 2 when the stream returned nothing.
 */
package com.belvovio.viewer.internal.c.a.n.internal.core;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.IntUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.MathUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.internal.arrays.SystemArray;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.io6.ByteStream;

public class ChunkReader

{

    private final ByteStream source;

    /**
     * Absolute stream offset one past the last byte to read; position cannot pass it because each
     * read is capped at endOffset minus position.
     */
    private final long endOffset;

    /**
     * Shared by every returned DataRecord, so a later readChunk overwrites the bytes a caller
     * received earlier.
     */
    private final byte[] buffer;

    /**
     * Count of valid bytes at the start of buffer after the latest call; reset to 0 on each call.
     */
    private int bytesRead;

    private long position;

    public ChunkReader(ByteStream stream, long position, long bytesCount)

    {

        if (stream == null)

            throw new ArgumentNullException("stream");

        if (bytesCount < 0)

            throw new ArgumentOutOfRangeException("bytesCount", "Must be positive number.");

        source = stream;

        this.position = position;

        // A zero count gets an empty buffer, so the first readChunk already reports that no data
        // is left.
        if (bytesCount == 0)

            buffer = new byte[0];

        else

            buffer = BufferUtils.allocate(bytesCount);

        endOffset = this.position + bytesCount;

    }

    public DataRecord readChunk()

    {

        int len = 0;

        String name = null;

        bytesRead = 0;

        // Example: a 4096-byte buffer with 100 bytes left reads 100; with 10000 bytes left it
        // reads 4096.
        int numberOfBytesToRead =

            (int) MathUtils.minLong(SystemArray.wrapVector(buffer).getLongLength(), endOffset - position);

        if (numberOfBytesToRead > 0)

        {

            // Seeking before every read lets the stream be moved elsewhere between calls without
            // affecting where this reader continues.
            source.seek(position, 0);

            int bytesReadLocal = source.read(buffer, 0, numberOfBytesToRead);

            if (bytesReadLocal > 0)

            {

                position += bytesReadLocal;

                bytesRead = bytesReadLocal;

            }

            else

            {

                name =

                    StringUtils.concat(

                        new String[]

                    {

                            "Cannot read ",

                            IntUtils.toString(numberOfBytesToRead),

                            " bytes from stream."

                    });

                // Status 2 leaves position unchanged, so another call retries the same bytes.
                len = 2;

            }

        }

        else if (numberOfBytesToRead == 0)

        {

            len = 1;

            name = "There is no more data to read.";

        }

        DataRecord result = new DataRecord();

        result.name = name;

        result.length = len;

        // Only the first offset bytes of data are valid; the record's offset holds the byte count,
        // not a start index.
        result.data = buffer;

        result.offset = bytesRead;

        return result;

    }

}
