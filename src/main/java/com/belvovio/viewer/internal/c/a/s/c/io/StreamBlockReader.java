/*
 * Reads a fixed byte range of a ByteReader, starting at a given offset, into one reusable buffer
 * sized to the whole range. Each readBlock call fetches what remains of the range at the current
 * position and reports the outcome in a StyleData: error text, an error code, the shared buffer,
 * the bytes read and a flag for a range that runs past the stream.
 */
package com.belvovio.viewer.internal.c.a.s.c.io;

import com.belvovio.viewer.internal.bytes2.ByteReader;
import com.belvovio.viewer.internal.common.ported.system.components.memory.AllocatorFactory;
import com.belvovio.viewer.internal.imaging.raster3.StyleData;
import com.belvovio.viewer.internal.common.ported.system.exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.common.ported.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.arrays2.IntUtils;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class StreamBlockReader
{
    private final ByteReader stream;
    private final long endOffset;
    private final byte[] buffer;
    private long bytesRead;
    private long position;

    public StreamBlockReader(ByteReader stream, long offset, long bytesCount)
    {
        if (stream == null)
            throw new ArgumentNullException("stream");
        if (bytesCount < 0)
            throw new ArgumentOutOfRangeException2("bytesCount", "Must be positive number.");

        this.stream = stream;
        this.position = offset;

        if (bytesCount == 0)
            buffer = new byte[0];
        else
            buffer = AllocatorFactory.create(0).allocate((int) bytesCount);

        // Exclusive end of the range; position moves toward it as blocks are read.
        endOffset = position + bytesCount;
    }

    public final StyleData readBlock()
    {
        bytesRead = 0;
        int bytesReadInt = 0;
        int ec = 0;
        String em = null;

        final long newLength = SystemArray.wrap(buffer).getLongLength();
        final long range = endOffset - position;
        // Example: offset 100 and count 50 give endOffset 150; if the first read returns 30, the
        // next call asks for min(50, 20) = 20 bytes.
        int bytesCount = (int) MathUtils.minLong(newLength, range);
        if (bytesCount > 0)
        {
            final long bytesReadLong = stream.readInto(buffer, 0, position, bytesCount);
            if (bytesReadLong > 0)
            {
                position += bytesReadLong;
                bytesRead = bytesReadLong;
            }
            else
            {
                // Code 2 marks a failed read, code 1 below marks an exhausted range, and 0 marks a
                // success.
                ec = 2;
                if (endOffset > stream.getLength())
                    bytesReadInt = 1;
                em = StringUtil.concat("Cannot read ", IntUtils.toStringInvariant(bytesCount), " bytes from stream.");
            }
        }
        else if (bytesCount == 0)
        {
            ec = 1;
            em = "There is no more data to read.";
        }

        StyleData result = new StyleData();
        result.name = em;
        result.columnIndex = ec;
        // The same array is returned on every call, so the next read overwrites its contents.
        result.bytes = buffer;
        result.rowIndex = (int) bytesRead;
        result.version = bytesReadInt;

        return result;
    }
}
