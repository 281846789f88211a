package com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.compression;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;

/**
 * Derives the clear, end and first free codes from the minimum code size and tracks the current
 * code size.
 */
abstract class LzwCodeTable {
    /**
     Defines the maximal code size in bits.
     */
    public static final int MAX_CODE_BITS = 12;
    /**
     Max amount of bytes that can be read as one block.
     */
    public static final int MAX_BLOCK_SIZE = 255;
    /**
     Length of symbol in minimal code size bits.
     */
    private int minCodeSize;
    /**
     Code of Clear symbol.
     */
    private final int clearCode;
    /**
     Code of End.
     */
    private final int endCode;
    /**
     Code of the first avaliable for using value.
     */
    private final int firstFreeCode;
    /**
     Current code size in bits, at most 12.
     */
    private int codeSize;
    /**
     Maximal code number.
     */
    private int maxCode;
    /**
     First value that next codelen will be increased on.
     */
    private final int earlyChange;

    /**
     Initializes properties of a instance of LzwCodeTable.
     @param minCodeSize The minimum size of the codelen.
     @param earlyChange First value that next codelen will be increased on.
     */
    protected LzwCodeTable(int minCodeSize, int earlyChange) {
        // check tableBitsSize
        if (minCodeSize > 8)
            throw new ArgumentOutOfRangeException("tableBitsSize",
                    "Too big code size. The maximal allowed is 8 bits.");

        // Together with the check above, the accepted input range is 1..8 bits.
        if (minCodeSize < 1)
            throw new ArgumentOutOfRangeException("tableBitsSize",
                    "Too small code size. The minimal allowed is 1 bit.");

        // initialize properies
        this.minCodeSize = minCodeSize;

        // A minimum of 1 is raised to 2. For example, a minimum of 1 then gives clear 4, end 5,
        // first free 6 and codeSize 3.
        if (this.minCodeSize == 1)
            this.minCodeSize = 2;

        if (minCodeSize + 1 > MAX_CODE_BITS)
            throw new ArgumentOutOfRangeException("tableBitsSize", StringUtils.format("Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits", MAX_CODE_BITS));

        if (this.minCodeSize < 2)
            throw new ArgumentOutOfRangeException("tableBitsSize", "Too small code size. The minimal allowed is 2 bits.");

        // For minimum 8: codeSize 9, clear 256, end 257, first free 258.
        this.codeSize = this.minCodeSize + 1;
        this.clearCode = 1 << this.minCodeSize;
        this.endCode = this.clearCode + 1;
        this.firstFreeCode = this.endCode + 1;
        this.earlyChange = earlyChange;
    }

    public int getEarlyChange() {
        return this.earlyChange;
    }

    public int getEndCode() {
        return this.endCode;
    }

    public int getClearCode() {
        return this.clearCode;
    }

    public int getFirstFreeCode() {
        return this.firstFreeCode;
    }

    public int getMinCodeSize() {
        return this.minCodeSize;
    }

    protected int getCodeSize() {
        return this.codeSize;
    }

    protected void setCodeSize(int value) {
        // Accepts 2..12 and notifies only when the size actually changes.
        if (value > MAX_CODE_BITS)
            throw new ArgumentOutOfRangeException("value", StringUtils.format("Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits", MAX_CODE_BITS));

        if (value < 2)
            throw new ArgumentOutOfRangeException("value", "Too small code size. The minimal allowed is 2 bits.");

        // if the code size has been changed:
        if (this.codeSize != value) {
            this.codeSize = value;
            onCodeSizeChanged();
        }
    }

    protected int getMaxCode() {
        return this.maxCode;
    }

    protected void updateMaxCode() {
        // For example, with 9-bit codes and first free code 258, maxCode is 512 - 258 = 254,
        // before adjustMaxCode.
        this.maxCode = adjustMaxCode((1 << getCodeSize()) - getFirstFreeCode());
    }

    protected void resetCodeSize() {
        int codeSize = this.minCodeSize + 1;
        if (codeSize > MAX_CODE_BITS) {
            codeSize = MAX_CODE_BITS;
        }

        // Returns to minimum + 1; maxCode is then recomputed for that size.
        setCodeSize(codeSize);
        this.maxCode = adjustMaxCode((1 << getCodeSize()) - getFirstFreeCode());
    }

    /**
     Adjust the value that determines when than code length will be increased.
     */
    protected int adjustMaxCode(int maxCode) {
        // Identity here; subclasses can shift the point at which the code size grows.
        return maxCode;
    }

    /**
     Increases the code size by one.
     */
    protected void increaseCodeSize() {
        int codeSize = this.codeSize + 1;
        // Capped at 12. At the cap setCodeSize sees no change, so no event fires.
        if (codeSize > MAX_CODE_BITS) {
            codeSize = MAX_CODE_BITS;
        }

        setCodeSize(codeSize);
        this.maxCode = adjustMaxCode((1 << getCodeSize()) - getFirstFreeCode());
    }

    /**
     Action that raises when code length changes its value.
     */
    protected void onCodeSizeChanged() {
    }
}
