package com.belvovio.viewer.internal.c.a.cd.g.fontformat;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;

// <summary>
// Represents a reader that can read multi-byte input data byte by byte or bit by bit
// </summary>
public class BitReader {

    private byte[] data;
    private int offset;
    private boolean lsbFirst;
    private int currentByte;
    private int bitIndex;

    // <summary>
    // Gets or sets the position within the input used for
    // the next read operation
    // </summary>
    public final int getPosition() {
        // The offset already points past the byte being read bit by bit, so a partly used byte
        // counts as consumed.
        return offset;
    }

    public final void setPosition(int value) {
        if (value < 0) {
            throw new ArgumentException2("Position cannot be less than zero");
        } else if (value > data.length) {
            throw new ArgumentException2("Position is out of data bounds");
        }
        offset = value;
        // Resetting the bit index makes the next bit read load the byte at this offset, discarding
        // any partly read byte.
        bitIndex = (lsbFirst ? 7 : 0);
    }

    // <param name="data">The input to read from</param>
    // <param name="lsbFirst">True to read bits from the least significant bit, if false to read from the most significant bit</param>
    public BitReader(byte[] data, boolean lsbFirst) {
        this.data = data;
        this.lsbFirst = lsbFirst;
        // Starting at 7 (LSB first) or 0 (MSB first) pushes the first readBit out of range, so it
        // loads a byte.
        bitIndex = (lsbFirst ? 7 : 0);
    }
    
    public BitReader(byte[] data) {
        this(data, false);
    }

    // <summary>
    // Reads a single bit from the input
    // </summary>
    // <returns>The bit read</returns>
    public final boolean readBit() {
        return lsbFirst ? readBitLsb() : readBitMsb();
    }

    // <summary>
    // Reads multiple bits from the input
    // </summary>
    // <param name="bitCount">The number of bits to read</param>
    // <returns>An integer containing the bits</returns>
    public final int readBits(int bitCount) {
        int value = 0;

        // The first bit read becomes the most significant, whatever lsbFirst says: bits 1, 0, 1
        // give 5.
        for (int bit = bitCount - 1; bit >= 0; bit--) {
            value <<= 1;
            if (readBit()) {
                value |= 1;
            }
        }

        return value;
    }

    private boolean readBitMsb() {
        bitIndex--;

        if (bitIndex < 0) {
            // Reading beyond the data throws an index exception.
            currentByte = (int)(data[offset] & 0xFF);
            offset++;
            bitIndex = 7;
        }

        // The byte cast turns bit 7 into -128, and masking with 0xff restores 0x80 before the
        // test.
        byte flag = (byte) (1 << bitIndex);
        return (currentByte & (flag & 0xff)) == (flag & 0xff);
    }

    private boolean readBitLsb() {
        bitIndex++;

        if (bitIndex > 7) {
            currentByte = (int)(data[offset] & 0xFF);
            offset++;
            bitIndex = 0;
        }

        byte flag = (byte) (1 << bitIndex);
        return ((currentByte & (flag & 0xff)) == (flag & 0xff));
    }
}
