package com.belvovio.viewer.internal.c.a.cd.g.lzw;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;

/**
 * Class represents common logic for LZW-family algorithms.
 */
abstract class LzwBase
{
    private int maxCode;
    private int currentBits;
    private final int endCode;
    private final int clearCode;
    private final int firstCode;
    private int codeSize;
    private final int maxCodeSize;

    /**
     * Accepts code sizes 1 to 8. Size 1 is raised to 2, giving clear 4, end 5, first code 6 and
     * 3-bit codes.
     */
    protected LzwBase(int codeSize, int maxCodeSize)
    {
        if (codeSize > 8)
            throw new ArgumentOutOfRangeException2("tableBitsSize", "Too big code size. The maximal allowed is 8 bits.");
        if (codeSize < 1)
            throw new ArgumentOutOfRangeException2("tableBitsSize", "Too small code size. The minimal allowed is 1 bit.");
        this.codeSize = codeSize;

        if (this.codeSize == 1)
            this.codeSize = 2;

        if (codeSize + 1 > 12)
            throw new ArgumentOutOfRangeException2("tableBitsSize", Strings.format("Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits", new Object[]{12}));
        if (this.codeSize < 2)
            throw new ArgumentOutOfRangeException2("tableBitsSize", "Too small code size. The minimal allowed is 2 bits.");
        // Codes start one bit wider than the code size; for size 8: clear 256, end 257, first code
        // 258, 9 bits.
        currentBits = this.codeSize + 1;

        clearCode = 1 << this.codeSize;
        endCode = clearCode + 1;
        firstCode = endCode + 1;

        this.maxCodeSize = maxCodeSize;
    }

    /**
     * Gets encoder/decoder termination mark. This code means end of encoded data.
     */
    public int getEndCode()
    {
        return endCode;
    }

    /**
     * Gets encoder/decoder clear mark. This code means change bit count used for codes.
     */
    public int getClearCode()
    {
        return clearCode;
    }

    /**
     * Gets first real code. Real codes are codes, which decodes sequences of bytes.
     */
    public int getFirstCode()
    {
        return firstCode;
    }

    /**
     * Gets Lzw code size. From 2 to 8.
     */
    public int getCodeSize()
    {
        return codeSize;
    }

    /**
     * Gets Bit count used to store code.
     */
    protected int getCurrentBits()
    {
        return currentBits;
    }

    /**
     * Sets Bit count used to store code.
     */
    protected void setCurrentBits(int value)
    {
        // Widths are limited to 2..12. The change hook runs only on an actual change.
        if (value > 12)
            throw new ArgumentOutOfRangeException2("value", Strings.format("Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits", new Object[]{12}));
        if (value < 2)
            throw new ArgumentOutOfRangeException2("value", "Too small code size. The minimal allowed is 2 bits.");

        if (currentBits != value)
        {
            currentBits = value;
            onCodeSizeChanged();
        }
    }

    /**
     * Gets next head code.
     */
    protected int getMaxCode()
    {
        return maxCode;
    }

    protected void updateMaxCode()
    {
        // 2^bits minus the first code; with code size 8 and 9 bits, 512 - 258 = 254. limitCode
        // lets subclasses cap it.
        maxCode = limitCode((1 << getCurrentBits()) - getFirstCode());
    }

    /**
     * Returns to the initial width, capped at 12, and recomputes maxCode.
     */
    protected void resetCodeSize()
    {
        int codeBits = codeSize + 1;
        if (codeBits > 12)
            codeBits = 12;

        setCurrentBits(codeBits);
        maxCode = limitCode((1 << getCurrentBits()) - getFirstCode());
    }

    protected int limitCode(int code)
    {
        return code;
    }

    protected void incrementCodeSize()
    {
        // Stops at 12 bits; at the cap setCurrentBits sees no change and fires no callback, but
        // maxCode is still recomputed.
        int codeBits = currentBits + 1;
        if (codeBits > 12)
            codeBits = 12;

        setCurrentBits(codeBits);
        maxCode = limitCode((1 << getCurrentBits()) - getFirstCode());
    }

    /**
     * Called when code size changed.
     */
    protected void onCodeSizeChanged()
    {
    }
}
