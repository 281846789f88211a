package com.belvovio.viewer.internal.c.a.i.internal.compression;

import com.belvovio.viewer.internal.c.a.i.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Holds the code size parameters and special codes of an LZW code table.
 */
abstract class LzwCodeTable {
    public static final int MAX_BYTE_VALUE = 255;
    public static final int MAX_CODE_BITS = 12;
    private static final String TABLE_BITS_NAME = "tableBitsSize";
    private int codeSize;
    private final int clearCode;
    private final int endCode;
    private final int firstCode;
    private final int bufferLimit;
    private int currentBits;
    private int threshold;
    private int mask;


    /**
     * Initializes a new instance of the {@link LzwCodeTable} class.
     *
     * @param codeSize    Size of the decoding table in bits.
     * @param bufferLimit The buffer limit.
     */
    protected LzwCodeTable(int codeSize, int bufferLimit){

        // Only 1 to 8 bits are accepted. A size of 1 is raised to 2 below.
        if (codeSize > 8)
            throw new ArgumentOutOfRangeException(TABLE_BITS_NAME, "Too big code size. The maximal allowed is 8 bits.");
        if (codeSize < 1)
            throw new ArgumentOutOfRangeException(TABLE_BITS_NAME, "Too small code size. The minimal allowed is 1 bit.");

        this.codeSize = codeSize;
        if (this.codeSize == 1)
            this.codeSize = 2;

        if (this.codeSize < 2)
            throw new ArgumentOutOfRangeException(TABLE_BITS_NAME, "Too small code size. The minimal allowed is 2 bits.");

        // With codeSize 8: currentBits 9, mask 511, clear code 256, end code 257, first free code
        // 258.
        currentBits = this.codeSize + 1;
        mask = (1 << currentBits) - 1;
        clearCode = 1 << this.codeSize;
        endCode = clearCode + 1;
        firstCode = endCode + 1;
        this.bufferLimit = bufferLimit;
    }

    public int getBufferLimit() {
        return bufferLimit;
    }

    /**
     * Gets the code indicating the end of the data.
     *
     * @return The end code.
     */
    public int getEndCode() {
        return endCode;
    }

    /**
     * Gets the code indicating to to clear the string table.
     *
     * @return The clear code.
     */
    public int getClearCode() {
        return clearCode;
    }

    /**
     * Gets the first available code to use.
     *
     * @return The first code.
     */
    public int getFirstCode() {
        return firstCode;
    }

    /**
     * Gets the size of the code table in bits.
     *
     * @return The code size.
     */
    public int getCodeSize() {
        return codeSize;
    }

    protected int getCurrentBits() {
        return currentBits;
    }

    /**
     * Sets the current code size (number of bits per code).
     *
     * @param value A new code size in bits.
     */
    protected void setCodeBits(int value) {
        // Capped at 12 bits, so codes never exceed 4095.
        if (value > MAX_CODE_BITS) {
            throw new ArgumentOutOfRangeException("value", StringHelper.format("Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits", new Object[]{Integer.valueOf(MAX_CODE_BITS)}));
        }

        if (value < 2)
            throw new ArgumentOutOfRangeException("value", "Too small code size. The minimal allowed is 2 bits.");

        // The mask is rebuilt only when the width actually changes.
        if (currentBits != value) {
            currentBits = value;
            mask = (1 << currentBits) - 1;
        }
    }
    
    protected int getMask() {
        return mask;
    }


    /**
     * Gets the number of table entries at which the code size has to be increased.
     *
     * @return The threshold.
     */
    protected int getThreshold() {
        return threshold;
    }

    /**
     * Updates the number of table entries at which the code size has to be increased,
     * based on the current code size.
     */
    protected void updateThreshold() {
        // Table entries allowed before the width must grow. For 9 bits and first code 258 this is
        // 512 - 258 = 254. It stays 0 until this or one of the size methods runs.
        threshold = adjustLimit((1 << currentBits) - firstCode);
    }

    /**
     * Resets the width to codeSize + 1 after a clear or at start. incrementCodeSize instead grows
     * it by one from the current width. Both stop at 12.
     */
    protected void increaseCodeSize(){
        int newCodeBits = codeSize + 1;
        if (newCodeBits > MAX_CODE_BITS) {
            newCodeBits = MAX_CODE_BITS;
        }

        setCodeBits(newCodeBits);

        threshold = adjustLimit((1 << currentBits) - firstCode);
    }

    /**
     * Adjusts the limit if rounding problem present.
     *
     * @param limit The limit.
     * @return Adjusted limit value.
     */
    protected int adjustLimit(int limit) {
        // An identity hook; subclasses may override it to shift the threshold.
        return limit;
    }

    protected void incrementCodeSize(){
        int newCodeBits = currentBits + 1;
        if (newCodeBits > MAX_CODE_BITS) {
            newCodeBits = MAX_CODE_BITS;
        }

        setCodeBits(newCodeBits);

        threshold = adjustLimit((1 << currentBits) - firstCode);
    }
}
