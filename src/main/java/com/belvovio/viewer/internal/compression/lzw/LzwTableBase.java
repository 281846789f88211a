/*
 * Derives the reserved LZW codes from a root size and tracks the current code width with the entry
 * count at which it must grow. Subclasses call resetCodeSize or incrementCodeSize, which keep the
 * width within 2 to 12 bits and recompute the limit through the adjustMaxCode hook. Width changes
 * reach subclasses through onCodeSizeChanged.
 */
package com.belvovio.viewer.internal.compression.lzw;

import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.ext.media.core.engine.types.TypeHelper;
import com.belvovio.viewer.internal.ext.media.core.system.exceptions.ArgumentOutOfRangeException2;

abstract class LzwTableBase
{
    private final int clearCode;
    private final int endCode;
    private final int firstCode;
    private int codeBits;
    /**
     * maxCode stays 0 until resetMaxCode, resetCodeSize or incrementCodeSize runs.
     */
    private int maxCode;
    private int currentCodeBits;
    private final int minCodeSize;

    protected LzwTableBase(int tableBitsSize, int min)
    {
        if (tableBitsSize > 8)
            throw new ArgumentOutOfRangeException2("tableBitsSize", "Too big code size. The maximal allowed is 8 bits.");

        if (tableBitsSize < 1)
            throw new ArgumentOutOfRangeException2("tableBitsSize", "Too small code size. The minimal allowed is 1 bit.");

        // A 1-bit root is raised to 2, so its clear, end and first free codes are 4, 5 and 6.
        codeBits = tableBitsSize;

        if (codeBits == 1)
            codeBits++;

        if(tableBitsSize+1 > 12)
            throw new ArgumentOutOfRangeException2(
                    "tableBitsSize", StringHelper.format(
                        "Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater " +
                        "than {0} bits", new Object[]{TypeHelper.box(12)}));


        if (codeBits < 2)
            throw new ArgumentOutOfRangeException2("tableBitsSize", "Too small code size. The minimal allowed is 2 bits.");
            

        // The width starts one bit above the root and the reserved codes follow the literal
        // values; for an 8-bit root they are 256, 257 and 258 with a 9-bit width.
        currentCodeBits = codeBits + 1;
        clearCode = 1 << codeBits;
        endCode = clearCode + 1;
        firstCode = endCode + 1;
        minCodeSize = min;
    }

    public int getEndCode()
    {
        return endCode;
    }

    public int getClearCode()
    {
        return clearCode;
    }

    public int getFirstCode()
    {
        return firstCode;
    }

    public int getCodeBits()
    {
        return codeBits;
    }

    protected int getCodeSize()
    {
        return currentCodeBits;
    }

    protected void setCodeSize(int value)
    {
        if (value > 12)
            throw new ArgumentOutOfRangeException2("value",
                                StringHelper.format(
                                        "Too big code size. The maximal allowed is {0} bits. " +
                                                "LZW does not allow compression sizes to be greater than " +
                                                "{0} bits", new Object[]{TypeHelper.box(12)}));
        if (value < 2)
            throw new ArgumentOutOfRangeException2("value",
                                "Too small code size. The minimal allowed is 2 bits.");

        // The hook runs only on an actual change.
        if (currentCodeBits != value)
        {
            currentCodeBits = value;
            onCodeSizeChanged();
        }
    }

    protected int getMaxCode()
    {
        return maxCode;
    }

    protected void resetMaxCode()
    {
        // For a 9-bit width and first code 258 the limit is 512 - 258 = 254 before adjustMaxCode.
        maxCode = adjustMaxCode((1 << getCodeSize()) - getFirstCode());
    }

    protected void resetCodeSize()
    {
        int newCodeSize = getCodeBits() + 1;
        if (newCodeSize > 12)
            newCodeSize = 12;

        setCodeSize(newCodeSize);
        maxCode = adjustMaxCode((1 << getCodeSize()) - getFirstCode());
    }

    protected int adjustMaxCode(int maxCode)
    {
        return maxCode;
    }

    protected void incrementCodeSize()
    {
        int newCodeSize = getCodeSize() + 1;
        // At 12 bits the width stays put and the limit is simply recomputed.
        if (newCodeSize > 12)
            newCodeSize = 12;

        setCodeSize(newCodeSize);
        maxCode = adjustMaxCode((1 << getCodeSize()) - getFirstCode());
    }

    protected void onCodeSizeChanged() {/* virtual */
    }
}
