/*
 * Decodes bytes fed in through write into a growing array. allocate resets the decoder and sizes
 * the array, and each fillBuffer call then appends decoded bytes and records whether input is
 * exhausted. It also sets start to where the newly decoded bytes begin, sliding older bytes out
 * once the total passes 256 KiB.
 */
package com.belvovio.viewer.internal.c.a.i.internal.compression;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.i.internal.array.ByteArray;

public class CompressedBuffer {

    private static final int BUFFER_LIMIT = 1024 * 256;
    private static final int KEEP_SIZE = 1024 * 128;

    private final StreamDecoder decoder;
    private int length;
    private int start;
    private boolean endOfData;
    private byte[] data;

    public byte[] getData() {
        return data;
    }

    public boolean isEndOfData() {
        return endOfData;
    }

    public int getStart() {
        return start;
    }

    CompressedBuffer(OffsetStream stream) {
        decoder = new StreamDecoder(stream);
    }

    void allocate(long bufferLength) {
        decoder.reset();
        data = new byte[(int) bufferLength];
    }

    int fillBuffer() {
        if (endOfData) {
            return 0;
        }

        int packedCount = this.length;
        // The current length is passed to the decoder in this one-element array and read back as
        // the new total length.
        int[] length = new int[]{this.length};

        int code = decoder.decode(getData(), length);

        this.length = length[0];
        endOfData = (code & 1) == 1 || !decoder.hasMoreInput();

        // Example: 300000 bytes before and 400000 after gives keep 150000, which is above 131072,
        // so the last 250000 bytes move to the front and start becomes 150000.
        if (packedCount > 0 && this.length > BUFFER_LIMIT) {
            int keep = packedCount / 2;
            int keepStart = keep > KEEP_SIZE ? keep : 0;

            if (keepStart > 0) {
                System.arraycopy(getData(), keepStart, getData(), 0, this.length - keepStart);
                this.length -= keepStart;
            }

            start = packedCount - keepStart;
        } else {
            start = packedCount;
        }
        return this.length;
    }

    public void write(byte[] data, int offset, int length) {
        decoder.write(new ByteArray(data), offset, length);
    }
}
