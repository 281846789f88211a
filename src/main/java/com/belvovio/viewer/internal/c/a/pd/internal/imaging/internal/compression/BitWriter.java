package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.color.BinaryStream;

/**
 * Packs variable-length codes LSB-first into 16-bit words and writes each word low byte first.
 */
public class BitWriter {
    private final BinaryStream stream;
    /**
     Buffer to keep bits.
     */
    private int bitBuffer;
    /**
     Count of valid bits in the buffer.
     */
    private int bitCount;
    /**
     Count of bytes written.
     */
    private int byteCount = 0;

    /**
     Creates a new instance of BitWriter.
     @param stream Stream of data to be written.
     */
    public BitWriter(BinaryStream stream) {
        // Initialize buffer:
        this.stream = stream;
        bitBuffer = 0;
        bitCount = 0;
    }

    public void flush() {
        // More than 8 pending bits need two bytes, e.g. 11 bits go out through writeShort.
        if (bitCount > 8) {
            writeShort(bitBuffer);
        } else if (bitCount > 0) {
            writeByte((byte) bitBuffer);
        }

        // Cleared so later writeBits calls start a fresh word.
        bitBuffer = 0;
        bitCount = 0;
    }

    /**
     Writes to output data buffer the required amount of bits.
     @param code Code to be written.
     @param codeBitlen Amount of bits in the code to write.
     */
    public void writeBits(int code, int codeBitlen) {
        if (codeBitlen == 0)
            return;

        // True when bitCount + codeBitlen exceeds 16. Example: 12 pending bits and a 6-bit code;
        // the low 4 code bits complete the word, it is written, 2 high bits remain, and bitCount
        // becomes 2.
        if (bitCount > 16 - codeBitlen) {
            // The buffer overflows 16 bits: write the full word and keep the remaining high bits.
            bitBuffer = (bitBuffer & 0xFFFF) + (code << bitCount) & 0xFFFF;
            writeShort(bitBuffer);
            bitBuffer = (code >> (16 - bitCount)) & 0xFFFF;
            bitCount += codeBitlen - 16;
        } else {
            bitBuffer = ((bitBuffer & 0xFFFF) | code << bitCount) & 0xFFFF;
            bitCount += codeBitlen;
        }
    }

    public void writeByte(byte value) {
        // Counts every byte, including both halves from writeShort.
        byteCount++;
        this.stream.write(value);
    }

    public void writeShort(int value) {
        value &= 0xFFFF;
        writeByte((byte) (value & 0xFF));
        writeByte((byte) (value >> 8));
    }
}
