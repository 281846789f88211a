package com.belvovio.viewer.internal.c.a.cd.g.jpeg;

import com.belvovio.viewer.internal.vendor.imaging.core.ByteSource;
import com.belvovio.viewer.internal.vendor.imaging.core.errors.DataLengthException;

/**
 * An input stream for reading bits from an entropy-coded jpeg data stream with 0xFF bit stuffing.
 */
public class BitInputStream implements ScanSink {

    private final ByteSource sourceStream;
    private ComponentSink[] channels;
    private byte[] buffer;
    private int bufferPos;
    private int bufferLimit;
    /**
     * Bits are kept left-aligned in the low 32 bits of bitBuffer. bitsAvailable counts the valid
     * ones from bit 31 down.
     */
    private long bitBuffer;
    private int bitsAvailable;
    /**
     * Index of the next 0xFF byte in buffer. It starts at 0, so the first refill always takes the
     * slow path.
     */
    private int nextMarker;

    /**
     * Initializes a new instance of the {@link BitInputStream} class.
     * @param sourceStream The data source to read from.
     */
    public BitInputStream(ByteSource sourceStream) {
        this.sourceStream = sourceStream;
        // compactBuffer keeps at most 64 unread bytes, so nearly all of this space is free for
        // each read.
        this.buffer = new byte[40 * 1000];
        this.bufferPos = 0;
        this.bufferLimit = 0;
    }

    @Override
    public void setComponents(ComponentSink[] channels) {
        this.channels = channels;
    }

    @Override
    public void writeRows(int channel, byte[] buffer, int length, int bias, int bitsPerComponent) {
    }

    @Override
    public void writeBlocks(int component, byte[] buffer, int length, int bias, int bitsPerComponent) {
        this.channels[component].writeBlocks(buffer, length, bias, bitsPerComponent);
    }

    @Override
    public void finish() {
        // All data up to the next marker should have been read.
        if ((this.buffer[this.bufferPos] & 0xFF) != 0xFF) {
            // read one more bit, refilling the buffer if needed
            this.readBit();
            if ((this.buffer[this.bufferPos] & 0xFF) != 0xFF)
                throw new DataLengthException("TooMuchCompressedData");
        }
        // No bits should be left in the 32-bit buffer.
        if ((this.bitBuffer & 0xFFFFFFFFL) != 0)
            throw new DataLengthException("TooMuchCompressedData");
    }

    /**
     * Gets the number of bytes remaining to be read.
     */
    public int unreadBytes() {
        // Bytes whose bits still sit in bitBuffer count as unread.
        int cachedBytes = this.findLastMarker();
        return this.bufferLimit - cachedBytes;
    }

    /**
     * Read a series of bits from the stream.
     * @param length number of bits to read.
     * @return A 32-bit unsigned value, right-aligned.
     */
    public int readBits(int length) {
        // Make sure that a sufficient number of bits have been retrieved in the current bit string.
        if (this.bitsAvailable < length) {
            // A refill supplies at least 24 bits unless a marker or the end of data stops it. A
            // longer request fails if fewer bits are held.
            this.refill();

            // Ensure that a desired number has been completely captured.
            if (this.bitsAvailable < length) {
                throw new DataLengthException("InvalidCompressedData");
            }
        }
        // Extract the desired bits.
        int extractedBits = (int) (((this.bitBuffer & 0xFFFFFFFFL) >> (32 - length)) & 0xFFFFFFFFL);
        // Remove the extracted bits from the 32-bit buffer.
        this.skipBits(length);
        return extractedBits;
    }

    public boolean readBit() {
        boolean flag;

        // Refill if there is less than 1 bit in the buffer.
        if (this.bitsAvailable <= 0)
            this.refill();
        // Extract the lead bit from the 32-bit buffer.
        flag = ((this.bitBuffer & 0xFFFFFFFFL) & (~0x7FFFFFFF & 0xFFFFFFFFL)) != 0;
        // Consume the bit.
        this.skipBits(1);
        return flag;
    }

    /**
     * Shows 8 bits from the stream without advancing the stream state.
     */
    public int peekByte() {
        // Fill buffer only when fewer than 8 bits are loaded.
        if (this.bitsAvailable < 8)
            this.refill();
        // Near a marker fewer than 8 bits may be held; the missing low bits read as zero.
        return (int) ((((this.bitBuffer & 0xFFFFFFFFL) >> 24) & 0xFFFFFFFFL)); // right-aligned
    }

    /**
     * Reads a unary code: the number of zero bits before the next set bit, which is consumed as well.
     */
    public int readLengthCode() {
        int countZeros = this.countLeadingZeros();
        if (countZeros >= 0) {
            // Discard the zeros and the set bit.
            this.skipBits(countZeros + 1);
            return countZeros;
        }
        // No set bit within 16 bits: skip 15 zeros and count the rest one by one.
        this.skipBits(15);
        // Only 15 zeros are skipped because the loop reads the 16th. Twenty zeros and a one return
        // 20.
        int num = 15;
        while (!this.readBit())
            num++;
        return num;
    }

    /**
     * Skip a certain number of bits in the stream.
     * @param length number of bits to skip.
     */
    public void skipBits(int length) {
        // Reduce the total number of loaded bits.
        this.bitsAvailable -= length;

        // Shift the consumed bits out of the 32-bit buffer.
        this.bitBuffer = (((this.bitBuffer & 0xFFFFFFFFL) << (length & 0x1F)) & 0xFFFFFFFFL);
    }

    /**
     * If the data remaining in buffer is small, obtains new data from the source stream and adds it, removing old data if needed.
     */
    private void compactBuffer() {
        // Move the unread bytes to the front of the buffer.
        int remaining = this.bufferLimit - this.bufferPos;
        // Compacts only when at most 64 unread bytes remain, so the copy stays short.
        if (remaining > 64)
            return;
        if (remaining >= 0)
            System.arraycopy(this.buffer, this.bufferPos, this.buffer, 0, remaining);

        // nextMarker moves with the bytes so it still points at the same 0xFF. Afterwards
        // bufferLimit equals remaining, so the read request is exactly the free space.
        this.bufferLimit -= this.bufferPos;
        this.nextMarker -= this.bufferPos;
        this.bufferPos = 0;

        // Fill the rest of the internal buffer.
        int readBytes = this.sourceStream.read(this.buffer, this.bufferLimit, this.buffer.length - remaining);
        this.bufferLimit += readBytes;
    }

    /**
     * Adds new bits to the bit buffer until at least 24 bits are loaded or a marker is reached.
     */
    private void refill() {
        // Fast path when no marker is near.
        if (this.fastRefill())
            return;
        // Ensures that enough bytes have been buffered,
        // moving bytes if necessary.
        this.compactBuffer();

        // The slow path loads one byte at a time so that stuffing and markers are seen.
        long b;
        do {
            // Running out of data is an error only if no bits are held at all.
            if (this.bufferPos >= this.bufferLimit) {
                if (this.bitsAvailable <= 0)
                    throw new DataLengthException("InvalidCompressedData");
                return;
            }
            b = this.buffer[this.bufferPos] & 0xFF;
            // Stop at a marker: 0xFF followed by a byte with the high bit set, or 0xFF as the last buffered byte.
            if ((b & 0xFFFFFFFFL) == 0xFF
                    && (this.bufferPos == this.bufferLimit - 1 || (this.buffer[this.bufferPos + 1] & 0xFF & 0x80) != 0)) {
                // Bits already held can still be consumed; only an empty bit buffer at a marker is
                // an error.
                if (this.bitsAvailable <= 0)
                    throw new DataLengthException("InvalidCompressedData");
                return;
            }
            // Counting a 0xFF as 7 bits places the next byte one position higher. Its zero top bit
            // then lands on the last bit of the 0xFF, and the OR drops it.
            this.bitBuffer =
                    ((this.bitBuffer & 0xFFFFFFFFL) | (((b & 0xFFFFFFFFL) << ((24 - this.bitsAvailable)
                            & 0x1F)) & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
            this.bufferPos++;
            this.bitsAvailable += 8;
            if ((b & 0xFFFFFFFFL) == 0xFF)
                this.bitsAvailable--; // Account for bit stuffing.
        }
        while (this.bitsAvailable < 24);
        // Remember where the next 0xFF byte is for the fast path.
        this.nextMarker = this.findMarker();
    }

    /**
     * Returns bufferLimit when no 0xFF is buffered.
     */
    private int findMarker() {
        int n;
        for (n = this.bufferPos; n < this.bufferLimit; n++) {
            if ((this.buffer[n] & 0xFF) == 0xFF)
                return n;
        }
        return n;
    }

    private int countLeadingZeros() {
        // Looks at most 16 bits ahead without consuming them. Returns -1 if none is set.
        if (this.bitsAvailable < 16)
            this.refill();
        long b = this.bitBuffer;
        for (int i = 0; i < 16; i++) {
            if (((b & 0xFFFFFFFFL) & (~0x7FFFFFFF & 0xFFFFFFFFL)) != 0)
                return i;
            b = ((b & 0xFFFFFFFFL) << 1) & 0xFFFFFFFFL;
        }
        return -1;
    }

    // Index of the first byte whose bits are still held in the bit buffer.
    private int findLastMarker() {
        // With 20 bits held and no 0xFF bytes, two bytes count as held and the partly held third
        // does not, so the result is bufferPos - 2.
        int inputSize = this.bitsAvailable, bytesAvailable = this.bufferPos;
        while (bytesAvailable > 0) {
            int inputSizeDecrement = (this.buffer[bytesAvailable - 1] & 0xFF) == 0xFF ? 7 : 8;
            if (inputSize < inputSizeDecrement)
                break;
            inputSize -= inputSizeDecrement;
            bytesAvailable--;
        }
        return bytesAvailable;
    }

    /**
     * Loads as many whole bytes as fit into the bit buffer when no marker is near.
     * @return True if it succeeds, false otherwise.
     */
    private boolean fastRefill() {
        // Needs four bytes before the next 0xFF, so readWord sees neither a marker nor a stuffed
        // byte.
        if (this.bufferPos < this.nextMarker - 3) {
            this.bitBuffer =
                    ((this.bitBuffer & 0xFFFFFFFFL) | (((this.readWord(this.bufferPos) & 0xFFFFFFFFL) >> this.bitsAvailable)
                            & 0xFFFFFFFFL)) & 0xFFFFFFFFL;
            // Only whole bytes are counted: with 5 bits held, 3 bytes (24 bits) are added. The
            // ORed bits of the partly counted fourth byte equal what that byte supplies later, so
            // loading it again leaves them unchanged.
            int byteCount = (32 - this.bitsAvailable) >> 3;
            this.bufferPos += byteCount;
            this.bitsAvailable += byteCount << 3;
            return true;
        }
        return false;
    }


    /**
     * Big-endian read. index + 3 stays below bufferLimit because fastRefill keeps it below
     * nextMarker.
     */
    private long readWord(int index) {
        return (((this.buffer[index] & 0xFF) << 24) |
                ((this.buffer[index + 1] & 0xFF) << 16) |
                ((this.buffer[index + 2] & 0xFF) << 8) |
                (this.buffer[index + 3] & 0xFF)) & 0xFFFFFFFFL;
    }
}
