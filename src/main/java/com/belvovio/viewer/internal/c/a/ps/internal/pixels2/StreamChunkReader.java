/*
 * Reads a fixed byte window of a DataSource in successive chunks, starting at a given position and
 * spanning count bytes. Each readInto call reads at most what fits in the target buffer and what
 * remains of the window. It advances the shared position by the bytes actually read and reports
 * the outcome as a ReadChunk instead of throwing. read() reuses one internal buffer sized to the
 * whole window, so the next call overwrites its data.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.pixels2;

import com.belvovio.viewer.internal.shaded.vendor.ps.io.streams.sources.DataSource;
import com.belvovio.viewer.internal.shaded.vendor.ps.internal.Exceptions.ArgumentNullException;
import com.belvovio.viewer.internal.shaded.vendor.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.shaded.vendor.ps.internal.allocation.AllocatorFactory;
import com.belvovio.viewer.internal.c.a.ps.internal.array.IntFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.StringFormatter;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.ReadChunk;
import com.belvovio.viewer.internal.shaded.vendor.ps.internal.bytes.EmptyBytes;

public class StreamChunkReader {
    private final DataSource source;
    private final long end;
    private final byte[] buffer;

    private long position;

    public StreamChunkReader(DataSource source, long position, long count) {
        if (source == null)
            throw new ArgumentNullException("stream");
        if (count < 0)
            throw new ArgumentOutOfRangeException("bytesCount", "Must be positive number.");

        this.source = source;
        this.position = position;

        if (count == 0)
            buffer = EmptyBytes.EMPTY;
        else
            buffer = (byte[]) AllocatorFactory.groupTable(0).allocate(byte.class, count);

        // Exclusive end of the window. For example, position 100 and count 50 give end 150.
        end = this.position + count;
    }

    public ReadChunk read() {
        return readInto(buffer, 0);
    }

    public final ReadChunk readInto(byte[] buffer, int nBufOffset) {
        // status: 0 = data read, 1 = no more data, 2 = read error
        int status = 0;
        String message = null;
        long nRead = 0;
        int nullOnFailure = 0;
        // Example: a buffer of 50, offset 0, position 130 and end 150 give min(50, 20) = 20 bytes.
        // If the offset exceeds buffer.length, the count turns negative and the call returns
        // status 0 with nothing read and no message.
        final int count = (int) MathUtils.min((long) buffer.length - nBufOffset, end - position);
        if (count > 0) {
            long readBytes = source.readBytes(buffer, nBufOffset, position, count);
            if (readBytes > 0) {
                position += readBytes;
                nRead = readBytes;
            } else {
                // A zero or negative read is reported as status 2 and leaves position unchanged,
                // so a repeat call retries the same bytes. Truncated is set to 1 only when the
                // window extends past the source's reported length.
                if (end > source.getLength()) {
                    status = 2;
                    nullOnFailure = 1;
                    message = StringFormatter.concat(new String[]{"Cannot read ", IntFormatter.format(count), " bytes from stream."});
                } else {
                    status = 2;
                    message = StringFormatter.concat(new String[]{"Cannot read ", IntFormatter.format(count), " bytes from stream."});
                }
            }
        } else if (count == 0) {
            status = 1;
            message = "There is no more data to read.";
        }

        ReadChunk result = new ReadChunk();
        result.message = message;
        result.status = status;
        result.data = buffer;
        result.bytesRead = (int) nRead;
        result.truncated = nullOnFailure;
        return result;
    }
}
