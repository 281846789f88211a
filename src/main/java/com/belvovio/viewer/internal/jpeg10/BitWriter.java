/*
 * Packs bit fields most-significant-bit first into bytes for a JpegMarkerWriter, writing a zero
 * byte after each 0xFF. Pending bits sit left-aligned below bit 23 of bitBuffer, and flush pads
 * the last partial byte with one-bits.
 */
package com.belvovio.viewer.internal.jpeg10;

import com.belvovio.viewer.internal.codecs.imaging.toolkit.runtime.ComparisonException;

public class BitWriter {

    private final JpegMarkerWriter output;
    private int bitBuffer;
    private int bitsInBuffer;

    public BitWriter(JpegMarkerWriter markerWriter) {
        this.output = markerWriter;
        this.bitsInBuffer = 0;
        this.bitBuffer = 0;
    }

    public final JpegMarkerWriter getOutput() {
        return this.output;
    }

    public final void writeBits(int value, int bitCount) {
        if (bitCount == 0) {
            throw new ComparisonException("Attempt to write 0 bits");
        }
        int bits = value;
        int used = this.bitsInBuffer;
        int masked = bits & ((1 << bitCount) - 1);
        int total = used + bitCount;
        // With 3 bits pending and bitCount 5, total is 8 and the field shifts left by 16, so one
        // whole byte leaves from bits 23-16; buffered bits plus bitCount must stay within 24.
        int buffer = masked << (24 - total) | this.bitBuffer;
        while (total >= 8) {
            int next = (buffer >> 16) & 255;
            writeByte((byte) next);
            // A 0xFF data byte is followed by a stuffed zero byte
            if (next == 255) {
                writeByte((byte) 0);
            }
            buffer <<= 8;
            total -= 8;
        }
        this.bitBuffer = buffer;
        this.bitsInBuffer = total;
    }

    public final void writeByte(byte b) {
        this.output.write(b);
    }

    public final void flush() {
        // At most 7 bits are ever pending, so seven one-bits complete any partial byte; surplus
        // pad bits are dropped.
        writeBits(127, 7);
        this.bitBuffer = 0;
        this.bitsInBuffer = 0;
    }
}
