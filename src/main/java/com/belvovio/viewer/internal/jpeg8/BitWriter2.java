package com.belvovio.viewer.internal.jpeg8;

import com.belvovio.viewer.internal.system2.InvalidStateException;

/**
 * <pre>
 * The class is used to write bits to the bitstream in accord with the jpeg specification.
 * </pre>
 */
public class BitWriter2 {

    /**
     * JPEG output writer.
     */
    private final JpegWriter output;

    /**
     * bitBuffer holds pending bits left-aligned at bit 23. bitCount stays below 8 between calls.
     */
    private int bitBuffer;

    private int bitCount;

    /**
     * <pre>
     * Initializes a new instance of the {@link BitWriter2} class.
     * </pre>
     *
     * @param output {@link JpegWriter} is not null.
     */
    public BitWriter2(JpegWriter output) {
        this.output = output;
        this.bitCount = 0;
        this.bitBuffer = 0;
    }

    public final JpegWriter getOutput() {
        return output;
    }

    public final void writeBits(int bits, int precision) {
        int bitsValue = bits;
        if (precision == 0) {
            throw new InvalidStateException("Attempt to write 0 bits");
        }
        // precision must be at most 24 - bitCount, so up to 17 bits are always accepted.
        int targetBitCount = bitCount + precision;
        bitsValue &= (1 << precision) - 1;
        int outputBitBuffer = bitBuffer | (bitsValue << (24 - targetBitCount));
        while (targetBitCount >= 8) {
            int c = (outputBitBuffer >> 16) & 0xff;
            writeByte((byte) c);
            // A 0xFF data byte is followed by a zero byte so it is not read as a marker.
            if (c == 255) {
                writeByte((byte) 0); // Byte stuffing
            }
            outputBitBuffer <<= 8;
            targetBitCount -= 8;
        }
        bitBuffer = outputBitBuffer;
        bitCount = targetBitCount;
    }

    public final void writeByte(byte value) {
        output.writeByte(value);
    }

    public final void flush() {
        // This pads the last partial byte with 1 bits. With no pending bits, nothing is written
        // and the 7 bits are dropped.
        writeBits(0x7F, 7);
        bitBuffer = 0;
        bitCount = 0;
    }
}
