/*
 * Derives the fixed LZW codes from a literal code size, and tracks the current code width, its
 * mask and the table-growth threshold that subclasses use while encoding. The constructor fixes
 * the clear, end and first codes once. setCodeWidth, increaseCodeWidth and resetCodeWidth then
 * move the width up to 12 bits, and the last two recompute the threshold through the overridable
 * adjustThreshold. For a code size of 8, the clear code is 256, the end code 257, the first free
 * code 258 and the initial width 9.
 */
package com.belvovio.viewer.internal.codec.lzw;

import com.belvovio.viewer.internal.components.api.system.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/// Holds LZW code sizes, mode, mask and other LZW-related data.
abstract class LzwCodeTable {

    private final int mode;
    private final int endCode;
    private final int clearCode;
    private final int firstCode;
    private int codeSize;
    private int growThreshold;
    private int codeWidth;
    private int codeMask;

    /**
     * Valid requests are 2 to 8; a request of 1 passes the first check and is turned into a code
     * size of 2, but is still rejected further down.
     */
    protected LzwCodeTable(int codeWidth1, int mode1) {

        if (codeWidth1 > 8) {
            throw new ArgumentOutOfRangeException2("tableBitsSize", "Too big code size. The maximal allowed is 8 bits.");
        }

        if (codeWidth1 < 1) {
            throw new ArgumentOutOfRangeException2("tableBitsSize", "Too small code size. The minimal allowed is 1 bit.");
        }

        codeSize = codeWidth1;

        if (codeSize == 1) {
            codeSize = 2;
        }

        if (codeSize + 1 > 12) {
            throw new ArgumentOutOfRangeException2("tableBitsSize", StringUtil.format("Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits", 12));
        }

        // Checked against the requested size, so a requested size of 1 is rejected here.
        if (codeWidth1 < 2) {
            throw new ArgumentOutOfRangeException2("tableBitsSize", "Too small code size. The minimal allowed is 2 bits.");
        }

        codeWidth = codeSize + 1;
        codeMask = (1 << codeWidth) - 1;

        clearCode = 1 << (codeSize);
        endCode = clearCode + 1;
        firstCode = endCode + 1;
        mode = mode1;
    }

    public final int getMode() {
        return mode;
    }

    public final int getEndCode() {
        return endCode;
    }

    public final int getClearCode() {
        return clearCode;
    }

    public final int getFirstCode() {
        return firstCode;
    }

    public final int getCodeSize() {
        return codeSize;
    }

    protected final int getCodeWidth() {
        return codeWidth;
    }

    /**
     * Rejects widths outside 2..12 and recomputes the mask only when the width actually changes,
     * so a width of 10 gives mask 1023.
     */
    protected final void setCodeWidth(int value) {
        if (value > 12) {
            throw new ArgumentOutOfRangeException2("value", StringUtil.format("Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits", 12));
        }

        if (value < 2) {
            throw new ArgumentOutOfRangeException2("value", "Too small code size. The minimal allowed is 2 bits.");
        }

        if (codeWidth != value) {
            codeWidth = value;
            codeMask = (1 << codeWidth) - 1;
        }
    }

    protected final int getCodeMask() {
        return codeMask;
    }

    protected final int getGrowThreshold() {
        return growThreshold;
    }

    /**
     * The threshold counts the codes left at the current width after the reserved ones, so width 9
     * with first code 258 gives 512 - 258 = 254 before adjustThreshold.
     */
    protected final void resetGrowThreshold() {
        growThreshold = adjustThreshold((1 << getCodeWidth()) - getFirstCode());
    }

    /**
     * Returns the width to the code size plus one, capped at 12, as is needed after a clear code.
     */
    protected final void resetCodeWidth() {
        int x = getCodeSize() + 1;
        if (x > 12) {
            x = 12;
        }
        setCodeWidth(x);
        growThreshold = adjustThreshold((1 << getCodeWidth()) - getFirstCode());
    }

    /**
     * Hook for subclasses to shift the grow threshold; the base keeps it unchanged.
     */
    protected int adjustThreshold(int value) {
        return value;
    }

    /**
     * Widens by one bit, never past 12, and moves the threshold to the new width, so going from 9
     * to 10 bits raises it from 254 to 1024 - 258 = 766 before adjustment.
     */
    protected final void increaseCodeWidth() {

        int x = codeWidth + 1;
        if (x > 12) {
            x = 12;
        }
        setCodeWidth(x);

        growThreshold = adjustThreshold((1 << getCodeWidth()) - getFirstCode());
    }
}
