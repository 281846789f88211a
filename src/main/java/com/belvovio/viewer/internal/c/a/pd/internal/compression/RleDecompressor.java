/*
 * Expands run-length data from an offset stream into caller buffers. Compressed bytes are read in
 * chunks into one buffer, refilled from a remembered stream position. read decodes control bytes
 * until the output is full. A run cut off by the end of the output is saved as state 1 or 2, and
 * the next read finishes it before decoding anything new.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.compression;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.BufferFactory;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging6.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArrayUtil;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;

public class RleDecompressor {
    private final OffsetStream stream;
    // state: 0 - reading runs, 1 - literal bytes pending, 2 - repeated byte pending
    private final byte[] compressed; private long remaining; private int bufferLength; private int state = 0;
    private byte[] pendingBytes; private long streamPosition;
    private int bufferIndex;
    private int pendingIndex;
    private byte repeatValue;
    private int repeatCount;

    public RleDecompressor(OffsetStream stream, long compressedSize) {
        this.stream = stream;
        this.remaining = compressedSize;
        compressed = BufferFactory.createBuffer(remaining);
        bufferLength = stream.readInto(compressed);
        streamPosition = stream.getPosition();
    }

    /**
     * Fills buffer from index count up to min(bufferSize, buffer.length) and returns the new fill
     * index. No new control byte is read while a saved run is still unfinished. Nothing is decoded
     * if the first chunk read was empty.
     */
    public int read(byte[] buffer, int count, int bufferSize) {
        int end = MathHelper.min(bufferSize, buffer.length);
        int[] ref = new int[]{count};
       copyPending(buffer, ref, end);
        count = ref[0];
        if (state == 0) {
            while (count < end && bufferLength > 0) {
                if (bufferIndex == bufferLength)
                    refillBuffer();
                byte pid = compressed[bufferIndex++];
                // A control byte of 128 is a no-op and is skipped.
                if (TypeHelper.castToInt((pid), 6) == 128)
                    continue;
                // Control values 129 to 255 repeat the next byte 257 - control times, so 255 gives
                // 2 copies and 129 gives 128. A partly written run keeps its byte and remaining
                // count in state 2.
                if (TypeHelper.castToInt((pid), 6) > 127) {
                    // Repeat run: the next byte is written (257 - control) times.
                    int n = 257 - TypeHelper.castToInt((pid), 6);
                    if (bufferIndex == bufferLength)
                        refillBuffer();
                    byte b = compressed[bufferIndex++];
                    int neededCount = MathHelper.min(n, end - count);
                    for (int i = 0; i < neededCount; i++)
                        buffer[count++] = b;
                    if ((n - neededCount) > 0) {
                        repeatValue = b;
                        repeatCount = n - neededCount;
                        state = 2;
                        return count;
                    }
                } else {
                    // Literal run: (control + 1) bytes are copied as they are.
                    int amount = TypeHelper.castToInt((pid), 6) + 1;
                    // Each pass copies as much as both the chunk and the output allow. Once the
                    // output is full, the rest of the run is moved into pendingBytes, refilling
                    // chunks as needed, and offset tracks how much has been saved.
                    for (int offset = 0; amount > 0; ) {
                        if (bufferIndex == bufferLength)
                            refillBuffer();
                        int len = MathHelper.min(MathHelper.min(bufferLength - bufferIndex, amount), end - count);
                        for (int i = 0; i < len; i++)
                            buffer[count++] = compressed[bufferIndex++];
                        amount -= len;
                        if (amount > 0 && end == count) {
                            if (offset == 0) {
                                pendingBytes = new byte[amount];
                                pendingIndex = 0;
                                state = 1;
                            }

                            int maxCopy = MathHelper.min(bufferLength - bufferIndex, amount);
                            for (int i = offset; i < offset + maxCopy; i++)
                                pendingBytes[i] = compressed[bufferIndex++];
                            amount -= maxCopy;
                            offset = offset + maxCopy;
                        }
                    }
                }
            }
        }
        return count;
    }

    private void copyPending(byte[] buffer, int[] count, int bufferSize) {
        if (state == 1) {
            int amount = MathHelper.min(bufferSize - count[0], pendingBytes.length - pendingIndex);
            for (int i = 0; i < amount; i++)
                buffer[count[0]++] = pendingBytes[pendingIndex++];
            if ((pendingBytes.length - pendingIndex) == 0) {
                state = 0;
                pendingBytes = null;
            }
        } else if (state == 2) {
            int amount = MathHelper.min(bufferSize - count[0], repeatCount);
            for (int i = 0; i < amount; i++)
                buffer[count[0]++] = repeatValue;
            repeatCount -= amount;
            if (repeatCount == 0)
                state = 0;
        }
    }

    /**
     * Removes the finished chunk from remaining and reads the next min(remaining, buffer length)
     * bytes. It first seeks back to the saved position, so the read continues where the previous
     * chunk ended. Example: with 1000 compressed bytes and a 512-byte buffer, the second chunk is
     * 488 bytes. Running out of data or a short read throws.
     */
    private void refillBuffer() {
        remaining -= bufferLength;
        long cnt = MathHelper.min(remaining, ArrayUtil.wrap(compressed).length());
        if (cnt <= 0)
            throw new InvalidOperationException("RleCompressorException: The stream has no more data. Possibly the passed data is corrupt.");
        bufferIndex = 0;
        stream.seekTo(streamPosition);
        bufferLength = stream.readChunk(compressed, 0, TypeHelper.castToInt(cnt, 11));
        streamPosition += bufferLength;
        if (bufferLength != cnt)
            throw new InvalidOperationException("RleCompressorException: Read incorrect bytes count. Probably the data is corrupt.");
    }
}
