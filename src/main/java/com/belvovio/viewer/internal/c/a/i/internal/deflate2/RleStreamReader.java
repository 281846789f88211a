package com.belvovio.viewer.internal.c.a.i.internal.deflate2;

import com.belvovio.viewer.internal.bytes.MemoryHelper;
import com.belvovio.viewer.internal.bytes.SubStream;
import com.belvovio.viewer.internal.core.common.base.internal.Exceptions.InvalidOperationException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

/**
 Decoder for RLE-compressed stream data.
 */
public class RleStreamReader {
    private final SubStream stream;
    private final byte[] buffer;
    private int bufferLength;
    private int bufferPos;
    private int repeatCount;
    private byte repeatValue;
    private byte[] pending;
    private int pendingPos;
    // 0 - no pending data, 1 - pending literal bytes, 2 - pending repeated byte
    private int state = 0;
    private long remaining;
    private long streamPos;

    /**
     Initializes a new instance of the RleStreamReader class.
     @param stream The stream to filter on.
     @param length The source length of filtered stream.
     */
    public RleStreamReader(SubStream stream, long length) {
        this.stream = stream;
        remaining = length;

        // The buffer has room for the whole declared length. More is read only if this first read
        // returns fewer bytes; once length bytes are used up, fillBuffer throws.
        buffer = MemoryHelper.allocateBytes(length);
        this.bufferLength = stream.readInto(buffer);

        streamPos = stream.getPosition();
    }

    /**
     Decodes RLE data into the specified array.
     @param values The destination array.
     @param offset The start position in the destination array.
     @param maxDictionarySize The end position in the destination array.
     @return The position after the last written byte.
     */
    public int read(byte[] values, int offset, int maxDictionarySize) {
        // The end position is clamped to the array length.
        maxDictionarySize = MathHelper.Min(maxDictionarySize, values.length);

        int[] offsetA = {offset};

        // Flush pending values if one of filtering blocks has more bytes then we can send to array
        drainPending(values, offsetA, maxDictionarySize);
        offset = offsetA[0];

        // New control bytes are read only when nothing from an earlier run is pending; otherwise
        // this call only drains. Empty input returns offset unchanged.
        if (state == 0) {
            while (offset < maxDictionarySize) {
                if (bufferLength <= 0) {
                    break;
                }
                if (bufferPos == bufferLength) {
                    fillBuffer();
                }

                int filter = buffer[bufferPos++];

                // A control byte of 128 is a no-op and is skipped. A control byte above 128 repeats
                // the next byte 257 - n times (2 to 128, e.g. 0xFE gives 3). A byte of 127 or below
                // copies the next n + 1 bytes (1 to 128).
                if ((filter & 255) == 128) {
                    continue;
                }
                if ((filter & 255) > 127) {
                    int count = 257 - (filter & 255);
                    if (bufferPos == bufferLength) {
                        fillBuffer();
                    }
                    final byte value = buffer[bufferPos++];

                    count = MathHelper.Min(count, maxDictionarySize - offset);
                    for (int i = 0; i < count; ++i) {
                        values[offset++] = value;
                    }

                    // The rest of a run that did not fit is kept in repeatCount for the next call.
                    if (count < 257 - (filter & 255)) {
                        repeatValue = value;
                        repeatCount = (257 - (filter & 255)) - count;
                        state = 2;
                        break;
                    }
                } else {
                    int pendingOffset = 0;
                    int overflow = (filter & 255) + 1;
                    while (overflow > 0) {
                        if (bufferPos == bufferLength) {
                            fillBuffer();
                        }

                        int limit = MathHelper.Min(bufferLength - bufferPos, overflow);
                        limit = MathHelper.Min(limit, maxDictionarySize - offset);

                        for (int i = 0; i < limit; ++i) {
                            values[offset++] = buffer[bufferPos++];
                        }


                        overflow -= limit;

                        // Once values is full, the rest of the literal run is moved into pending,
                        // across buffer refills if needed, so the input is left at the next
                        // control byte.
                        if (overflow > 0 && maxDictionarySize == offset) {
                            if (pendingOffset == 0) {
                                pending = new byte[overflow];
                                pendingPos = 0;

                                state = 1;
                            }

                            int nextOffset = copy(overflow, pendingOffset);
                            overflow -= nextOffset - pendingOffset;
                            pendingOffset = nextOffset;
                        }
                    }
                }
            }
        }

        return offset;
    }

    /**
     * Copies up to overflow buffered bytes into pending from index on, and returns the new end
     * index.
     */
    private int copy(int overflow, int index) {
        int pos = MathHelper.Min(bufferLength - bufferPos, overflow);

        for (int i = index; i < pos + index; ++i) {
            pending[i] = (byte) (buffer[bufferPos++] & 255);
        }

        return index + pos;
    }


    private void drainPending(byte[] values, int[] offset, int maxDictionarySize) {
        if (state == 1) {
            int limit = MathHelper.Min(maxDictionarySize - offset[0], pending.length - pendingPos);

            for (int i = 0; i < limit; ++i) {
                values[offset[0]++] = pending[pendingPos++];
            }

            if (pending.length - pendingPos == 0) {
                state = 0;
                pending = null;
            }
        } else if (state == 2) {
            int limit = MathHelper.Min(maxDictionarySize - offset[0], repeatCount);

            for (int i = 0; i < limit; ++i) {
                values[offset[0]++] = repeatValue;
            }

            repeatCount -= limit;

            if (repeatCount == 0) {
                state = 0;
            }
        }
    }

    private void fillBuffer() {
        // remaining counts declared bytes not yet loaded. An exhausted length or a short read
        // throws InvalidOperationException.
        remaining -= bufferLength;
        long count = MathHelper.Min(remaining, buffer.length);

        if (count <= 0) {
            throw new InvalidOperationException("RleCompressorException: The stream has no more data. Possibly the passed data is corrupt.");
        }

        bufferPos = 0;

        // Seeking to streamPos first keeps reads contiguous even if the stream position was moved
        // between calls.
        stream.setPosition(streamPos);
        bufferLength = stream.readSegment(buffer, 0, (int) count);
        streamPos += bufferLength;

        if (bufferLength != count) {
            throw new InvalidOperationException("RleCompressorException: Read incorrect bytes count. Probably the data is corrupt.");
        }
    }
}
