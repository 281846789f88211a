package com.belvovio.viewer.internal.c.a.i.internal.deflate2;

import com.belvovio.viewer.internal.core.common.base.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Represents Lzw string code table class.
 */
abstract class LzwCodeTable {
    /**
     * Specifies maximum allowed block size for Extract operation.
     */
    public static final int MAX_BLOCK_SIZE = 255;
    /**
     * Codes are at most 12 bits wide, so at most 4096 codes exist.
     */
    public static final int MAX_CODE_BITS = 12;
    private final int clearCode;
    private final int endCode;
    private final int firstCode;
    private final int maxCode;
    private int codeLimit;
    private int codeSize;
    private int currentCodeBits;

    /**
     * Initialize a new instance of the {@link LzwCodeTable}  class.
     * @param tableBitsSize The number of bits in codes.
     * @param maxDictionarySize The maximum dictionary size.
     */
    protected LzwCodeTable(int tableBitsSize, int maxDictionarySize) {
        if (tableBitsSize > 8) {
            throw new ArgumentOutOfRangeException("tableBitsSize", "Too big code size. " +
                    "The maximal allowed is 8 bits.");
        }
        if (tableBitsSize < 1) {
            throw new ArgumentOutOfRangeException("tableBitsSize", "Too small code size. " +
                    "The minimal allowed is 1 bit.");
        }
        codeSize = tableBitsSize;
        // A 1-bit table is widened to 2 bits: literals 0 to 3, clear code 4, end code 5, first
        // dictionary code 6.
        if (codeSize == 1) {
            codeSize = 2;
        }

        if (tableBitsSize + 1 > MAX_CODE_BITS) {
            throw new ArgumentOutOfRangeException("tableBitsSize", StringHelper.format("Too big code size. " +
                    "The maximal allowed is {0} bits. LZW does not allow compression " +
                    "sizes to be greater than {0} bits", new Object[]{MAX_CODE_BITS}));
        }

        if (codeSize < 2) {
            throw new ArgumentOutOfRangeException("tableBitsSize", "Too small code size. The minimal allowed is 2 bits.");
        }

        // Codes start one bit wider than the literals. For 8-bit data: width 9, clear code 256,
        // end code 257, first dictionary code 258.
        currentCodeBits = codeSize + 1;
        clearCode = 1 << codeSize;
        endCode = clearCode + 1;
        firstCode = endCode + 1;

        maxCode = maxDictionarySize;
    }

    /**
     * Gets the maximum LZW code size.
     * @return The maximum code size.
     */
    public int getMaxCode() {
        return maxCode;
    }

    /**
     * Gets the index of the "End Code".
     * @return The "End Code".
     */
    public int getEndCode() {
        return endCode;
    }

    /**
     * Gets the index of the "Clear Code".
     * @return The "Clear Code".
     */
    public int getClearCode() {
        return clearCode;
    }

    /**
     * Gets the first code to add in dictionary.
     * @return The first code index.
     */
    public int getFirstCode() {
        return firstCode;
    }

    /**
     * Gets the original code size.
     * @return The code size.
     */
    public int getCodeSize() {
        return codeSize;
    }

    protected int getCurrentCodeBits() {
        return currentCodeBits;
    }

    /**
     * Accepts 2 to 12 bits. onCodeBitsChanged runs only when the width actually changes, so
     * subclasses recompute their masks there.
     */
    protected void setCodeBits(int value) {
        if (value > MAX_CODE_BITS) {
            throw new ArgumentOutOfRangeException("value", StringHelper.format("Too big code size. " +
                    "The maximal allowed is {0} bits. LZW does not allow compression sizes " +
                    "to be greater than {0} bits", new Object[]{MAX_CODE_BITS}));
        }

        if (value < 2) {
            throw new ArgumentOutOfRangeException("value", "Too small code size. The minimal allowed is 2 bits.");
        }

        if (currentCodeBits != value) {
            currentCodeBits = value;
            onCodeBitsChanged();
        }
    }

    protected int getCodeLimit() {
        return codeLimit;
    }

    /**
     * The limit is the number of dictionary codes that fit in the current width before
     * adjustCodeLimit, e.g. 512 - 258 = 254 at 9 bits for 8-bit data.
     */
    protected void resetCodeLimit() {
        this.codeLimit = adjustCodeLimit((1 << getCurrentCodeBits()) - getFirstCode());
    }

    protected void resetCodeBitsToInitial() {
        int startBits = codeSize + 1;

        if (startBits > MAX_CODE_BITS) {
            startBits = MAX_CODE_BITS;
        }

        setCodeBits(startBits);
        codeLimit = adjustCodeLimit((1 << getCurrentCodeBits()) - getFirstCode());
    }

    /**
     * Hook for subclasses that change width one entry earlier by returning limit - 1.
     */
    protected int adjustCodeLimit(int limit) {
        return limit;
    }

    protected void onCodeBitsChanged() {}

    protected void increaseCodeBits() {
        int newBitsSize = currentCodeBits + 1;
        // The width is clamped at 12, so from then on the limit stays 4096 - firstCode.
        if (newBitsSize > MAX_CODE_BITS) {
            newBitsSize = MAX_CODE_BITS;
        }

        setCodeBits(newBitsSize);
        codeLimit = adjustCodeLimit((1 << getCurrentCodeBits()) - getFirstCode());
    }
}
