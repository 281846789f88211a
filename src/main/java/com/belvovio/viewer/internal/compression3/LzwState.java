package com.belvovio.viewer.internal.compression3;

import com.belvovio.viewer.internal.c.a.n.internal.arrays.StringUtils;
import com.belvovio.viewer.internal.c.a.n.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.flags.TypeCast;

/**
 * Tracks the root code size, the current code width and the reserved clear, end and first codes.
 */
abstract class LzwState
{

    private final int endCode;
    private final int clearCode;
    private final int firstCode;
    private final int earlyChange;

    private int codeBits;
    private int currentBits;
    private int maxCode;

    // gets value of end code
    public int getEndCode()
    {
        return endCode;
    }

    // gets value of clear code
    public int getClearCode()
    {
        return clearCode;
    }

    // gets value of first code (first code going to be added to dictionary).
    public int getFirstCode()
    {
        return firstCode;
    }

    // Gets optimal code size for current amount of bits
    // (in case 1 bit, returns 2).
    public int getCodeBits()
    {
        return codeBits;
    }

    /**
     * Gets current amount of bits (in case of 2 codeBits, 3 current codeBits)
     */
    protected int getCurrentBits()
    {
        return currentBits;
    }

    protected void setCurrentBits(int value)
    {
        // Widths are kept within 2 to 12 bits. Setting the same width again does not call
        // onBitsChanged.
        if (value > 12)
            throw new ArgumentOutOfRangeException("value",
                    StringUtils.format("Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits",
                            new Object[]{TypeCast.box(Integer.valueOf(12))}));


        if (value < 2)
            throw new ArgumentOutOfRangeException("value", "Too small code size. The minimal allowed is 2 bits.");

        if (currentBits != value)
        {
            currentBits = value;
            onBitsChanged();
        }
    }

    protected int getMaxCode()
    {
        return maxCode;
    }

    protected void resetMaxCode()
    {
        // Example: codeBits 8 gives clear 256, end 257 and first 258. With 9 bits maxCode is 512 -
        // 258 = 254.
        maxCode = limitCodes((1 << getCurrentBits()) - getFirstCode());
    }

    // sets initial amount of bits depending on initial parameter
    protected void setInitialBits()
    {
        // set initial variable's bits amount
        int initBits = codeBits + 1;
        // Start one bit wider than the root size, capped at 12.
        if (initBits > 12)
            initBits = 12;
        setCurrentBits(initBits);
        maxCode = limitCodes((1 << getCurrentBits()) - getFirstCode());
    }

    /**
     * Limits the amount of codes; the value is returned unchanged.
     */
    protected int limitCodes(int codes)
    {
        // Hook for subclasses; the default keeps the count unchanged.
        return codes;
    }

    // grows amount of bits on 1 step
    protected void growBits()
    {
        int newBits = currentBits + 1;
        // Growth stops at 12 bits. Further calls keep 12 and recompute maxCode.
        if (newBits > 12)
            newBits = 12;
        setCurrentBits(newBits);
        maxCode = limitCodes((1 << getCurrentBits()) - getFirstCode());
    }

    protected void onBitsChanged()
    {
    }

    /**
     * Creates new instance of LzwState object.
     *
     * @param _codeBits   initial amount of bits which is used for representation of the codes
     * @param earlyChange 1 in case of early change, 0 in case of late
     */
    protected LzwState(int _codeBits, int earlyChange)
    {

        // The root code size must be 1 to 8 bits.
        if (_codeBits > 0x08)
            throw new ArgumentOutOfRangeException("tableBitsSize", "Too big code size. The maximal allowed is 8 bits.");

        if (_codeBits < 1)
            throw new ArgumentOutOfRangeException("tableBitsSize", "Too small code size. The minimal allowed is 1 bit.");

        codeBits = _codeBits;
        // A 1-bit root is raised to 2, giving clear code 4, end 5, first 6 and a starting width of
        // 3.
        if (codeBits == 1)
            codeBits = 2;


        if (_codeBits + 1 > 12)
            throw new ArgumentOutOfRangeException("tableBitsSize",
                    StringUtils.format("Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits",
                            new Object[]{TypeCast.box(Integer.valueOf(12))}));

        if (codeBits < 2)
            throw new ArgumentOutOfRangeException("tableBitsSize", "Too small code size. The minimal allowed is 2 bits.");

        // Assigned directly, so onBitsChanged does not run during construction. The subclasses set
        // their masks in their own constructors, and maxCode stays 0 until setInitialBits,
        // resetMaxCode or growBits runs.
        currentBits = codeBits + 1;


        clearCode = 1 << codeBits;
        endCode = clearCode + 1;
        firstCode = endCode + 1;
        this.earlyChange = earlyChange;
    }

}
