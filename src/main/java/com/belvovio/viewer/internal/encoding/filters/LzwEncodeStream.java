/*
 * Compresses each write call into a separate LZW code stream, optionally after a PngPredictor pass
 * over the bytes. Every call resets the bit buffer, code width and dictionary, emits the clear
 * code first and the end code last, and pads the final byte with zero bits. Codes are written most
 * significant bit first. A hash table keyed by prefix code and suffix byte finds known strings,
 * and the code width grows from 9 to 12 bits before the table is cleared.
 */
package com.belvovio.viewer.internal.encoding.filters;

import com.belvovio.viewer.internal.c.a.s.c.streams2.AsyncStream;
import com.belvovio.viewer.internal.c.a.s.c.streams2.BufferStream;

/**
 * LZW (Lempel-Ziv-Welch) based encoding stream.
 */
public class LzwEncodeStream extends EncodeFilterStream {
    private static final int MAX_CODE_BITS = 12;
    private static final int CLEAR_CODE = 256;
    private static final int END_CODE = 257;
    private static final int FIRST_CODE = 258;
    /**
     * Larger than the 3838 codes (258 through 4095) assigned between clears, so a free slot
     * remains for probing.
     */
    private static final int TABLE_SIZE = 5021;

    // Dictionary table
    private final int[] codeTable = new int[TABLE_SIZE];
    private final int[] prefixTable = new int[TABLE_SIZE];
    private final byte[] suffixTable = new byte[TABLE_SIZE];
    private int codeSize;

    // Bit buffer
    private int bitBuffer;
    private int bitMask;

    // Predictor
    private PngPredictor predictor;
    private BufferStream inputStream;

    public LzwEncodeStream(AsyncStream baseStream) {
        super(baseStream);
    }

    public LzwEncodeStream(AsyncStream baseStream, int predictorType, int componentsPerPixel, int pixelWidth, int bitsPerComponent) {
        this(baseStream);
        if (predictorType == 1) // No Predictor
        {
            this.predictor = null;
        } else {
            this.predictor = new PngPredictor(predictorType, componentsPerPixel, pixelWidth, bitsPerComponent);
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int count) {
        if (predictor != null) {
            inputStream = predictor.encode(new BufferStream(buffer, offset, count));
            // encode leaves its result positioned after the last byte, so it is rewound before
            // compress reads it.
            inputStream.setPosition(0);
        } else {
            inputStream = new BufferStream(buffer, offset, count);
        }

        bitBuffer = 0;
        bitMask = 0x80;
        codeSize = 9;

        clearTable();
        compress();
    }

    private void clearTable() {
        for (int i = 0; i < codeTable.length; i++) {
            codeTable[i] = -1;
        }
    }

    private void flushBits() {
        if (bitMask != 0x80) {
            baseStream.writeByte((byte)bitBuffer);
        }
    }

    private void writeBit(boolean bit) {
        if (bit) {
            bitBuffer |= bitMask;
        }
        bitMask >>= 1;
        if (bitMask == 0) {
            baseStream.writeByte((byte)bitBuffer);
            bitBuffer = 0;
            bitMask = 0x80;
        }
    }

    private void writeCode(int code) {
        int mask = 1 << (codeSize - 1);
        while (mask != 0) {
            writeBit((mask & code) != 0);
            mask >>= 1;
        }
    }

    private void compress() {
        int nextCode = FIRST_CODE;
        int prefix = inputStream.readByte();
        if (prefix == -1) {
            // With empty input END_CODE becomes the pending string, so the output is the clear
            // code followed by END_CODE twice: 27 bits, flushed as 4 bytes.
            prefix = END_CODE;
        }

        writeCode(CLEAR_CODE);

        int code = inputStream.readByte();
        while (code != -1) {
            int suffix = code;
            int index = findSlot(prefix, suffix);
            // Width grows once nextCode reaches 1 << codeSize, for example 512 at 9 bits; at 12
            // bits and 4096 the pending string is emitted and the dictionary restarts from the
            // current byte.
            if (nextCode == (1 << codeSize)) {
                if (codeSize < MAX_CODE_BITS) {
                    codeSize++;
                } else {
                    nextCode = FIRST_CODE;
                    writeCode(prefix);
                    clearTable();
                    writeCode(CLEAR_CODE);
                    codeSize = 9;
                    prefix = suffix;
                    code = inputStream.readByte();
                    continue;
                }
            }

            // For input 65 65 65 the first pair is new, so code 258 is assigned and 65 emitted;
            // the second pair is found, so prefix becomes 258, which is emitted after the loop.
            if (codeTable[index] != -1) {
                prefix = codeTable[index];
            } else {
                codeTable[index] = nextCode++;
                prefixTable[index] = prefix;
                suffixTable[index] = (byte)suffix;
                writeCode(prefix);

                prefix = suffix;
            }

            code = inputStream.readByte();
        }

        writeCode(prefix);
        writeCode(END_CODE);
        flushBits();
    }

    private int findSlot(int prefix, int suffix) {
        // Shift binds tighter than XOR: at 9 bits, suffix 65 and prefix 66 give 130 ^ 66 = 192.
        int index = suffix << (codeSize - 8) ^ prefix;
        // probe step for collisions in the hash table
        int offset = index == 0 ? 1 : TABLE_SIZE - index;

        for (; ; ) {
            if (codeTable[index] == -1) {
                return index;
            }
            if (prefixTable[index] == prefix && suffixTable[index] == (byte)suffix) {
                return index;
            }
            // Steps backward by offset with wraparound until it reaches an empty slot or a slot
            // holding the same key.
            index -= offset;
            if (index < 0)
                index += TABLE_SIZE;
        }
    }
}
