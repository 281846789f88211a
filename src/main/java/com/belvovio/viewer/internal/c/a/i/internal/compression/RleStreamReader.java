package com.belvovio.viewer.internal.c.a.i.internal.compression;

import com.belvovio.viewer.internal.drawing3.DisposableObject2;
import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.core.shared.imaging.errors.data.CorruptDataException;
import com.belvovio.viewer.internal.core.shared.imaging.internal.memory2.AllocatorProvider;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.StreamCache;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.MathHelper;

public class RleStreamReader extends DisposableObject2 {

    private final OffsetStream stream;

    private final byte[] buffer;
    /**
     * Bytes of packed data not yet taken by buffer fills. Reading beyond them raises
     * CorruptDataException.
     */
    private long remaining;
    private int bufferLength;
    private int bufferPos;

    /**
     * 0 means no pending output. 1 means the rest of a literal waits in repeatBuffer. 2 means
     * repeatByte is still owed repeatCount times.
     */
    private int state;

    private byte[] repeatBuffer;
    private int repeatPos;

    private byte repeatByte;
    private int repeatCount;
    private long streamPos;

    /**
     * Packets are PackBits-style. A header of 0..127 is followed by header + 1 literal bytes. A
     * header of 129..255 is followed by one byte repeated 257 - header times, so 0xFE gives 3, and
     * a header of 0x80 is a no-op.
     */
    public RleStreamReader(OffsetStream stream, long maxSize) {
        state = 0;

        this.stream = stream;
        remaining = maxSize;
        // The buffer is sized to maxSize, so the first read may take all of the packed data.
        buffer = (byte[]) AllocatorProvider.getSharedAllocator(0).allocate(byte.class, maxSize);
        bufferLength = stream.read(buffer);
        // Refills seek back to this position before reading.
        streamPos = stream.getPosition();
    }

    public OffsetStream getBaseStream() {
        return stream;
    }

    /**
     * count is an exclusive end index in destination, capped at its length, and the return value
     * is the next index. With offset 0 both are byte counts. A null destination skips data without
     * copying.
     */
    public int read(byte[] destination, int offset, int count) {
        if (destination != null) {
            count = MathHelper.Min(count, destination.length);
        }
        int index = offset;

        // write/no-write what left from the repeat list:
        int[] mat = new int[]{index};
        // Pending output from the previous call is written first.
        drainRepeat(destination, mat, count);

        index = mat[0];

        // The destination filled up before the pending output ran out.
        if (state != 0) {
            return index;
        }

        while (index < count && bufferLength > 0) {

            // get data:
            if (bufferPos == bufferLength) {
                // Refill, which throws once the packed data is exhausted.
                releaseResources();
            }

            byte data = buffer[bufferPos++];

            // a header of 0x80 is a no-op and is skipped:
            if ((data & 0xFF) == 128) {
                continue;
            }

            // if the first bit is 0, then the 7 bits + 1 dedicates how much data is going to be not encoded.
            if ((data & 0xFF) <= 127) {
                // 7 bits + 1:
                int bits7Times1 = (data & 0xFF) + 1;
                int bits7Total = 0;
                while (bits7Times1 > 0) {
                    // read more bytes until the number of specified bytes by the 7bits are read.
                    if (bufferPos == bufferLength) {
                        releaseResources();
                    }

                    int currentSize = MathHelper.Min(bufferLength - bufferPos, bits7Times1);
                    currentSize = MathHelper.Min(currentSize, count - index);

                    // last iteration for the destination buffer:
                    if (destination != null) {
                        for (int i = 0; i < currentSize; i++) {
                            destination[index++] = buffer[bufferPos++];
                        }
                    } else {
                        index += currentSize;
                        bufferPos += currentSize;
                    }

                    bits7Times1 -= currentSize;

                    if (bits7Times1 > 0) {
                        // the end of index but doesn't finish reading
                        if (count == index) {
                            if (bits7Total == 0) {
                                repeatBuffer = new byte[bits7Times1];
                                repeatPos = 0;
                                state = 1;
                            }

                            currentSize = MathHelper.Min(bufferLength - bufferPos, bits7Times1);
                            for (int p = bits7Total; p < currentSize + bits7Total; p++) {
                                repeatBuffer[p] = buffer[bufferPos++];
                            }

                            bits7Times1 -= currentSize;
                            bits7Total += currentSize;
                        }
                    }
                }
            }

            // if the first bit is 1, then the next byte is replicated 257 - header times:
            else {
                int bits7Times1 = 257 - (data & 0xFF);
                if (bufferPos == bufferLength) {
                    releaseResources();
                }

                data = buffer[bufferPos++];

                int currentSize = MathHelper.Min(bits7Times1, count - index);
                if (destination != null) {
                    for (int i = 0; i < currentSize; i++) {
                        destination[index++] = data;
                    }
                } else {
                    index += currentSize;
                }

                bits7Times1 -= currentSize;

                // set to replicate if it can't finish what it is dealing with:
                if (bits7Times1 > 0) {
                    // The rest of the run is owed to the next call.
                    this.repeatByte = data;
                    repeatCount = bits7Times1;
                    state = 2;

                    // the rest of the replicated bytes is written on the next call.
                    return index;
                }
            }
        }

        return index;
    }

    /**
     * Moves back only within the current buffer. Stream position, remaining count and pending
     * output stay unchanged.
     */
    public void rewind() {
        bufferPos = 0;
    }

    @Override
    protected void releaseManagedResources() {
        StreamCache.releaseStream(stream);
        super.releaseManagedResources();
    }

    /**
     * mat[0] is the destination index and is advanced in place.
     */
    private void drainRepeat(byte[] destination, int[] mat, int count) {
        if (state == 1) {
            int currentSize = MathHelper.Min(count - mat[0], repeatBuffer.length - repeatPos);
            // last iteration for the destination buffer:
            if (destination != null) {
                for (int i = 0; i < currentSize; i++) {
                    destination[mat[0]++] = repeatBuffer[repeatPos++];
                }
            } else {
                mat[0] += currentSize;
                repeatPos += currentSize;
            }

            if (repeatBuffer.length - repeatPos == 0) {
                state = 0;
                repeatBuffer = null;
            }
        } else if (state == 2) {
            int currentSize = MathHelper.Min(count - mat[0], repeatCount);
            if (destination != null) {
                for (int i = 0; i < currentSize; i++) {
                    destination[mat[0]++] = repeatByte;
                }
            } else {
                mat[0] += currentSize;
            }

            repeatCount -= currentSize;
            // if drain the repeat byte array:
            if (repeatCount == 0) {
                state = 0;
            }
        }
    }

    /**
     * Refills the buffer from streamPos with at most the remaining bytes. A short read or no data
     * left raises CorruptDataException.
     */
    private void releaseResources() {
        remaining -= bufferLength;
        long bufferSize = MathHelper.Min(remaining, buffer.length);
        if (bufferSize <= 0) {
            throw new CorruptDataException("The stream has no more data. Possibly the passed data is corrupt.");
        }

        // generate a new buffer cache:
        bufferPos = 0;
        // the stream position is tracked separately, as other code may move the stream.
        stream.setPosition(streamPos);
        bufferLength = stream.read(buffer, 0, (int) bufferSize);
        streamPos += bufferLength;

        // if the stream returned another count of bytes than requested:
        if (bufferLength != bufferSize) {
            throw new CorruptDataException("Read incorrect bytes count. Probably the data is corrupt.");
        }
    }
}
