/*
 * Reads an entropy-coded bit stream from a StreamContainer2 through a 40000-byte buffer into a
 * 32-bit cache whose most significant bit is the next bit to read. fillCache takes a fast path
 * that loads one four-byte word when no 0xFF byte lies within the next four bytes. Otherwise it
 * moves byte by byte, counting only 7 bits for a 0xFF byte and stopping before a 0xFF that starts
 * a marker. nextMarker, the buffer index of the next 0xFF, links the two paths. Decoders consume
 * bits through readBits, readBit, peekByte, readUnaryCode and skipBits, then call finish to check
 * that the data ends at a marker.
 */
package com.belvovio.viewer.internal.c.a.ps.internal.jpeg3;

import com.belvovio.viewer.internal.drawing7.StreamContainer2;
import com.belvovio.viewer.internal.core.api.ps.exceptions.ImageException2;
import com.belvovio.viewer.internal.c.a.ps.internal.bN.Assert;

public class BitStreamReader implements BlockCodec {
    public static final int WORD_BITS = 32;
    public static final int GROUP_SIZE = 4;
    private final StreamContainer2 stream;
    /**
     * One coder per component index; encodeBlock forwards to the entry for its component, so
     * initTables must run first.
     */
    private RowCodec[] tables;
    private byte[] buffer;
    private int bufferPos;
    private int bufferEnd;
    /**
     * Unread bits, left-aligned in the low 32 bits; only the top validBits bits count as read from
     * the stream.
     */
    private long bitCache;
    private int validBits;
    /**
     * Buffer index of the first 0xFF found at or after the read position; fastFill keeps its word
     * reads before this index.
     */
    private int nextMarker;

    public BitStreamReader(StreamContainer2 input) {
        this.stream = input;
        this.buffer = new byte[40000];
        this.bufferPos = 0;
        this.bufferEnd = 0;
    }

    @Override
    public void initTables(RowCodec[] tables) {
        this.tables = tables;
    }

    @Override
    public void decodeBlock(int component, byte[] image, int off, int lineSize, int nlines) {
    }

    @Override
    public void encodeBlock(int component, byte[] image, int off, int lineSize, int nlines) {
        this.tables[component].encodeRow(image, off, lineSize, nlines);
    }

    /**
     * Expects the read position to be on a 0xFF byte, allowing one more bit to be read to get
     * there, and every bit left in the cache to be zero; anything else means data remained before
     * the marker.
     */
    @Override
    public void finish() {
        if ((this.buffer[this.bufferPos] & 255) != 255) {
            this.readBit();
            if ((this.buffer[this.bufferPos] & 255) != 255) {
                throw new ImageException2("TooMuchCompressedData");
            }
        }

        if ((this.bitCache & 4294967295L) != 0L) {
            throw new ImageException2("TooMuchCompressedData");
        }
    }

    /**
     * Counts from the first byte whose bits are all still unread up to bufferEnd, so bytes already
     * pulled into the cache but not consumed are counted again.
     */
    public int remainingBytes() {
        int markerPos = this.computeMarkerOffset();
        return this.bufferEnd - markerPos;
    }

    /**
     * Returns the top count bits of the cache, so count must be 1 to 31; e.g. a cache starting
     * with 1011 in binary gives 5 for readBits(3), a shift right by 29.
     */
    public int readBits(int count) {
        if (this.validBits < count) {
            this.fillCache();
            if (this.validBits < count) {
                throw new ImageException2("InvalidCompressedData");
            }
        }

        Assert.isTrue(count != 0 && count <= this.validBits, "Invalid number of bits for reading.");
        Assert.isTrue(count < 32, "Invalid number of bits for reading.");
        long result = this.bitCache >> 32 - count;
        this.skipBits(count);
        return (int)(result & 4294967295L);
    }

    public boolean readBit() {
        if (this.validBits <= 0) {
            this.fillCache();
        }

        boolean result = (this.bitCache & -2147483648L & 4294967295L) != 0L;
        this.skipBits(1);
        return result;
    }

    /**
     * Returns the next eight bits without consuming them, for use as a 256-entry table index; near
     * the end of the data the low bits may be zero.
     */
    public int peekByte() {
        if (this.validBits < 8) {
            this.fillCache();
        }

        return (int)((this.bitCache >> 24) & 4294967295L);
    }

    /**
     * Returns the number of 0 bits before the next 1 bit and consumes that 1 too. Up to 15 zeros
     * are found inside the cache; if the first 16 bits are all zero, 15 are skipped and the rest
     * are read one at a time. For example, 16 zeros and then a 1 run the loop twice and return 16.
     */
    public int readUnaryCode() {
        int code = this.countLeadingZeros();
        if (code >= 0) {
            this.skipBits(code + 1);
            return code;
        } else {
            this.skipBits(15);
            int len;
            for(len = 15; !this.readBit(); ++len) {
            }

            return len;
        }
    }

    /**
     * Splits wide reads because readBits takes fewer than 32 bits: for count 30, it reads 6 bits,
     * shifts them up by 24, then adds the next 24 bits.
     */
    public int readBitsLong(int count) {
        return count <= 24 ? this.readBits(count) : (this.readBits(count - 24) << 24) + this.readBits(24);
    }

    /**
     * Consumes bits without refilling, so count must not exceed validBits.
     */
    public void skipBits(int count) {
        this.validBits -= count;
        this.bitCache = (this.bitCache << (count & 31)) & 4294967295L;
    }

    /**
     * Acts only when 64 or fewer bytes remain: it moves them to the start, shifts bufferEnd and
     * nextMarker by the same amount, and appends what the stream supplies.
     */
    private void compact() {
        int count = this.bufferEnd - this.bufferPos;
        if (count <= 64) {
            if (count >= 0) {
                System.arraycopy(this.buffer, this.bufferPos, this.buffer, 0, count);
            }

            this.bufferEnd -= this.bufferPos;
            this.nextMarker -= this.bufferPos;
            this.bufferPos = 0;
            int amount = this.stream.read(this.buffer, this.bufferEnd, this.buffer.length - count);
            this.bufferEnd += amount;
        }
    }

    private void fillCache() {
        // At most 24 valid bits guarantees that the fast word fill adds at least one whole byte.
        Assert.isTrue(this.validBits <= 24, "The number of valid bits should be less than or equal to 24.");
        if (!this.fastFill()) {
            this.compact();

            do {
                if (this.bufferPos >= this.bufferEnd) {
                    if (this.validBits <= 0) {
                        throw new ImageException2("InvalidCompressedData");
                    }
                    return;
                }

                long nextByte = (long)this.buffer[this.bufferPos] & 255L;
                // A 0xFF followed by a byte with its top bit set is a marker, and a 0xFF at the
                // buffer end can't yet be classified, so filling stops; this is an error only when
                // no bits remain.
                if (nextByte == 255L && (this.bufferPos == this.bufferEnd - 1 || (this.buffer[this.bufferPos + 1] & 255 & 128) != 0)) {
                    if (this.validBits <= 0) {
                        throw new ImageException2("InvalidCompressedData");
                    }
                    return;
                }

                // Places the byte just below the valid bits; e.g. with 5 valid bits it is shifted
                // left by 19 into bits 26 to 19.
                this.bitCache = (this.bitCache | nextByte << (24 - this.validBits & 31)) & 4294967295L;
                ++this.bufferPos;
                this.validBits += 8;
                // A 0xFF counts only 7 bits, so the next byte's top bit, which the check above
                // showed is 0, overlaps the last bit of the 0xFF.
                if (nextByte == 255L) {
                    --this.validBits;
                }
            } while (this.validBits < 24);

            this.nextMarker = this.findMarker();
        }
    }

    private int findMarker() {
        int pos;
        for(pos = this.bufferPos; pos < this.bufferEnd && (this.buffer[pos] & 255) != 255; ++pos) {
        }

        return pos;
    }

    private int countLeadingZeros() {
        if (this.validBits < 16) {
            this.fillCache();
        }

        long buf = this.bitCache;

        for(int i = 0; i < 16; ++i) {
            if ((buf & -2147483648L & 4294967295L) != 0L) {
                return i;
            }

            buf = (buf << 1) & 4294967295L;
        }

        return -1;
    }

    /**
     * Walks back from bufferPos, charging 8 cache bits per byte and 7 per 0xFF byte, until a byte
     * no longer fits. For example, 12 valid bits over plain bytes stop after one step and return
     * bufferPos - 1.
     */
    private int computeMarkerOffset() {
        int bits = this.validBits;

        int i;
        for(i = this.bufferPos; i > 0; --i) {
            int skipped = (this.buffer[i - 1] & 255) == 255 ? 7 : 8;
            if (bits < skipped) {
                break;
            }

            bits -= skipped;
        }

        return i;
    }

    /**
     * ORs in a big-endian word below the valid bits but counts only whole bytes. With 5 valid
     * bits, 27 bits fit, so 3 bytes are consumed and validBits becomes 29. The stray bits of the
     * fourth byte are ORed in again, at the same place, on the next fill.
     */
    private boolean fastFill() {
        if (this.bufferPos < this.nextMarker - 3) {
            this.bitCache |= (this.readWord(this.bufferPos) >> this.validBits) & 4294967295L;
            int bytesRead = 32 - this.validBits >> 3;
            this.bufferPos += bytesRead;
            this.validBits += bytesRead * 8;
            Assert.isTrue(this.validBits >= 24, "Condition validBits >= 24 is violated.");
            return true;
        } else {
            return false;
        }
    }

    private long readWord(int pos) {
        return (((this.buffer[pos] & 255) << 24) | ((this.buffer[pos + 1] & 255) << 16) | ((this.buffer[pos + 2] & 255) << 8) | (this.buffer[pos + 3] & 255)) & 4294967295L;
    }
}
