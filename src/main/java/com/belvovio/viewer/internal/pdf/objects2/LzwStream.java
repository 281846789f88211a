/*
 * Compresses each written block into a self-contained LZW code stream on the target, optionally
 * running a predictor over the bytes first. compress walks the input and looks up prefix-plus-byte
 * strings in an open-addressed table of 5021 slots. It emits codes 9 to 12 bits wide through
 * writeCode and writeBit, which pack bits most significant first. Table and bit state are reset at
 * the start of every write.
 */
package com.belvovio.viewer.internal.pdf.objects2;

import com.belvovio.viewer.internal.io.file.ByteStream;
import com.belvovio.viewer.internal.io.file.OutputSink;

/**
 * Implements an adaptive LZW stream encoder using prefix and suffix tables.
 */
public class LzwStream extends FilterStream {

    private ByteStream input;
    /**
     * The three arrays share one slot index. prefixCodes holds the code assigned to that slot's
     * string, or -1 when the slot is empty; prefixTable holds its prefix code and suffixTable its
     * last byte.
     */
    private final int[] prefixCodes = new int[5021];
    private final int[] prefixTable = new int[5021];
    private final byte[] suffixTable = new byte[5021];
    private int bitBuffer;
    private int bitMask;
    private int codeSize;
    private PredictorFilter predictorEncoder;

    /**
     * Initializes a new LZW stream without a predictor.
     */
    public LzwStream(OutputSink target) {
        super(target);
    }

    /**
     * Initializes a new LZW stream that applies a predictor to the input before compression.
     */
    public LzwStream(OutputSink target, int predictor, int colors, int columns, int bitsPerComponent) {
        this(target);
        if (predictor != 1) {
            predictorEncoder = new PredictorFilter(predictor, colors, columns, bitsPerComponent);
        } else {
            predictorEncoder = null;
        }
    }

    /**
     * Writes a sequence of bytes compressed with LZW to the underlying stream.
     */
    @Override
    public void write(byte[] data, int offset, int count) {
        if (predictorEncoder != null) {
            input = predictorEncoder.encode(new ByteStream(data, offset, count));
            // Rewinds so compress reads the predicted bytes from their start.
            input.setPosition(0L);
        } else {
            input = new ByteStream(data, offset, count);
        }
        resetState();
        clearTable();
        compress();
    }

    private void resetState() {
        bitBuffer = 0;
        bitMask = 128;
        codeSize = 9;
    }

    private void clearTable() {
        for (int i = 0; i < prefixCodes.length; i++) {
            prefixCodes[i] = -1;
        }
    }

    private void flushBits() {
        if (bitMask != 128) {
            // Pads the final partial byte with zero bits on the right; nothing is written when the
            // last code ended exactly on a byte boundary.
            target.writeByte((byte) bitBuffer);
        }
    }

    private void writeBit(boolean set) {
        if (set) {
            bitBuffer |= bitMask;
        }
        bitMask >>= 1;
        if (bitMask == 0) {
            target.writeByte((byte) bitBuffer);
            bitBuffer = 0;
            bitMask = 128;
        }
    }

    private void writeCode(int code) {
        // Example: code 256 at width 9 writes a 1 followed by eight 0 bits.
        for (int mask = 1 << (codeSize - 1); mask != 0; mask >>= 1) {
            writeBit((mask & code) != 0);
        }
    }

    private void compress() {
        int prefix;
        int suffix;
        // 256 is the clear code and 257 the end code, so new table entries start at 258.
        int nextCode = 258;
        prefix = input.readByte();
        if (prefix == -1) {
            prefix = 257;
        }
        writeCode(256);
        while ((suffix = input.readByte()) != -1) {
            if (getFilterParams() != null) {
                getFilterParams().reset();
            }
            int slot = findSlot(prefix, suffix);
            // When the next code would need one more bit, the width grows, up to 12. At 4096 codes
            // the pending prefix is written, the table cleared, a clear code sent and the width
            // reset to 9.
            if (nextCode == 1 << codeSize) {
                if (codeSize < 12) {
                    codeSize++;
                } else {
                    nextCode = 258;
                    writeCode(prefix);
                    clearTable();
                    writeCode(256);
                    codeSize = 9;
                    prefix = suffix;
                    continue;
                }
            }
            if (prefixCodes[slot] != -1) {
                prefix = prefixCodes[slot];
            } else {
                prefixCodes[slot] = nextCode++;
                prefixTable[slot] = prefix;
                suffixTable[slot] = (byte) suffix;
                writeCode(prefix);
                prefix = suffix;
            }
        }
        writeCode(prefix);
        writeCode(257);
        flushBits();
    }

    private int findSlot(int prefix, int suffix) {
        int slot = (suffix << (codeSize - 8)) ^ prefix;
        // Collisions probe downward by a fixed step, 1 for slot 0 and otherwise 5021 minus the
        // first slot. The probe wraps below zero by adding 5021 and stops at a free slot or at the
        // matching prefix and byte.
        int step = slot == 0 ? 1 : 5021 - slot;
        while (prefixCodes[slot] != -1 && (prefixTable[slot] != prefix || (suffixTable[slot] & 255) != (suffix & 255))) {
            slot -= step;
            if (slot < 0) {
                slot += 5021;
            }
        }
        return slot;
    }
}
