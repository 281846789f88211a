/*
 * Keeps a growing byte window filled from a StreamChunkReader. fill appends the next chunk after
 * the current length and marks the end when the reader reports it. Once the window grows past 256
 * KiB, fill shifts out part of the older data, and offset is left at the position where the newly
 * read bytes begin.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.lzw2;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.c.a.ps.internal.bytes.ByteArrayWrapper;

public class ChunkBuffer {
    private static final int COMPACT_THRESHOLD = 262144;
    private static final int COMPACT_MIN_OFFSET = 131072;

    private final StreamChunkReader source;
    private boolean endReached;
    private byte[] buffer;
    private int length;
    private int offset;

    public byte[] getBuffer() {
        return buffer;
    }

    public boolean isEndReached() {
        return endReached;
    }

    public int getOffset() {
        return offset;
    }

    ChunkBuffer(StreamContainer2 stream) {
        this.source = new StreamChunkReader(stream);
    }

    /**
     * Only the reader is reset here; length, offset and endReached keep their values.
     */
    void allocate(long capacity) {
        source.reset();
        this.buffer = new byte[(int) capacity];
    }

    int fill() {
        if (endReached) {
            return 0;
        }

        int prevLength = length;
        // A one-element array lets readChunk take the current length and hand back the new one.
        int[] count = new int[]{length};

        int result = source.readChunk(getBuffer(), count);
        length = count[0];

        // Bit 0 of the result, or the reader having no more data, ends filling, and every later
        // fill returns 0.
        endReached = (result & 1) == 1 || !source.hasMoreData();

        // Example: prevLength 300000 and length 400000 give copyLength 150000, so 250000 bytes
        // move down and offset becomes 150000. With prevLength 200000, copyLength 100000 is not
        // above the minimum, so nothing moves and offset is 200000.
        if (prevLength > 0 && length > COMPACT_THRESHOLD) {
            int copyLength = prevLength / 2;
            if (copyLength <= COMPACT_MIN_OFFSET) {
                copyLength = 0;
            }

            if (copyLength > 0) {
                System.arraycopy(getBuffer(), copyLength, getBuffer(), 0, length - copyLength);
                length -= copyLength;
            }

            offset = prevLength - copyLength;
        } else {
            offset = prevLength;
        }

        return length;
    }

    public void write(byte[] buffer, int offset, int size) {
        source.write(new ByteArrayWrapper(buffer), offset, size);
    }
}
