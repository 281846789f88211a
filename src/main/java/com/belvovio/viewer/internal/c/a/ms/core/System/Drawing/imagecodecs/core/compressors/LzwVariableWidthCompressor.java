package com.belvovio.viewer.internal.c.a.ms.core.System.Drawing.imagecodecs.core.compressors;

import com.belvovio.viewer.internal.c.a.ms.System.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.ms.System.StringExtensions;
import com.belvovio.viewer.internal.c.a.ms.lang.Operators;

/**
 * Variable LZW code size compressor.
 */
/* package */abstract class LzwVariableWidthCompressor {

    /**
     * The size in bytes of the maximal data block.
     */
    public static final int MaxBytesPerBlock = 255;
    /**
     * The maximal code size.
     */
    public static final int MaxAllowedCodeSize = 12;
    /**
     * The size of the table.
     */
    private int tableBitsSize;
    /**
     * The clear code.
     */
    private final int clearCode;
    /**
     * The end of information code.
     */
    private final int eoiCode;
    /**
     * Indexes shift. This value is added to each byte value in tree.
     */
    private final int indexShift;

    private final int encoderType;
    /**
     * Current code size in bits for encoding.
     */
    private int codeSize;
    /**
     * Maximal code value for current size.
     */
    private int maxValues;

    /**
     * Initializes an instance of the <see cref="LzwVariableWidthCompressor"/> class.
     *
     * @param tableBitsSize Table size in bits.
     * @param encoderType   The encoder type.
     * @throws ArgumentOutOfRangeException Too big code size. The maximal allowed is 8 bits.
     * @throws ArgumentOutOfRangeException Too small code size. The minimal allowed is 1 bits.
     * @throws ArgumentOutOfRangeException Too big code size. The maximal allowed is 12 bits. LZW does not allow compression sizes to be greater than 12 bits
     * @throws ArgumentOutOfRangeException The minimal allowed is 2 bits.
     */
    protected LzwVariableWidthCompressor(int tableBitsSize, int encoderType) {

        // tableBitsSize must be 1 to 8.
        if (tableBitsSize > 8) {
            throw new ArgumentOutOfRangeException("tableBitsSize", "Too big code size. The maximal allowed is 8 bits.");
        }

        if (tableBitsSize < 1) {
            throw new ArgumentOutOfRangeException("tableBitsSize", "Too small code size. The minimal allowed is 1 bit.");
        }
        this.tableBitsSize = tableBitsSize;

        if (this.tableBitsSize == 1) {
            // A table size of 1 is raised to 2, so codes start at 3 bits and clear/EOI are 4/5.
            this.tableBitsSize = 2;
        }

        if (tableBitsSize + 1 > MaxAllowedCodeSize) {
            throw new ArgumentOutOfRangeException("tableBitsSize", StringExtensions.format("Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits", Operators.boxing(Integer.valueOf(MaxAllowedCodeSize))));
        }

        if (this.tableBitsSize < 2) {
            throw new ArgumentOutOfRangeException("tableBitsSize", "Too small code size. The minimal allowed is 2 bits.");
        }

        // For example, tableBitsSize 8 gives codeSize 9, clear 256, EOI 257 and indexShift 258.
        this.codeSize = this.tableBitsSize + 1;

        this.clearCode = 1 << this.tableBitsSize;
        this.eoiCode = this.clearCode + 1;
        // next code to add
        this.indexShift = this.eoiCode + 1;
        // One of the LzwEncoderType values.
        this.encoderType = encoderType;
    }

    /**
     * The encoder type.
     *
     * @return The encoder type.
     */
    public int getEncoderType() {
        return this.encoderType;
    }

    /**
     * The EOI code.
     *
     * @return The EOI code.
     */
    public int getEoiCode() {
        return eoiCode;
    }

    /**
     * The clear table code.
     *
     * @return The clear table code.
     */
    public int getClearCode() {
        return clearCode;
    }

    /**
     * The indexes shift. This value is added to each byte value in tree.
     *
     * @return The indexes shift.
     */
    public int getIndexShift() {
        return indexShift;
    }

    /**
     * The size of the table.
     *
     * @return The size of the table.
     */
    public int getTableSize() {
        return tableBitsSize;
    }

    /**
     * Gets or sets the size of the code.
     *
     * @return The size of the code.
     */
    protected int getCodeSize() {
        return codeSize;
    }

    /**
     * Accepts 2 to 12 bits. onCodeSizeChanged runs only when the size actually changes.
     */
    protected void setCodeSize(int value) {

        if (value > MaxAllowedCodeSize) {
            throw new ArgumentOutOfRangeException("value", StringExtensions.format("Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits", Operators.boxing(Integer.valueOf(MaxAllowedCodeSize))));
        }

        if (value < 2) {
            throw new ArgumentOutOfRangeException("value", "Too small code size. The minimal allowed is 2 bits.");
        }

        if (this.codeSize != value) {
            this.codeSize = value;
            this.onCodeSizeChanged();
        }
    }

    /**
     * Gets the maximal value for current code size.
     *
     * @return The maximal value for current code size.
     */
    protected int getMaxValues() {
        return maxValues;
    }

    /**
     * Corrects the maximum values count.
     *
     * @param maxValues The maximum values count.
     * @return the corrected maximum values count.
     */
    protected int correctMaxValues(int maxValues) {
        // Hook for subclasses to adjust the entry count. This base version returns it unchanged.
        return maxValues;
    }

    /**
     * Initializes the table.
     */
    protected void initializeTable() {
        // Number of new entries that fit at the current code size. For example, 9 bits with
        // indexShift 258 give 512 - 258 = 254.
        this.maxValues = this.correctMaxValues((1 << this.getCodeSize()) - this.getIndexShift());
    }

    /**
     * Reinitializes the table.
     */
    protected void reinitializeTable() {

        // Back to the initial code size, never above 12 bits.
        int newSize = this.tableBitsSize + 1;
        if (newSize > MaxAllowedCodeSize) {
            newSize = MaxAllowedCodeSize;
        }

        this.setCodeSize(newSize);

        this.maxValues = this.correctMaxValues((1 << this.getCodeSize()) - this.getIndexShift());
    }

    /**
     * Resizes the table.
     */
    protected void resizeTable() {
        // Grows by one bit up to 12. At 12 the size stays, and the count is recomputed, for
        // example 4096 - 258 = 3838.
        int newSize = this.codeSize + 1;
        if (newSize > MaxAllowedCodeSize) {
            newSize = MaxAllowedCodeSize;
        }

        this.setCodeSize(newSize);

        this.maxValues = this.correctMaxValues((1 << this.getCodeSize()) - this.getIndexShift());
    }

    /**
     * Called when code size changed.
     */
    protected void onCodeSizeChanged() {
    }
}
