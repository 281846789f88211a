/*
 * Packs variable-length bit fields into bytes for a marker writer, keeping pending bits
 * left-aligned in a 32-bit window of accumulator. writeBits places each field just below the bits
 * already pending and drains whole bytes through emitBytes when the window overflows. After every
 * 0xFF byte, emitBytes takes only seven bits, so the next byte's high bit is zero. flush pads the
 * last partial byte with zeros and leaves the window empty. setSegments has to be called before
 * writeSegment, which indexes the stored array.
 */
package com.belvovio.viewer.internal.jpeg10;

import static com.belvovio.viewer.internal.compat.runtime.system.lib.diagnostics.DiagnosticLog.check;

public class BitPacker implements ScanSink {
    private JpegMarkerWriter output;
    /**
     * Unused low bits in the 32-bit window: 32 means empty, and the value goes negative while a
     * field straddles the window.
     */
    private int freeBits;

    private long accumulator;

    /**
     * Set when the last byte written was 0xFF, which makes the next byte carry seven bits instead
     * of eight.
     */
    private boolean lastByteFF;

    private BlockSink[] segments;

    /**
     * Number of bytes written to the output.
     */
    private int byteCount;

    public BitPacker(JpegMarkerWriter output) {
        this.output = output;
        this.freeBits = 32;
        this.accumulator = 0;
        this.lastByteFF = false;
        this.byteCount = 0;
    }

    @Override
    public final void setSegments(BlockSink[] segments) {
        this.segments = segments;
    }

    @Override
    public final void writeSegment(int index, byte[] destination, int offset, int componentCount,
                                   int width) {
        // Copies one row from the indexed block source into destination; the bit accumulator is
        // not touched here.
        segments[index].read(destination, offset, componentCount, width);
    }

    @Override
    public final void skipSegment(int src, byte[] dest, int offset, int count, int width) {
        //  skip
    }

    @Override
    public final void flush() {
        // Example: with three bits pending, freeBits is 29. emitBytes writes one byte holding
        // three data bits and five zero bits and raises freeBits to 37, and 37 % 8 = 5 zero bits
        // bring it back to exactly 32.
        emitBytes();
        if (lastByteFF) {
            // After an 0xFF the next byte holds only seven bits, so one bit less is needed to
            // reach its boundary.
            writeBits(0, (freeBits - 1) % 8);
        } else {
            writeBits(0, freeBits % 8);
        }
        emitBytes();
        check(freeBits == 32,
                "The number of free bits must be equal to 32 after all bits in the scan has been encoded.");
    }

    public final void writeOnes(int count) {
        writeBits((1 << count) - 1, count);
    }

    /**
     * Fields must be shorter than 32 bits with no set bits above length. When the field fits, it
     * is shifted left by the remaining freeBits. When it overflows, its high part fills the low
     * end of the window, full bytes are drained, and the low part is shifted in under the new
     * freeBits. Example: freeBits 2 and a 5-bit field leave freeBits at -3, so the top two bits go
     * in first and the bottom three follow after the drain.
     */
    public final void writeBits(int value, int length) {
        check(length < 32 && length >= 0, "The number of bits must be in range [0, 32).");

        int mask = (1 << length) - 1;
        check((value | mask) == mask, "Not used bits must be set to zero.");

        freeBits -= length;
        if (freeBits >= 0) {
            accumulator |= (long) (value & 0xFFFFFFFFL & 0xFFFFFFFFL) << (freeBits & 0x1F) & 0xFFFFFFFFL;
        } else {
            accumulator |= (long) (value & 0xFFFFFFFFL & 0xFFFFFFFFL) >> -freeBits & 0xFFFFFFFFL;
            emitBytes();
            // One drain writes at most four bytes, and seven-bit bytes free less room, so freeBits
            // can still be negative; a second drain runs in that case.
            if (freeBits < 0) {
                accumulator |= (long) (value & 0xFFFFFFFFL & 0xFFFFFFFFL) >> -freeBits & 0xFFFFFFFFL;
                emitBytes();
            }

            check(freeBits >= 0, "The number of free bits must be equal to or greater than zero.");
            accumulator |= (long) (value & 0xFFFFFFFFL & 0xFFFFFFFFL) << (freeBits & 0x1F) & 0xFFFFFFFFL;
        }
    }

    /**
     * Stops after four bytes or once freeBits reaches 32 or more. A partly filled top byte is
     * written whole with zeros in its unused bits, which can push freeBits past 32, as flush
     * relies on.
     */
    public final void emitBytes() {
        for (int i = 0; i < 4 && freeBits < 32; ++i) {
            byte b;
            if (lastByteFF) {
                b = (byte) ((accumulator & 0xFFFFFFFFL) >> 25 & 0xFFFFFFFFL & 0xFF & 0xFFFFFFFFL);
                output.writeByte(b);
                accumulator = ((accumulator & 0xFFFFFFFFL) << 7) & 0xFFFFFFFFL;
                freeBits += 7;
            } else {
                b = (byte) ((accumulator & 0xFFFFFFFFL) >> 24 & 0xFFFFFFFFL & 0xFF & 0xFFFFFFFFL);
                output.writeByte(b);
                accumulator = ((accumulator & 0xFFFFFFFFL) << 8) & 0xFFFFFFFFL;
                freeBits += 8;
            }

            // A seven-bit byte is at most 127, so it can never set the flag again.
            lastByteFF = (b & 0xff) == 0xFF;
            byteCount += 1;
        }
    }
}
