/*
 * Holds the code-numbering and code-width state shared by the LZW encoder and decoder. The
 * constructor fixes the root code size and derives the clear, end and first free codes from it.
 * Subclasses then move the current width with resetTable and increaseCodeWidth, and each move
 * recomputes limit, the number of table entries that fit before the width must grow again.
 * Subclasses that pack or unpack bits override onCodeWidthChanged to refresh their masks.
 */
package com.belvovio.viewer.internal.c.a.s.c.lzw;

import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.core.lib.shared.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

abstract class LzwBase
{
    private final int clearCode;
    private final int endCode;
    private final int firstFreeCode;
    private int codeSize;
    private int codeWidth;
    /**
     * Number of dictionary entries that fit at the current width, as returned by adjustLimit; for
     * code size 8 at 9 bits it is 512 - 258 = 254.
     */
    private int limit;
    private final int reservedCodes;

    protected LzwBase(int aCodeSize, int pReservedCodes)
    {
        if (aCodeSize > 8)
        {
            throw new ArgumentOutOfRangeException2("tableBitsSize", "Too big code size. The maximal allowed is 8 bits.");
        }

        if (aCodeSize < 1)
        {
            throw new ArgumentOutOfRangeException2("tableBitsSize", "Too small code size. The minimal allowed is 1 bit.");
        }

        codeSize = aCodeSize;

        // A size of 1 is raised to 2, so 1-bit data uses clear code 4, end code 5 and starts at
        // width 3.
        if (codeSize == 1)
        {
            codeSize = 2;
        }

        if (aCodeSize + 1 > 12)
        {
            throw new ArgumentOutOfRangeException2("tableBitsSize", StringUtil.format("Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits", TypeUtil.toString(12)));
        }
        if (codeSize < 2)
        {
            throw new ArgumentOutOfRangeException2("tableBitsSize", "Too small code size. The minimal allowed is 2 bits.");
        }

        // Example for code size 8: width 9, clear code 256, end code 257, first free code 258.
        codeWidth = codeSize + 1;
        clearCode = 1 << codeSize;
        endCode = clearCode + 1;
        firstFreeCode = endCode + 1;
        reservedCodes = pReservedCodes;
    }

    public int getEndCode()
    {
        return endCode;
    }

    public int getClearCode()
    {
        return clearCode;
    }

    public int getFirstFreeCode()
    {
        return firstFreeCode;
    }

    public int getCodeSize()
    {
        return codeSize;
    }

    protected int getCodeWidth()
    {
        return codeWidth;
    }

    /**
     * Accepts 2 to 12 bits and calls onCodeWidthChanged only when the width really changes, so
     * setting the current width again fires no callback.
     */
    protected void setCodeWidth(int value)
    {
        if (value > 12)
        {
            throw new ArgumentOutOfRangeException2("value", StringUtil.format("Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits", TypeUtil.toString(12)));
        }
        if (value < 2)
        {
            throw new ArgumentOutOfRangeException2("value", "Too small code size. The minimal allowed is 2 bits.");
        }

        if (codeWidth != value)
        {
            codeWidth = value;
            onCodeWidthChanged();
        }
    }

    protected int getLimit()
    {
        return limit;
    }

    protected void updateLimit()
    {
        // The entries that fit are all codes below 1 << width, minus the root codes and the clear
        // and end codes.
        final int blocksCount = (1 << getCodeWidth()) - getFirstFreeCode();
        limit = adjustLimit(blocksCount);
    }

    protected void resetTable()
    {
        // After a clear code the width drops back to codeSize + 1; the cap at 12 keeps
        // setCodeWidth from rejecting the value.
        int newCodeWidth = codeSize + 1;
        if (newCodeWidth > 12)
        {
            newCodeWidth = 12;
        }

        setCodeWidth(newCodeWidth);

        final int blocksCount = (1 << getCodeWidth()) - getFirstFreeCode();
        limit = adjustLimit(blocksCount);
    }

    /**
     * Hook that lets a subclass change the entry limit; by default the count is returned
     * unchanged.
     */
    protected int adjustLimit(final int newLimit)
    {
        return newLimit;
    }

    protected void increaseCodeWidth()
    {
        // Grows one bit at a time up to 12. At 12 the width stays put, no callback fires and only
        // the limit is recomputed, e.g. 4096 - 258 = 3838 for code size 8.
        int newCodeWidth = codeWidth + 1;
        if (newCodeWidth > 12)
        {
            newCodeWidth = 12;
        }

        setCodeWidth(newCodeWidth);

        final int blocksCount = (1 << getCodeWidth()) - getFirstFreeCode();
        limit = adjustLimit(blocksCount);
    }

    /**
     * Runs after the width changes and before the limit is recomputed; empty here.
     */
    protected void onCodeWidthChanged()
    {
    }
}
