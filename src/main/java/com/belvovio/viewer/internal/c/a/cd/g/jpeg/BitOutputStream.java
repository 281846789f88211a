package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

/**
 * An output stream for entropy-coded scan data with 0xFF bit stuffing.
 */
public class BitOutputStream implements ScanSink {

    private long bitAccumulator;
    /**
     * Pending bits sit left-aligned in the low 32 bits of bitAccumulator. freeBits counts the
     * empty positions and goes negative while a write overflows.
     */
    private int freeBits;
    /**
     * After a 0xFF the next byte carries 7 bits under a zero top bit. No 0xFF is ever followed by
     * a byte with the high bit set, which the reader would take as a marker.
     */
    private boolean afterFF;
    private JpegWriter output;
    private int byteCount;
    private ComponentSink[] channels;

    /**
     * Initializes a new instance of the {@link BitOutputStream} class.
     * @param output Where the coded bytes are written.
     */
    public BitOutputStream(JpegWriter output) {
        this.output = output;

        this.freeBits = 32;
        this.bitAccumulator = 0;
        this.afterFF = false;
        this.byteCount = 0;
    }

    @Override
    public void setComponents(ComponentSink[] channels) {
        this.channels = channels;
    }

    @Override
    public void writeRows(int component, byte[] buffer, int length, int bias, int bitsPerComponent) {
        this.channels[component].writeRows(buffer, length, bias, bitsPerComponent);
    }

    @Override
    public void writeBlocks(int component, byte[] buffer, int length, int bias, int bitsPerComponent) {
    }

    @Override
    public void finish() {
        // Pad the last byte with zero bits; after 0xFF a byte holds only 7 bits.
        this.flushBytes();
        if (this.afterFF)
            this.writeBits(0, (this.freeBits - 1) % 8);
        else
            this.writeBits(0, this.freeBits % 8);
        this.flushBytes();
    }


    public void writeOnes(int length) {
        this.writeBits((1 << length) - 1, length);
    }

    /**
     * bitCount must be below 32, and bitPattern must have no bits above bitCount. Shifts are taken
     * mod 32 and the pattern is not masked.
     */
    public void writeBits(int bitPattern, int bitCount) {
        // Mask of the low "bitCount" bits.
        int goodbits = (1 << bitCount) - 1;
        this.freeBits -= bitCount;
        if (this.freeBits >= 0) { // the bits fit into the accumulator
            this.bitAccumulator =
                    ((this.bitAccumulator & 0xFFFFFFFFL) | (((bitPattern & 0xFFFFFFFFL & 0xFFFFFFFFL)
                            << (this.freeBits & 0x1F)) & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
        } else {
            // Writes the part that fits, drains whole bytes, then ORs in the rest. Bits already
            // written move above bit 31 and are masked away.
            this.bitAccumulator =
                    ((this.bitAccumulator & 0xFFFFFFFFL) | (((bitPattern & 0xFFFFFFFFL & 0xFFFFFFFFL) >> -this.freeBits)
                            & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
            this.flushBytes();
            // A byte after 0xFF drains only 7 bits, so one flush may not free enough room.
            if (this.freeBits < 0) {
                this.bitAccumulator =
                        ((this.bitAccumulator & 0xFFFFFFFFL) | (((bitPattern & 0xFFFFFFFFL & 0xFFFFFFFFL)
                                >> -this.freeBits) & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
                this.flushBytes();
            }
            this.bitAccumulator =
                    ((this.bitAccumulator & 0xFFFFFFFFL) | (((bitPattern & 0xFFFFFFFFL & 0xFFFFFFFFL)
                            << (this.freeBits & 0x1F)) & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
        }
    }

    /**
     * A partly filled last byte goes out padded with zeros.
     */
    public void flushBytes() {
        // Write out up to four bytes from the top of the accumulator.
        for (int i = 0; i < 4 && this.freeBits < 32; i++) {
            byte b;
            if (this.afterFF) // first byte after "0xFF" is stuffed.
            {
                b = (byte) (((this.bitAccumulator & 0xFFFFFFFFL) >> 25) & 0x7F & 0xFFFFFFFFL); // 7 bits
                this.output.writeByte(b);
                this.bitAccumulator =
                        (((this.bitAccumulator & 0xFFFFFFFFL) << 7) & 0xFFFFFFFFL);
                this.freeBits += 7;
            } else // byte may be 0xFF: stuffing condition is next time
            {
                b = (byte) (((this.bitAccumulator & 0xFFFFFFFFL) >> 24) & 0xFF & 0xFFFFFFFFL); // 8 bits
                this.output.writeByte(b);
                this.bitAccumulator =
                        (((this.bitAccumulator & 0xFFFFFFFFL) << 8) & 0xFFFFFFFFL);
                this.freeBits += 8;
            }
            this.afterFF = (b & 0xFF) == 0xFF;
            this.byteCount++;
        }
    }
}
