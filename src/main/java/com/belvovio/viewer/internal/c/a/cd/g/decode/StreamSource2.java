/*
 * Adapts a Stream to RandomAccessSource, giving its length and reading byte ranges at an offset
 * through single-slot output arrays. Each readAt sets the stream position before reading, so a
 * read does not depend on where an earlier one stopped.
 */
package com.belvovio.viewer.internal.c.a.cd.g.decode;

import com.belvovio.viewer.internal.c.a.cd.g.source.RandomAccessSource;
import com.belvovio.viewer.internal.c.a.cd.runtime.io.Stream;

public class StreamSource2
    implements RandomAccessSource {
    
    public StreamSource2(Stream stream) {
        setStream(stream);
    }
    
    private Stream stream;
    
    protected final Stream getStream() {
        return stream;
    }
    
    private void setStream(Stream value) {
        stream = value;
    }
    
    @Override
    public final boolean getLength2(long[] output) {
        output[0] = 0;
        if (getStream() == null) {
            return false;
        }
        output[0] = getStream().getLength();
        return true;
    }
    
    @Override
    public final int readAt(int offset, int length, byte[][] output) {
        // A buffer of the requested size is set before any check, so a caller gets a zeroed array
        // of that length even when -1 comes back for a negative offset or a missing stream.
        output[0] = new byte[length];
        if (offset < 0) {
            return -1;
        }
        if (getStream() == null) {
            return -1;
        }
        if (getStream().getLength() < offset) {
            return -1;
        }
        getStream().setPosition(offset);
        int count = getStream().read(output[0], 0, length);
        if (count == length) {
            return count;
        }
        // A read of zero bytes counts as failure and leaves an empty array; a short read, e.g. 4
        // requested and 3 read, returns 3 with a 3-byte array.
        if (count == 0) {
            output[0] = new byte[0];
            return -1;
        } else {
            // Shrink the buffer to the number of bytes actually read.
            byte[] buffer = new byte[count];
            for (int i = 0; i < count; i++) {
                buffer[i] = output[0][i];
            }
            output[0] = buffer;
        }
        return count;
    }
}
