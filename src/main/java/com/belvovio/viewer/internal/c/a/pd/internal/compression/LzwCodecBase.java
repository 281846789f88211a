/*
 * Keeps the code-space bookkeeping shared by the LZW encoder and decoder: the reserved clear and
 * end codes, the first code free for table entries, and the current code width. Subclasses reset
 * or widen the width and then read maxCode. Each of those calls recomputes maxCode through the
 * overridable adjustMaxCode. onCodeSizeChanged is a hook that runs only when the width actually
 * changes.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.compression;

import com.belvovio.viewer.internal.c.a.pd.internal.common.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.StringHelper;

abstract class LzwCodecBase {
    public static final int MAX_SYMBOL = 255;
    public static final int MAX_CODE_BITS = 12;

    private final int clearCode;
    private final int endCode;
    private final int firstFreeCode;
    private final int variant;
    private int maxCode;
    private int codeBits;
    private int codeSize;

    /**
     * Accepts codeBits from 1 to 8 and raises 1 to 2. For codeBits 8 the clear code is 256, the
     * end code is 257, the first free code is 258, and codes start 9 bits wide.
     */
    protected LzwCodecBase(int codeBits, int variant) {
        if (codeBits > 8)
            throw new ArgumentOutOfRangeException("tableBitsSize", "Too big code size. The maximal allowed is 8 bits.");
        if (codeBits < 1)
            throw new ArgumentOutOfRangeException("tableBitsSize", "Too small code size. The minimal allowed is 1 bit.");

        this.codeBits = codeBits;
        if (this.codeBits == 1)
            this.codeBits = 2;
        if (codeBits + 1 > MAX_CODE_BITS) {
            throw new ArgumentOutOfRangeException(
                    "tableBitsSize",
                    StringHelper.format("Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits", new Object[]{TypeHelper.asObject(Integer.valueOf(MAX_CODE_BITS))}));
        }
        if (this.codeBits < 2)
            throw new ArgumentOutOfRangeException("tableBitsSize", "Too small code size. The minimal allowed is 2 bits.");
        codeSize = this.codeBits + 1;
        clearCode = 1 << this.codeBits;
        endCode = clearCode + 1;
        firstFreeCode = endCode + 1;
        this.variant = variant;
    }

    public int getVariant() {
        return variant;
    }

    public int getEndCode() {
        return endCode;
    }

    public int getClearCode() {
        return clearCode;
    }

    public int getFirstFreeCode() {
        return firstFreeCode;
    }

    public int getCodeBits() {
        return codeBits;
    }

    protected int getCodeSize() {
        return codeSize;
    }

    /**
     * Rejects widths outside 2 to 12. Setting the width it already has does not run
     * onCodeSizeChanged.
     */
    protected void setCodeSize(int value) {
        if (value > MAX_CODE_BITS)
            throw new ArgumentOutOfRangeException(
                    "value",
                    StringHelper.format("Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits", new Object[]{TypeHelper.asObject(Integer.valueOf(MAX_CODE_BITS))}));
        if (value < 2)
            throw new ArgumentOutOfRangeException("value", "Too small code size. The minimal allowed is 2 bits.");

        if (codeSize != value) {
            codeSize = value;
            onCodeSizeChanged();
        }
    }

    protected int getMaxCode() {
        return maxCode;
    }

    /**
     * maxCode is the number of codes above the reserved ones that the current width can hold,
     * passed through adjustMaxCode. With 12-bit codes and first free code 258, the base value is
     * 4096 - 258 = 3838.
     */
    protected void updateMaxCode() {
        maxCode = adjustMaxCode((1 << getCodeSize()) - getFirstFreeCode());
    }

    protected void resetCodeSize() {
        int value = codeBits + 1;
        if (value > MAX_CODE_BITS)
            value = MAX_CODE_BITS;
        setCodeSize(value);
        maxCode = adjustMaxCode((1 << getCodeSize()) - getFirstFreeCode());
    }

    protected int adjustMaxCode(int code) {
        return code;
    }

    /**
     * The width stays at 12 bits once it gets there. maxCode is still recomputed, so repeated
     * calls at the cap leave it unchanged.
     */
    protected void increaseCodeSize() {
        int value = codeSize + 1;
        if (value > MAX_CODE_BITS)
            value = MAX_CODE_BITS;
        setCodeSize(value);
        maxCode = adjustMaxCode((1 << getCodeSize()) - getFirstFreeCode());
    }

    protected void onCodeSizeChanged() {
    }
}
