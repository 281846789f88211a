package com.belvovio.viewer.internal.jpeg8;

import com.belvovio.viewer.internal.diagnostics2.Diagnostics;
import com.belvovio.viewer.internal.c.a.s.c.xmp2.XmpRuntimeException;
import com.belvovio.viewer.internal.imaging.raster3.SubRangeStream;

/**
 * <pre>
 * Reader of the JPEG&#45;LS bitstream. After each byte with value <c>0xFF</c>
 * the following stuffed zero bit is discarded.
 * </pre>
 */
public class BitReader implements BlockSink {

    /**
     * Stream with the JPEG&#45;LS encoded data.
     */
    private final SubRangeStream source;

    /**
     * Target component sinks.
     */
    private LineSink[] channels;
    /**
     * Buffer for the content of the stream read from it for further processing.
     */
    private byte[] buffer;
    /**
     * Current decoding position in the buffer within the range
     * <c>[0; Limit - 1]</c>.
     */
    private int position;
    /**
     * Index of the first free slot within the buffer.
     */
    private int limit;

    /**
     * Buffer with the bits.
     */
    private long bits;
    /**
     * Number of bits valid in the buffer.
     */
    private int validBits;

    /**
     * Next marker in the buffer.
     */
    private int nextMarker;

    /**
     * bits keeps up to 32 pending bits left-aligned in the low 32 bits of a long, with the next
     * bit at bit 31. The & 0xFFFFFFFFL masks keep the upper half zero.
     */
    public BitReader(SubRangeStream stream) {
        source = stream;
        buffer = new byte[0x9c40];
        position = 0;
        limit = 0;
    }

    /**
     * <pre>
     * Sets the target sinks for the decoded blocks.
     * </pre>
     *
     * @param output Target sinks for the decoded blocks.
     */
    @Override
    public final void setBlocks(LineSink[] output) {
        channels = output;
    }

    @Override
    public final void writeBlock(int channel, byte[] first, int scaledFirst, int sampleStride, int samplesPerLine) {
    }

    @Override
    public final void discardBlock(int channel, byte[] scaledLast, int scaledFirst, int sampleStride, int samplesPerLine) {
        channels[channel].pushRowsReversed(scaledLast, scaledFirst, sampleStride, samplesPerLine);
    }

    // Checks that all compressed data has been consumed.
    @Override
    public final void flushBits() {

        // Past the last code, the next byte must start a marker. One leftover padding bit is
        // allowed before it, and any set bit still in the window fails.
        if ((buffer[position] & 0xFF) != 0xFF) {
            readBit();
            if ((buffer[position] & 0xFF) != 0xFF) {
                throw new XmpRuntimeException("TooMuchCompressedData");
            }
        }
        if ((bits & 0xFFFFFFFFL) != 0) {
            throw new XmpRuntimeException("TooMuchCompressedData");
        }
    }

    public final int getRemainingBytes() {
        // This steps back over whole bytes still unread in the window, so the count includes them.
        int position = findSafePosition();
        return limit - position;
    }

    /**
     * count must be in 1..31. One refill is tried, and a shortfall after it means the data ended
     * early.
     */
    public final int readBits(int count) {
        if (validBits < count) {
            refillBuffer();
            if (validBits < count) {
                throw new XmpRuntimeException("InvalidCompressedData");
            }
        }
        //! Valid number of bits for reading.
        Diagnostics.assertWithMessage(count != 0 && count <= validBits, "Invalid number of bits for reading.");
        //! Maximum number of bits that can be read at once.
        Diagnostics.assertWithMessage(count < 32, "Invalid number of bits for reading.");

        // This takes the top count bits. For example, count 3 on window 0xA0000000 gives 5.
        int retval = (int) ((bits & 0xFFFFFFFFL) >> (32 - count));
        skipBits(count);
        return retval;
    }

    public final boolean readBit() {
        if (validBits <= 0) {
            refillBuffer();
        }
        boolean bit = ((bits & 0xFFFFFFFFL) & 0x80000000L & 0xFFFFFFFFL) != 0;
        skipBits(1);
        return bit;
    }

    public final int peekByte() {
        if (validBits < 8) {
            refillBuffer();
        }
        // Near the end of the data, the low bits beyond the valid ones may be zeros.
        return (int) ((bits & 0xFFFFFFFFL) >> (32 - 8));
    }

    /**
     * This returns the number of zeros before the first 1 and consumes that 1 as well; 001 gives 2
     * and uses 3 bits. With 16 or more zeros, it skips 15 and counts the rest one bit at a time,
     * starting at 15.
     */
    public final int readUnaryValue() {
        int n = countLeadingZeroBits();
        if (n >= 0) {
            skipBits(n + 1);
            return n;
        } else {
            skipBits(16 - 1);
            int majorPart = 16 - 1;
            while (!readBit()) {
                ++majorPart;
            }
            return majorPart;
        }
    }

    public final void skipBits(int count) {
        validBits -= count;
        // The shift uses only the low 5 bits, so count must stay below 32.
        bits = (((bits & 0xFFFFFFFFL) << (count & 0x1F)) & 0xFFFFFFFFL);
    }

    private void compactBuffer() {
        int remaining = limit - position;
        // The buffer is compacted only when at most 64 bytes are left, so the stream is read in
        // large blocks.
        if (remaining > 0x40) // More than 64 bytes are in the buffer.
        {
            return;
        }

        // Move remaining bytes to the beginning of the buffer.
        for (int i = 0; i < remaining; i++) {
            buffer[i] = buffer[position + i];
        }

        // Relocate pointer to the beginning of the buffer.
        limit -= position;
        // nextMarker moves with the data so it still points at the same byte.
        nextMarker -= position;
        position = 0;

        // Refill rest of the buffer with the bytes read from stream.
        int bytesRead = source.read(buffer, limit, buffer.length - remaining);
        limit += bytesRead;
    }

    private void refillBuffer() {
        /**
         * The number of valid bits should be less than or equal to 24.
         */
        Diagnostics.assertWithMessage(validBits <= 24, "The number of valid bits should be less than or equal to 24.");

        // A bulk read is used when no 0xFF lies in the next 4 bytes.
        if (fastRefill()) {
            return;
        }

        compactBuffer();

        while (true) {
            // Have we reached the end of the buffer?
            if (position >= limit) {
                // Check for last bits at the end of stream without marker.
                if (validBits > 0) {
                    return;
                }

                throw new XmpRuntimeException("InvalidCompressedData");
            }

            long value = buffer[position] & 0xFF;

            // Is the byte a JPEG-LS marker that terminates the bitstream?
            if (((value & 0xFFFFFFFFL) == 0xFF) &&
                    ((position == limit - 1) || ((int) (buffer[position + 1] & 0xFF & 0x80) != 0))) {
                if (validBits > 0) {
                    return;
                }

                throw new XmpRuntimeException("InvalidCompressedData");
            }

            // Add another byte to the bitstream buffer.
            bits = (((bits & 0xFFFFFFFFL) | ((value & 0xFFFFFFFFL) << ((24 - validBits) & 0x1F))) & 0xFFFFFFFFL);
            position++;
            validBits += 8;

            // Discard the stuffed bit following a 0xFF byte.
            if ((value & 0xFFFFFFFFL) == 0xFF) {
                // Counting 0xFF as 7 bits places the next byte one bit higher. Its stuffed top
                // zero is then ORed onto the last 1 of the 0xFF and disappears.
                validBits -= 1;
            }

            // Have all necessary bits been added to the buffer?
            if (validBits >= 24) {
                break;
            }
        }

        // Find next marker.
        nextMarker = findNextMarker();
    }

    private int findNextMarker() {
        int nextMarker = position;
        while ((nextMarker < limit) && ((int) (buffer[nextMarker] & 0xFF) != 0xFF)) {
            nextMarker += 1;
        }
        return nextMarker;
    }

    private int countLeadingZeroBits() {
        if (validBits < 16) {
            // This ensures 16 bits to scan; fewer remain only at the end of the data.
            refillBuffer(); // At least 16-bits are used by this method.
        }

        long readBuffer = bits;
        for (int i = 0; i < 16; i++) // Support for bits lengths up to 16.
        {
            if ((boolean) ((((readBuffer & 0xFFFFFFFFL) & 0x80000000L) & 0xFFFFFFFFL) != 0)) {
                return i;
            }

            readBuffer = ((((readBuffer & 0xFFFFFFFFL) << 1) & 0xFFFFFFFFL));
        }

        // -1 means 16 leading zeros, which readUnaryValue handles.
        return -1;
    }

    private int findSafePosition() {
        int remainingBits = validBits;
        int safePosition = position;
        // Go back in the buffer to find place, from where it is safe to continue.
        while (safePosition > 0) {
            // Move back and discard bits used for special marker code.
            int bitsToDiscard = ((int) (buffer[safePosition - 1] & 0xFF) == 0xFF) ? 7 : 8;
            if (remainingBits < bitsToDiscard) {
                break;
            }

            remainingBits -= bitsToDiscard;
            safePosition -= 1;
        }

        return safePosition;
    }

    private boolean fastRefill() {
        // position < nextMarker - 3 means the 4 bytes read contain no 0xFF, so no stuffing
        // applies. Only whole bytes are counted: with 10 valid bits, 2 bytes are taken and
        // validBits becomes 26. Bits of a partly fitting byte sit below the valid ones and equal
        // what the next refill ORs in there.
        if (position < nextMarker - 3) {
            bits = (bits | ((readBigEndianInt(position) & 0xFFFFFFFFL)) >> validBits) & 0xFFFFFFFFL;
            int bytesRead = (32 - validBits) >> 3;
            position += bytesRead;
            validBits += bytesRead * 8;

            /**
             * Condition validBits >= 24 is violated.
             */
            Diagnostics.assertWithMessage(validBits >= 24, "Condition validBits >= 24 is violated.");
            return true;
        } else {
            return false;
        }
    }

    private long readBigEndianInt(int address) {
        // & 0xFF on each byte stops sign extension, and the final mask makes the result unsigned.
        return (long) (((buffer[address + 0] & 0xFF) << 24) |
                ((buffer[address + 1] & 0xFF) << 16) |
                ((buffer[address + 2] & 0xFF) << 8) |
                (buffer[address + 3] & 0xFF)) & 0xFFFFFFFFL;
    }
}
