package com.belvovio.viewer.internal.jpeg8;

import com.belvovio.viewer.internal.diagnostics2.Diagnostics;

/**
 Bit-level writer for data segments.
 Implements {@link BlockSink}.
 */
public class BitWriter implements BlockSink {

    /**
     * Pending bits are kept MSB first in the low 32 bits; freeBits counts the unused positions
     * below them.
     */
    private long bitBuffer;
    private int freeBits;
    private LineSink[] blocks;
    private boolean lastWasFF;
    private JpegWriter output;
    private int bytesWritten;

    /**
     Initializes a new instance of the {@link BitWriter} class.

     @param writer Output stream writer.
     */
    public BitWriter(JpegWriter writer) {
        output = writer;
        freeBits = 32;
        bitBuffer = 0;
        lastWasFF = false;
        bytesWritten = 0;
    }

    /**
     Sets the block sinks for row writing.

     @param gList List of block sinks.
     */
    @Override
    public final void setBlocks(LineSink gList[]) {
        blocks = gList;
    }

    /**
     Writes one scan line.

     @param i Block index to write to.
     @param srcBuf Source buffer.
     @param idx Index in the buffer.
     @param width Width of the line to write.
     @param pitch Line pitch (stride).
     */
    @Override
    public final void writeBlock(int i, byte srcBuf[], int idx, int width, int pitch) {
        blocks[i].pushRows(srcBuf, idx, width, pitch);
    }

    /**
     Discard one scan line.

     @param i Block index to discard.
     @param srcBuf Source buffer.
     @param idx Index in the buffer.
     @param width Number of pixels to discard.
     @param pitch Line pitch (stride).
     */
    @Override
    public final void discardBlock(int i, byte srcBuf[], int idx, int width, int pitch) {
    }

    /**
     Flush consumed bits into the output stream.
     */
    @Override
    public final void flushBits() {
        emitBytes();

        // Pads with zero bits to the byte boundary; after a 0xFF byte the next byte holds only 7
        // bits.
        if (lastWasFF) {
            writeBits(0, (freeBits - 1) % 8);
        }
        else {
            writeBits(0, freeBits % 8);
        }

        emitBytes();

        Diagnostics.assertWithMessage(freeBits == 32, "The number of free bits must be equal to 32 after all bits in the scan has been encoded.");
    }

    /**
     Writes N one's to the bit stream.

     @param count Number of bits to write.
     */
    public final void writeOnes(int count) {
        // count must be below 32, as writeBits requires.
        writeBits((1 << count) - 1, count);
    }

    /**
     Writes N bits to the bit stream.

     @param bits Value to write.
     @param numBits Number of bits to write.
     */
    public final void writeBits(int bits, int numBits) {
        Diagnostics.assertWithMessage(numBits < 32 && numBits >= 0, "The number of bits must be in range [0, 32).");

        int lengthMask = (1 << numBits) - 1;

        Diagnostics.assertWithMessage((bits | lengthMask) == lengthMask, "Not used bits must be set to zero.");

        freeBits -= numBits;

        // If the bits do not fit, the top part fills the free positions, whole bytes are emitted,
        // and the full value is then shifted in so the bits already written fall off above bit 31.
        // Example: 3 free and 5 bits make freeBits -2 until bytes are emitted.
        if (freeBits >= 0) {
            bitBuffer |= (bits & 0xFFFFFFFFL & 0xFFFFFFFFL) << (freeBits & 0x1F);
            bitBuffer &= 0xFFFFFFFFL;
        }
        else {
            bitBuffer |= ((bits & 0xFFFFFFFFL & 0xFFFFFFFFL)) >> (-freeBits);
            bitBuffer &= 0xFFFFFFFFL;

            emitBytes();

            // Stuffed bytes free only 7 bits, so one emit pass can leave freeBits negative and a
            // second pass is needed.
            if (freeBits < 0) {
                bitBuffer |= ((bits & 0xFFFFFFFFL & 0xFFFFFFFFL)) >> (-freeBits);
                bitBuffer &= 0xFFFFFFFFL;

                emitBytes();
            }

            Diagnostics.assertWithMessage(freeBits >= 0, "The number of free bits must be equal to or greater than zero.");

            bitBuffer |= (bits & 0xFFFFFFFFL & 0xFFFFFFFFL) << (freeBits & 0x1F);
            bitBuffer &= 0xFFFFFFFFL;
        }
    }

    /**
     Flushes accumulated bytes to the output stream.
     */
    public final void emitBytes() {
        for (int i = 0; i < 4 && freeBits < 32; i++) {
            byte nextByte;

            // After a 0xFF byte only 7 bits are taken, so the next byte's top bit is 0 and the
            // pair cannot form a marker.
            if (lastWasFF) {
                nextByte = (byte) (((bitBuffer & 0xFFFFFFFFL) >> 25) & 0xFFFFFFFFL & 0xFFL & 0xFFFFFFFFL);
                output.writeByte(nextByte);
                bitBuffer = ((bitBuffer & 0xFFFFFFFFL) << 7) & 0xFFFFFFFFL;
                freeBits += 7;
            }
            else {
                nextByte = (byte) (((bitBuffer & 0xFFFFFFFFL) >> 24) & 0xFFFFFFFFL & 0xFFL & 0xFFFFFFFFL);
                output.writeByte(nextByte);
                bitBuffer = ((bitBuffer & 0xFFFFFFFFL) << 8) & 0xFFFFFFFFL;
                freeBits += 8;
            }

            lastWasFF = (nextByte & 0xFF) == 255;
            bytesWritten++;
        }
    }
}
