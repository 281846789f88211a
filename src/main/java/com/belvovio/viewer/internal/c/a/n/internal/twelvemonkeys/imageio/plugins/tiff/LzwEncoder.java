package com.belvovio.viewer.internal.c.a.n.internal.twelvemonkeys.imageio.plugins.tiff;

import com.belvovio.viewer.internal.c.a.n.internal.encoding.StreamEncoder;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * LZW encoder for a byte stream of known total length. Codes 256 and 257 are the clear and
 * end-of-information codes, so new table entries start at 258.
 */
final class LzwEncoder implements StreamEncoder {

    /**
     * The table is a trie. prefixes[c] is the first child of c, siblings links the children, and
     * suffixes holds each child's last byte. Zero means "none", which works because child codes
     * start at 258.
     */
    private final short[] prefixes = new short[4096];
    private final short[] suffixes = new short[4096];
    private final short[] siblings = new short[4096];
    private long remaining;
    private int currentCode = -1;
    private int codeSize = 9;
    private int maxCode = bitMask(codeSize);
    private int bitBuffer = 0;
    private int bitCount = 0;
    private int nextCode = 258;

    LzwEncoder(long length) {
        this.remaining = length;
    }

    private static int lowBitsMask(final int bitCount) {
        return (1 << bitCount) - 1;
    }

    private static int bitMask(final int bitCount) {
        return (1 << bitCount) - 1;
    }

    @Override
    public void encode(OutputStream stream, ByteBuffer bb) throws IOException {
        encodeBytes(stream, bb);

        // Only once the declared length is used up is the pending code flushed and
        // end-of-information written. If fewer bytes than declared arrive, the stream is never
        // terminated.
        if (this.remaining <= 0L) {
            writeCode(stream, this.currentCode);
            // End of information code
            writeCode(stream, 257);

            if (this.bitCount > 0) {
                // Pads the leftover bits with zeros so they reach the stream. Zero bits beyond the
                // last full byte are dropped.
                writeCode(stream, 0);
            }
        }
    }

    void encodeBytes(OutputStream stream, ByteBuffer bb) throws IOException {
        int bytesEncoded = bb.remaining();

        if (bytesEncoded == 0) {
            return;
        }

        // On the first non-empty buffer the clear code is written, and the first byte becomes the
        // current code.
        if (this.currentCode == -1) {
            // Clear code
            writeCode(stream, 256);
            this.currentCode = 0xff & bb.get();
        }

        readLoop:
        while (bb.hasRemaining()) {
            int next = 0xff & bb.get();
            // currentCode is either a raw byte (0..255) or a table code of 258 or more.
            int code = prefixes[currentCode];

            if (code > 0) {
                // A positive code is the first entry that has currentCode as prefix
                if (suffixes[code] == next) {
                    // We've seen this code before, just use it, and wait for the next...
                    this.currentCode = code;
                }
                else {
                    // Prefix+suffix has been seen, but not prefix+suffix+next
                    // Follow the chain of available codes ('sibling list') already created...
                    while (siblings[code] > 0) {
                        code = siblings[code];

                        if (suffixes[code] == next) {
                            // Found next in sibling list
                            // Chain prefix+suffix+next as prefix+suffix and use it
                            this.currentCode = code;
                            continue readLoop;
                        }
                    }

                    // Not found, add end of list
                    siblings[code] = (short) nextCode;
                    suffixes[nextCode] = (short) next;

                    // Code previous sequence and use next as current
                    writeCode(stream, this.currentCode);
                    this.currentCode = next;

                    nextCode++;

                    checkCodeSize(stream);
                }

            }
            else {
                // No entry has currentCode as prefix yet,
                // so add one, code the current sequence and use next as current

                prefixes[currentCode] = (short) nextCode;
                suffixes[nextCode] = (short) next;

                // Code previous sequence and use next as current
                writeCode(stream, this.currentCode);
                this.currentCode = next;

                nextCode++;

                checkCodeSize(stream);
            }
        }

        // Counts this whole buffer against the declared length.
        this.remaining -= bytesEncoded;
    }

    private void checkCodeSize(final OutputStream stream) throws IOException {
        // The width grows once nextCode passes the largest code for the current width. For
        // example, at 9 bits maxCode is 511, so reaching 512 switches to 10 bits. At 12 bits the
        // 4096-entry table is full and gets cleared.
        if (this.nextCode > this.maxCode) {
            if (this.codeSize == 12) {
                // Table is full: emit clear code and start over
                writeCode(stream, 256);
                reset();
            }
            else {
                this.codeSize += 1;
                this.maxCode = bitMask(this.codeSize);
            }
        }
    }

    private void reset() {
        // Clear table
        Arrays.fill(prefixes, (short) 0);
        Arrays.fill(siblings, (short) 0);

        // Reset appropriate data
        this.codeSize = 9;
        this.maxCode = bitMask(this.codeSize);
        this.nextCode = 258;
    }

    private void writeCode(final OutputStream output, final int code) throws IOException {
        // Codes are packed MSB-first and masked to the current width. At most 7 leftover bits plus
        // 12 new ones fit in an int.
        this.bitBuffer = (this.bitBuffer << this.codeSize) | (code & this.maxCode);
        this.bitCount += this.codeSize;

        while (this.bitCount >= 8) {
            output.write((bitBuffer >> (this.bitCount - 8)) & 0xff);
            this.bitCount -= 8;
        }

        // Keeps only the bits not yet written.
        this.bitBuffer &= lowBitsMask(this.bitCount);
    }
}
