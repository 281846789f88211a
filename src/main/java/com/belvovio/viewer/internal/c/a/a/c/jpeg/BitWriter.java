package com.belvovio.viewer.internal.c.a.a.c.jpeg;

import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayCopy;
import com.belvovio.viewer.internal.components.imaging.core.system.diagnostics.DebugLog;

/**
 * Copies a range of bytes between arrays.
 *
 * Bits fill a 32-bit buffer from the most significant end, and freeBits counts the unfilled low
 * bits. After a 0xFF byte, the next byte carries only 7 data bits, with a zero top bit.
 */
public class BitWriter implements BlockSink {
    /**
     * Delegates unchanged, so offsets and count follow the rules of ArrayCopy.copyBytes.
     */
    public static void copyBytes(byte[] src, int srcOffset, byte[] dst, int dstOffset, int count) {
        ArrayCopy.copyBytes(src, srcOffset, dst, dstOffset, count);
    }

    /**
     * Output stream
     */
    private JpegFrameHeader output;

    /**
     * The value of the buffer bits long type unsigned
     */
    private long bitBuffer;

    /**
     * The number of free bits in the proxy buffer
     */
    private int freeBits;

    /**
     * Whether the last byte written was 0xFF, so the next byte carries only 7 bits
     */
    private boolean pendingFF;

    /**
     * Number of bytes written
     */
    private int byteCount;

    /**
     * A collection of plane handler
     */
    private BlockAccessor[] components;

    /**
     * Creates a class that writes bits to the specified output stream.
     */
    public BitWriter(JpegFrameHeader output) {
        this.output = output;
        // An empty buffer has all 32 bits free.
        this.freeBits = 32;
        this.bitBuffer = 0;
        this.pendingFF = false;
        this.byteCount = 0;
    }

    /**
     * Sets the plane list
     */
    public final void setPlanes(BlockAccessor[] planes) {
        components = planes;
    }

    /**
     * Writes a block of information to the planes
     */
    public final void writeBlock(int component, byte[] unencoded, int offset, int width, int height){
        components[component].write(unencoded,offset,width,height);
    }

    /**
     * Read info from scan writeBlock
     */
    public final void readBlock(int component, byte[] unencoded, int offset, int width, int height) {

    }

    /**
     * Extracts all bits from the component and writes them to the stream.
     */
    public final void flush() {
        emitBytes();

        /**
         * The bits in the proxy buffer must be aligned to a whole byte
         */        
        if (pendingFF) {
            // After 0xFF the next byte holds only 7 bits, so the padding aligns to that shorter
            // byte.
            writeBits(0, (freeBits - 1) % 8);
        }
        else {
            writeBits(0, freeBits % 8);
        }        

        emitBytes();

        DebugLog.checkMessage(freeBits == 32,
            "The number of free bits must be equal to 32 after all bits in the scan has been encoded.");

    }

    /**
     * Writes a number of ones in a row
     */
    public final void writeOnes(int count) {
        writeBits((1 << count) - 1, count);
    }

    /**
     * Writes bits to the output stream.
     */
    public final void writeBits(int bits, int bitCount) {
        // Counts are limited to 0..31 because a Java int shift uses only the low 5 bits of its
        // distance.
        DebugLog.checkMessage(bitCount < 32 && bitCount >= 0, "The number of bits must be in range [0, 32).");

        int mask = (1 << bitCount) - 1;
        DebugLog.checkMessage((bits | mask) == mask, "Not used bits must be set to zero.");

        // A negative result means the bits overflow the buffer and must be split.
        freeBits -= bitCount;
        if (freeBits >= 0) {
            bitBuffer = (bitBuffer | (((bits & 0xFFFFFFFFl) << (freeBits & 31)) & 0xFFFFFFFFl)) & 0xFFFFFFFFl;
        } else {
            // Put only those bits that will fit into the buffer
            bitBuffer = (bitBuffer | ((bits & 0xFFFFFFFFl) >> -freeBits) & 0xFFFFFFFFl) & 0xFFFFFFFFl;
            // Emptying the buffer makes room for the remaining low bits of the value.
            emitBytes();

            // All that remains to place
            if (freeBits < 0) {
                bitBuffer = (bitBuffer | ((bits & 0xFFFFFFFFl) >> -freeBits) & 0xFFFFFFFFl) & 0xFFFFFFFFl;
                emitBytes();
            }

            // Place in the buffer all the remaining bits
            DebugLog.checkMessage(freeBits >= 0, "The number of free bits must be equal to or greater than zero.");

            bitBuffer = (bitBuffer | (((bits & 0xFFFFFFFFl) << (freeBits & 31)) & 0xFFFFFFFFl)) & 0xFFFFFFFFl;
        }
    }

    /**
     * Write filled bytes from the bit buffer
     */
    public final void emitBytes() {
        byte nextByte;
        // At most 4 bytes are written per call, and the loop stops once all 32 bits are free.
        for (int i = 0; i < 4 && freeBits < 32; i++) {
            if (pendingFF) {
                /**
                 * Write only 7 bits. The most significant bit is always zero.
                 */
                nextByte = (byte) ((((bitBuffer & 0xFFFFFFFFl) >> 25) & 0xFFFFFFFFl & 0xFF) & 0xFFFFFFFFl);
                output.writeByte (nextByte);

                // Shifts the emitted bits out so that the next byte sits at the top.
                bitBuffer = (((bitBuffer & 0xFFFFFFFFl) << 7) & 0xFFFFFFFFl) & 0xFFFFFFFFl;
                freeBits += 7;
            } else {
                nextByte = (byte) ((((bitBuffer & 0xFFFFFFFFl) >> 24) & 0xFFFFFFFFl & 0xFF) & 0xFFFFFFFFl);
                output.writeByte (nextByte);

                bitBuffer = (((bitBuffer & 0xFFFFFFFFl) << 8) & 0xFFFFFFFFl) & 0xFFFFFFFFl;
                freeBits += 8;
            }

            // Remember the last byte in the stream
            pendingFF = (int) ((nextByte & 0xFFFFFFFFl) & 0xFF) == 0xFF;

            byteCount++;
        }
    }
}
