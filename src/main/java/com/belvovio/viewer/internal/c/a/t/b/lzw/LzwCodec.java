package com.belvovio.viewer.internal.c.a.t.b.lzw;

import com.belvovio.viewer.internal.c.a.t.a.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.StringFormatter;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Base LZW codec class. Codes data using LZW algorithm with variable length
 * codes.
 */
abstract class LzwCodec {
    private int codeSize;
    private final int clearCode;
    private final int endCode;
    private final int firstCode;

    private final int earlyChange;

    private int mask;

    /**
     * Number of bits in a single code, at most 12.
     */
    private int codeBits;

    /**
     * Initializes the base codec.
     *
     * @param tableBitsSize
     *            Number of table index bits.
     * @param earlyChange
     *            The early change value.
     */
    protected LzwCodec(int tableBitsSize, int earlyChange) {
        // tableBitsSize must be from 1 to 8.
        if (tableBitsSize > 8) {
            throw new ArgumentOutOfRangeException2("tableBitsSize",
                    "Too big code size. The maximal allowed is 8 bits.");
        }

        if (tableBitsSize < 1) {
            throw new ArgumentOutOfRangeException2("tableBitsSize",
                    "Too small code size. The minimal allowed is 1 bit.");
        }

        codeSize = tableBitsSize;

        // a code size of 1 is raised to 2
        if (codeSize == 1) {
            codeSize = 2;
        }

        if (tableBitsSize + 1 > 12) {
            throw new ArgumentOutOfRangeException2("tableBitsSize",
                    StringFormatter.format(
                            "Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits",
                            new Object[] { TypeHelper.boxInt(12) }));
        }

        if (codeSize < 2) {
            throw new ArgumentOutOfRangeException2("tableBitsSize",
                    "Too small code size. The minimal allowed is 2 bits.");
        }

        // Codes start one bit wider than the table size. Size 8 gives 9 bits, clear 256, end 257
        // and first code 258.
        codeBits = codeSize + 1;

        clearCode = 1 << codeSize;
        endCode = clearCode + 1;
        firstCode = endCode + 1;
        this.earlyChange = earlyChange;
    }

    /**
     * @return The end code number. Any code that is greater than the value is the
     *         index in the string table.
     */
    public int getEndCode() {
        return endCode;
    }

    /**
     * @return Code which instructs decoder to reset the string table.
     */
    public int getClearCode() {
        return clearCode;
    }

    /**
     * @return First code that can be defined in the string table.
     */
    public int getFirstCode() {
        return firstCode;
    }

    /**
     * @return Number of table index bits.
     */
    public int getCodeSize() {
        return codeSize;
    }

    /**
     * @return Number of bits used for the current codes.
     */
    protected int getCodeBits() {
        return codeBits;
    }

    /**
     * @param value
     *            the codeBits to set
     */
    protected void setCodeBits(int value) {
        // 12 bits allows 4096 codes.
        if (value > 12) { // 12 bits is the maximal code length
            throw new ArgumentOutOfRangeException2("value",
                    StringFormatter.format(
                            "Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits",
                            new Object[] { TypeHelper.boxInt(12) }));
        }

        if (value < 2) {
            throw new ArgumentOutOfRangeException2("value",
                    "Too small code size. The minimal allowed is 2 bits.");
        }

        // onCodeBitsChanged fires only on an actual change, so subclass masks are recomputed only
        // then.
        if (codeBits != value) {
            codeBits = value;
            onCodeBitsChanged();
        }
    }

    /**
     * @return Number of table entries available for the current code bits.
     */
    protected int getMask() {
        return mask;
    }

    /**
     * Resets the mask.
     */
    protected void resetMask() {
        // Number of table entries usable at the current width. For 9 bits with first code 258 this
        // is 512 - 258 = 254.
        mask = limitMask((1 << getCodeBits()) - getFirstCode());
    }

    /**
     * Resets the code bits to the initial length.
     */
    protected void growCodeBits() {
        // Returns the width to codeSize + 1, the width used after a clear code.
        int val = codeSize + 1;

        if (val > 12) {
            val = 12;
        }

        setCodeBits(val);

        // fix mask to contain proper number of actual indexes in the string
        // table
        mask = limitMask((1 << getCodeBits()) - getFirstCode());
    }

    /**
     * Subclasses may override this to adjust the entry count. The default keeps it unchanged.
     */
    protected int limitMask(int mask) {
        // returns the mask unchanged by default
        return mask;
    }

    /**
     * Grows the table size.
     */
    protected void growTable() {
        // increase by 1 bit-length (making dictCapacity by two times greater)
        int val = codeBits + 1;

        // Once 12 bits is reached, further calls leave the width and the mask unchanged.
        if (val > 12) {
            val = 12;
        }

        // increase maximal limit of code index by increasing codeWidth
        setCodeBits(val);

        // fix mask to contain proper number of actual indexes in the string
        // table
        mask = limitMask((1 << getCodeBits()) - getFirstCode());
    }

    /**
     * Called when current bits width is changed to the new value specified in
     * {@link #getCodeBits()} property of current instance.
     */
    protected void onCodeBitsChanged() {
    }
}
