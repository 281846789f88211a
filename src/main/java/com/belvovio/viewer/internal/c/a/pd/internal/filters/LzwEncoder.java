/*
 * Compresses each buffer passed to write with LZW into the output stream, optionally running it
 * first through a DefaultBlock predictor. Each call resets the bit writer and the code table and
 * emits a clear code. It then maps ever longer byte strings to codes through a hashed table of
 * (prefix, suffix) pairs. Codes are packed most significant bit first, starting at 9 bits and
 * widening up to 12; when the 12-bit space is used up the table restarts. Output ends with the
 * pending code, the end code and any partial byte.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.filters;

import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.IO.Stream;

public class LzwEncoder extends BaseFilter {

    private MemoryStream2 source;
    /**
     * These arrays form one hash table: codes holds the code assigned to a slot, or NO_CODE when
     * the slot is empty, and prefixes and suffixes hold the pair stored in that slot.
     */
    private final int[] codes = new int[TABLE_SIZE];
    private final int[] prefixes = new int[TABLE_SIZE];
    private final byte[] suffixes = new byte[TABLE_SIZE];
    /**
     * bitBuffer collects the byte being built, and bitMask marks the next bit to set, moving from
     * 0x80 down to 0x01.
     */
    private int bitBuffer;
    private int bitMask;
    private int codeSize;
    private DefaultBlock predictor;
    private static final int TABLE_SIZE = 5021;
    private static final int CLEAR_CODE = 256;
    private static final int END_CODE = 257;
    private static final int NO_CODE = -1;
    private static final int MAX_BITS = 12;

    public LzwEncoder(Stream outputStream) {
        super(outputStream);
    }

    public LzwEncoder(Stream s, int predictor, int colors, int bpc, int columns) {
        this(s);
        // A predictor value of 1 means no preprocessing; any other value routes the input through
        // DefaultBlock before encoding.
        if (predictor != 1) {
            this.predictor = new DefaultBlock(predictor, colors, bpc, columns);
        } else {
            this.predictor = null;
        }
    }

    @Override
    public void write(byte[] buffer, int offset, int length) {
        if (predictor != null) {
            source = predictor.apply(new MemoryStream2(buffer, offset, length));
            source.setPosition(0L);
        } else {
            source = new MemoryStream2(buffer, offset, length);
        }
        resetState();
        clearTable();
        encode();
    }

    private void resetState() {
        bitBuffer = 0;
        bitMask = 0x80;
        codeSize = 9;
    }

    private void clearTable() {
        for (int i = 0; i < codes.length; ++i) {
            codes[i] = NO_CODE;
        }
    }

    private void flushBits() {
        if (bitMask != 0x80) {
            output.writeByte((byte) bitBuffer);
        }
    }

    private void writeBit(boolean b) {
        if (b) {
            bitBuffer |= bitMask;
        }
        bitMask >>= 1;
        if (bitMask == 0) {
            output.writeByte((byte) bitBuffer);
            bitBuffer = 0;
            bitMask = 0x80;
        }
    }

    private void writeCode(int code) {
        for (int mask = 1 << (codeSize - 1); mask != 0; mask >>= 1) {
            writeBit((mask & code) != 0);
        }
    }

    private void encode() {
        int freeIndex = 258;
        int prefix = source.readByte();
        // The loop treats -1 as end of data, so an empty source uses END_CODE as the first prefix
        // and skips the loop.
        if (prefix == -1) {
            prefix = END_CODE;
        }
        writeCode(CLEAR_CODE);
        int suffix;
        while ((suffix = source.readByte()) != -1) {
            int index = findSlot(prefix, suffix);
            // The width grows before the next code is assigned. At 9 bits, a freeIndex of 512 no
            // longer fits, so the width becomes 10. At 12 bits with 4096 codes used, the pending
            // prefix is flushed and the table restarts at 9 bits.
            if (freeIndex == 1 << codeSize) {
                if (codeSize < MAX_BITS) {
                    codeSize++;
                } else {
                    freeIndex = 258;
                    writeCode(prefix);
                    clearTable();
                    writeCode(CLEAR_CODE);
                    codeSize = 9;
                    prefix = suffix;
                    continue;
                }
            }
            if (codes[index] != NO_CODE) {
                prefix = codes[index];
            } else {
                codes[index] = freeIndex++;
                prefixes[index] = prefix;
                suffixes[index] = (byte) suffix;
                writeCode(prefix);
                prefix = suffix;
            }
        }
        writeCode(prefix);
        writeCode(END_CODE);
        flushBits();
    }

    // Open-addressing lookup of the table slot for the (prefix, suffix) pair
    private int findSlot(int prefix, int suffix) {
        // The hash always stays below 4096, well inside the 5021 slots, because at 12 bits 255 <<
        // 4 is 4080 and its XOR with a prefix under 4096 stays under 4096. Example at 9 bits:
        // prefix 65 and suffix 66 give 132 ^ 65 = 197, the step is 4824, and the first probe wraps
        // to 394.
        int start = (suffix << (codeSize - 8)) ^ prefix;
        int step = start == 0 ? 1 : TABLE_SIZE - start;
        int index = start;
        while (codes[index] != NO_CODE &&
                (prefixes[index] != prefix || suffixes[index] != (byte) suffix)) {
            index -= step;
            if (index < 0) {
                index += TABLE_SIZE;
            }
        }
        return index;
    }
}
