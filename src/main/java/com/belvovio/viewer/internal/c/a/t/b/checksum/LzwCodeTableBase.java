/*
 * Tracks the LZW code numbering and code width used by the encoder and decoder in this package.
 * The clear, end and first dynamic codes come from the root bit size, while the current width, its
 * mask and the code-count limit change as the table fills. Subclasses call resetTable after a
 * clear code and growCodeBits once their code count passes getCodeLimit. Both recompute the limit
 * through adjustCodeLimit, which subclasses may override to move the threshold, and both cap the
 * width at 12 bits.
 */
package com.belvovio.viewer.internal.c.a.t.b.checksum;

import com.belvovio.viewer.internal.c.a.t.a.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.t.b.arrays.StringFormat;

abstract class LzwCodeTableBase {
    private final int alphabetBits;

    public final int getAlphabetBits() {
        return this.alphabetBits;
    }

    private final int endCode;

    public final int getEndCode() {
        return this.endCode;
    }

    private final int clearCode;

    public final int getClearCode() {
        return this.clearCode;
    }

    private final int firstCode;

    public final int getFirstCode() {
        return this.firstCode;
    }

    private int codeSize;

    public final int getCodeSize() {
        return this.codeSize;
    }

    private int codeBits;

    protected final int getCodeBits() {
        return this.codeBits;
    }

    /**
     * Only widths 2 to 12 are accepted. The mask is recomputed only when the width actually
     * changes, so a 9-bit width gives mask 511.
     */
    protected final void setCodeBits(int value) {
        if (value > 12) {
            throw new ArgumentOutOfRangeException2("value", StringFormat.format(
                    "Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits",
                    new Object[]{12}));
        } else if (value < 2) {
            throw new ArgumentOutOfRangeException2("value",
                    "Too small code size. The minimal allowed is 2 bits.");
        } else if (this.codeBits != value) {
            this.codeBits = value;
            this.codeMask = (1 << this.codeBits) - 1;
        }
    }

    private int codeMask;

    protected final int getCodeMask() {
        return this.codeMask;
    }

    protected final int getCodeLimit() {
        return this.codeLimit;
    }

    private int codeLimit;

    /**
     * The limit is how many dynamic codes fit above firstCode at the current width: with 8-bit
     * roots and 9-bit codes it is 512 - 258 = 254 before adjustCodeLimit.
     */
    protected final void resetCodeLimit() {
        this.codeLimit = this.adjustCodeLimit((1 << this.getCodeBits()) - this.getFirstCode());
    }

    /**
     * For tableBitsSize 8 the constructor yields clearCode 256, endCode 257, firstCode 258, a
     * 9-bit starting width and mask 511; values outside the checked ranges throw
     * ArgumentOutOfRangeException2.
     */
    protected LzwCodeTableBase(int tableBitsSize, int alphaLength) {
        if (tableBitsSize > 8) {
            throw new ArgumentOutOfRangeException2("tableBitsSize",
                    "Too big code size. The maximal allowed is 8 bits.");
        } else if (tableBitsSize < 1) {
            throw new ArgumentOutOfRangeException2("tableBitsSize",
                    "Too small code size. The minimal allowed is 1 bit.");
        } else {
            this.codeSize = tableBitsSize;
            if (this.codeSize == 1)
                this.codeSize = 2;

            if (tableBitsSize + 1 > 12) {
                throw new ArgumentOutOfRangeException2("tableBitsSize", StringFormat.format(
                        "Too big code size. The maximal allowed is {0} bits. LZW does not allow compression sizes to be greater than {0} bits",
                        new Object[]{12}));
            } else if (tableBitsSize < 2) {
                throw new ArgumentOutOfRangeException2("tableBitsSize",
                        "Too small code size. The minimal allowed is 2 bits.");
            } else {
                this.codeBits = tableBitsSize + 1;
                this.codeMask = (1 << this.codeBits) - 1;
                this.clearCode = 1 << tableBitsSize;
                this.endCode = this.clearCode + 1;
                this.firstCode = this.endCode + 1;
                this.alphabetBits = alphaLength;
            }
        }
    }

    /**
     * Returns the width to its starting value codeSize + 1 and recomputes the limit for that
     * width.
     */
    protected final void resetTable() {
        int bits = this.codeSize + 1;
        if (bits > 12)
            bits = 12;

        this.setCodeBits(bits);
        this.codeLimit = this.adjustCodeLimit((1 << this.getCodeBits()) - this.getFirstCode());
    }

    /**
     * Hook for subclasses; the base returns the limit unchanged.
     */
    protected int adjustCodeLimit(int incomingCodeLimit) {
        return incomingCodeLimit;
    }

    /**
     * Once the width is 12 it stays 12, so the limit settles at 4096 - firstCode as adjusted by
     * the subclass.
     */
    protected final void growCodeBits() {
        int bits = this.codeBits + 1;
        if (bits > 12)
            bits = 12;

        this.setCodeBits(bits);
        this.codeLimit = this.adjustCodeLimit((1 << this.getCodeBits()) - this.getFirstCode());
    }
}
