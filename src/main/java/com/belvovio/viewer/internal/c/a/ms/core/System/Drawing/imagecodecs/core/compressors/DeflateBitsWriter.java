package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.compressors;

import com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.StreamContainer;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;

/**
 * Packs bits least-significant first into a 16-bit buffer. A full buffer is written as two bytes,
 * low byte first. bitIdx is the number of pending bits in bitBuffer.
 */
public class DeflateBitsWriter {
    private final StreamContainer streamContainer;
    private int bitBuffer;
    private int bitIdx;
    private int idx = 0;

    public DeflateBitsWriter(StreamContainer streamContainer) {
        this.streamContainer = streamContainer;
        this.bitIdx = 0;
    }

    /**
     * Flushes data to stream and reset pending cache values.
     */
    public void flush() {
        // More than 8 pending bits need both bytes. 1 to 8 bits need only the low byte, and
        // nothing is written when the buffer is empty.
        if (this.bitIdx > 8) {
            this.writeShort(this.bitBuffer);
        } else if (this.bitIdx > 0) {
            this.writeByte((byte) (bitBuffer));
        }

        this.bitBuffer = 0;
        this.bitIdx = 0;
    }

    /**
     * Writes data bits to the stream.
     *
     * @param data     - the data to write.
     * @param dataSize - the data size.
     */
    public void writeBits(int data, int dataSize) {
        // Zero-width writes leave the buffer and bit index untouched.
        if (dataSize == 0) {
            return;
        }

        // The new bits overflow 16 bits. The low part completes the buffer, which is written, and
        // the high part carries over. For example, with bitIdx 12 and dataSize 7, 4 bits fill the
        // short, the other 3 stay, and bitIdx becomes 3.
        if (this.bitIdx > 16 - dataSize) {
            this.bitBuffer = Operators.castToUInt16(Operators.castToInt32(this.bitBuffer, 8) + (data << this.bitIdx), 9);
            this.writeShort(this.bitBuffer);
            this.bitBuffer = Operators.castToUInt16(data >> (16 - this.bitIdx), 9);
            this.bitIdx += dataSize - 16;
        } else {
            this.bitBuffer = Operators.castToUInt16(Operators.castToInt32(this.bitBuffer, 8) | (data << this.bitIdx), 9);
            this.bitIdx += dataSize;
        }
    }

    /**
     * Writes single byte to the stream.
     *
     * @param data - the data byte to write.
     */
    public void writeByte(byte data) {
        this.idx++;
        this.streamContainer.writeByte(data);
    }

    /**
     * Writes two bytes to the stream.
     *
     * @param data - the data to write.
     */
    public void writeShort(int data) {
        // Only the low 16 bits are kept, then written low byte first.
        data = (int) ((int) (data) & (int) 0xffff);
        this.writeByte((byte) ((int) (data) & 0xff));
        this.writeByte((byte) ((int) (data) >> 8));
    }
}
