/*
 * Reads entropy-coded bits from an OffsetStream through a 40000-byte buffer into a 32-bit
 * left-aligned window held in bits, with validBits counting the usable top bits. fillBuffer
 * refills the window four bytes at a time through fastFill when no 0xFF lies ahead, and otherwise
 * byte by byte. The byte-by-byte path drops the stuffed bit after each 0xFF and stops before a
 * marker. readBits, readBit, peekByte and readGolombUnary all consume from the top of the window
 * through skipBits. The class also acts as a ScanSink that forwards component blocks to the sinks
 * passed to setComponents.
 */
package com.belvovio.viewer.internal.jpeg10;

import com.belvovio.viewer.internal.compat.runtime.system.lib.diagnostics.DiagnosticLog;
import com.belvovio.viewer.internal.c.a.t.b.errors.XmpException;
import com.belvovio.viewer.internal.c.a.t.b.palettes.OffsetStream;

public class JpegLsBitReader implements ScanSink {

    private final OffsetStream input;
    private byte[] buffer;
    private int bufferPos;
    private int bufferEnd;

    private long bits;
    private int validBits;
    /**
     * Starts at 0, so fastFill declines until the first byte-by-byte fill sets it through
     * findMarker; fillBuffer recomputes it after each such fill.
     */
    private int markerPos; // Next position of 0xFF in stream

    private BlockSink[] components;
    public JpegLsBitReader(OffsetStream stream) {
        input = stream;
        buffer = new byte[40000];
        bufferPos = 0;
        bufferEnd = 0;
    }

    @Override
    public final void setComponents(BlockSink[] value) {
        components = value;
    }

    @Override
    public final void writeSegment(int component, byte[] data, int offset, int length, int segmentNumber) {
        // Do nothing
    }

    @Override
    public final void writeComponent(int componentNumber, byte[] block, int offset, int length, int segmentNumber) {
        components[componentNumber].writeBlock(block, offset, length, segmentNumber);
    }

    @Override
    public final void finish() {
        // The scan end is accepted only when the reader sits on a 0xFF byte, possibly after
        // consuming one more bit, and when the window then holds only zero bits.
        if ((buffer[bufferPos] & 0xFF) != 0xFF) {
            this.readBit();
            if ((buffer[bufferPos] & 0xFF) != 0xFF) {
                throw new XmpException("TooMuchCompressedData");
            }
        }

        // Check if all read bits are 0
        if ((bits & 0xFFFFFFFFL) != 0L) {
            throw new XmpException("TooMuchCompressedData");
        }
    }

    public final int remainingBytes() {
        int consumed = bytesConsumed();
        return bufferEnd - consumed;
    }

    public final int readBits(int length) {
        // Make sure there are enough bits in buffer
        if (validBits < length) {
            fillBuffer();
            if (validBits < length) {
                throw new XmpException("InvalidCompressedData");
            }
        }

        DiagnosticLog.check(length != 0 && length <= validBits, "Invalid number of bits for reading.");
        DiagnosticLog.check(length < 32, "Invalid number of bits for reading.");

        // Takes the top length bits: with bits 0xA0000000 and length 3 the result is 0b101 = 5.
        int result = (int) ((bits & 0xFFFFFFFFL) >> (32 - length));
        skipBits(length);
        return result;
    }

    public final boolean readBit() {

        if (validBits <= 0) {
            fillBuffer();
        }

        // Tests bit 31, the oldest unread bit.
        boolean result = (long) (bits & 0xFFFFFFFFL & ~(long) 0x7FFFFFFF & 0xFFFFFFFFL) != 0L;
        skipBits(1);

        return result;
    }

    public final int peekByte() {
        if (validBits < 8) {
            fillBuffer();
        }

        // Returns the next eight bits without consuming them; JpegLsDecoder uses them to index its
        // Golomb lookup tables.
        return (int) ((bits & 0xFFFFFFFFL) >> 24);
    }

    public final int readGolombUnary() {
        int highBits = countLeadingZeros();
        // A 1 lies within the top 16 bits, so the zeros and the terminating 1 are skipped and the
        // zero count is returned.
        if (highBits >= 0) {
            skipBits(highBits + 1);
            return highBits;
        }

        // Large number of highBits
        // Skip initial zeros, then read until one
        skipBits(15);
        // With 20 zeros before the 1, 15 are skipped and five more are counted bit by bit,
        // returning 20.
        int i = 15;
        while (!readBit()) {
            i++;
        }

        return i;
    }

    public final void skipBits(int bitCount) {
        validBits -= bitCount;
        // bitCount must stay below 32 because the shift count is masked to five bits.
        bits = (bits & 0xFFFFFFFFL) << (bitCount & 0x1F) & 0xFFFFFFFFL;
    }

    private void compactBuffer() {

        int remainingBytes = bufferEnd - bufferPos;

        // Compacts only when 64 or fewer bytes remain, moving them to the front and shifting
        // markerPos with them before topping up from the stream.
        if (remainingBytes > 64) {
            return;
        }

        for (int i = 0; i < remainingBytes; i++) {
            buffer[i] = buffer[bufferPos + i];
        }

        bufferEnd -= bufferPos;
        markerPos -= bufferPos;
        bufferPos = 0;

        int receivedData = input.read(buffer, bufferEnd, buffer.length - remainingBytes);
        bufferEnd += receivedData;
    }

    private void fillBuffer() {
        // At most 24 valid bits guarantees that a whole byte fits below them in the 32-bit window.
        DiagnosticLog.check(validBits <= 24, "The number of valid bits should be less than or equal to 24.");

        if (fastFill()) {
            return;
        }

        compactBuffer();

        while (true) {
            // Still a byte left in buffer?
            if (bufferPos >= bufferEnd) {
                // Running out of buffered bytes is an error only if the window is empty as well.
                if (validBits <= 0) {
                    throw new XmpException("InvalidCompressedData");
                }
                return;
            }
            long byteRead = buffer[bufferPos] & 0xFFL&0xFFFFFFFFL;

            //If ff is encountered, verify spec conformance
            if ((byteRead&0xFFFFFFFFL) == 0xFFL) {
                // A 0xFF that is the last buffered byte, or that is followed by a byte with its
                // top bit set, is treated as a marker start and is not consumed.
                if (bufferPos == bufferEnd - 1 || ((buffer[bufferPos + 1] & 0xFF&0xFFFFFFFFL) & 0x80L) != 0L) {
                    // End of data or a marker follows
                    if (validBits <= 0) {
                        throw new XmpException("InvalidCompressedData");
                    }

                    return;
                }
            }

            //Bring in next byte
            bits = ((bits | (((byteRead&0xFFFFFFFFL) & 0xFFFFFFFFL) << ((24 - validBits) & 0x1F))) & 0xFFFFFFFFL);
            bufferPos++;

            // The byte just ORed in sits directly below the valid bits: with validBits 10 it was
            // shifted by 14 into bits 21..14.
            validBits += 8;

            //Fill with zero on stuffing
            if ((byteRead&0xFFFFFFFFL) == 0xFFL) {
                // An 0xFF counts only 7 bits, so the next byte is shifted in one place higher. Its
                // top bit, the stuffed zero, lands on the 0xFF's last bit and drops out of the
                // stream.
                validBits--;
            }

            if (validBits >= 24) {
                break;
            }
        }

        // Determine location of next marker
        markerPos = findMarker();
    }

    /*
    Search marker from next byte.
    If there is one, find location of byte ff in stream buffer.
    */
    private int findMarker() {
        int i = bufferPos;
        while (i < bufferEnd && (buffer[i] & 0xFF) != 0xFF) {
            i++;
        }
        return i;
    }

    private int countLeadingZeros() {

        if (validBits < 16) {
            fillBuffer(); // Should be at least some bits in buffer
        }

        long temp = bits;
        for (int i = 0; i < 16; i++) {
            if ((long) (((((long) (temp&0xFFFFFFFFL) & 0xFFFFFFFFL) & (long) 0x80000000L) & 0xFFFFFFFFL)) != ((long) 0L)) {
                return i;
            }

            temp = (((long) (temp&0xFFFFFFFFL) & 0xFFFFFFFFL) << 1) & 0xFFFFFFFFL;
        }

        return -1;
    }

    /*
    Decoder has index pointing to byte after buffered bytes. As we know how many
    bits are still available, we may calculate how many bytes we've consumed till now.
    */
    private int bytesConsumed() {
        int temp = validBits;
        int consumedBytes = bufferPos;
        // Walks back over buffered bytes whose bits are all still unread in the window, crediting
        // 7 bits for 0xFF and 8 otherwise. With bufferPos 10, validBits 12 and ordinary bytes, one
        // byte is given back and the result is 9. A partly read byte counts as consumed.
        for (int i = consumedBytes; i > 0; --i) {
            int numberBits = (buffer[i - 1] & 0xFF) == 0xFF ? 7 : 8;

            if (temp < numberBits) {
                break;
            }

            temp -= numberBits;
            consumedBytes--;
        }

        return consumedBytes;
    }

    private boolean fastFill() {

        /*
        Requires 4 bytes available in the buffer, so that all data can be
        retrieved in one read.
        */
        if (bufferPos < markerPos - 3) {
            // Shifting the big-endian word right by validBits puts its first byte directly below
            // the valid bits.
            bits = ((bits | ((long) (readWord(bufferPos)&0xFFFFFFFFL) >> validBits)) & 0xFFFFFFFFL);

            // Only whole bytes are counted: with validBits 5, three bytes are accepted and
            // validBits becomes 29. The fourth byte's leading bits already in the window match
            // what the next fill ORs in at the same place.
            int byteCount = (32 - validBits) >> 3;
            bufferPos += byteCount;
            validBits += byteCount * 8;

            DiagnosticLog.check(validBits >= 24, "Condition validBits >= 24 is violated.");
            return true;
        }

        return false;
    }

    private long readWord(int offset) {
        return ((((buffer[offset + 0] & 0xFF) << 24) | ((buffer[offset + 1] & 0xFF) << 16) | ((buffer[offset + 2] & 0xFF) << 8) | (buffer[offset + 3] & 0xFF)) & 0xFFFFFFFFL);
    }
}
