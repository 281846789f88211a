/*
 * Collects decoded output from a StreamDecoder that reads an OffsetStream, raising bufferLength on
 * each fill and sliding data down once it passes 256 KiB. Callers allocate, which also resets the
 * decoder, feed compressed bytes with write, then call fill. availableLength gives how many bytes
 * at the front were already there before the latest fill.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression2;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.streams.ByteArrayStream;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;

public class DecompressionBuffer {
    private static final int MIN_KEEP_SIZE = 128 * 1024;
    private static final int MAX_BUFFER_SIZE = 256 * 1024;
    private final StreamDecoder stream;
    private byte[] buffer;
    private int bufferLength;

    public byte[] getBuffer() {
        return buffer;
    }

    private boolean endOfStream;

    public boolean isEndOfStream() {
        return endOfStream;
    }

    private int availableLength;

    public int getAvailableLength() {
        return availableLength;
    }

    DecompressionBuffer(OffsetStream source) {
        stream = new StreamDecoder(source);
    }

    void allocate(long radius) {
        this.stream.reset();
        buffer = new byte[(int) radius];
    }

    int fill() {
        if (endOfStream) {
            return 0;
        }

        int oldBufferLength = bufferLength;

        // The decoder reports the new fill level through this one-element array.
        int[] localBufferLength = new int[] {bufferLength};
        int ds = stream.decode(getBuffer(), localBufferLength);
        bufferLength = localBufferLength[0];
        // Decoding ends when bit 0 of the returned status is set or the decoder has no more data;
        // after that, fill returns 0.
        endOfStream = (ds & 1) == 1
                || !stream.hasMoreData();
        if (oldBufferLength > 0 && bufferLength > MAX_BUFFER_SIZE) {
            int offset = oldBufferLength;
            // Example: a previous length of 300 KiB gives an offset of 150 KiB, above the 128 KiB
            // floor, so the first 150 KiB are dropped; at 200 KiB the half is 100 KiB and nothing
            // moves.
            offset = offset / 2 > MIN_KEEP_SIZE ? offset / 2 : 0;
            if (offset > 0) {
                System.arraycopy(getBuffer(), offset, getBuffer(), 0, bufferLength - offset);
                bufferLength -= (int) offset;
            }
            availableLength = oldBufferLength - offset;
        } else {
            availableLength = oldBufferLength;
        }
        return bufferLength;
    }

    public void write(byte[] data, int offset, int count) {
        ByteArrayStream stream = new ByteArrayStream(data);
        this.stream.feed(stream, offset, count);
    }
}
