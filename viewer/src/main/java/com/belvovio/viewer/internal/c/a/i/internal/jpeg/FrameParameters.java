/*
 * Abstract base holding frame and scan fields such as precision, height, selection start and end,
 * component count and the successive high and low values. Subclasses supply the abstract coding
 * hooks, and all of them share the ceilLog2 helper.
 */
package com.belvovio.viewer.internal.c.a.i.internal.jpeg;

public abstract class FrameParameters {
    public static final int BLOCK_SIZE = 64;
    private int precision;
    private int height;
    private int selectionStart;
    private int selectionEnd;
    private int componentCount;
    private int successiveHigh;
    private int successiveLow;

    public int getPrecision() {
        return this.precision;
    }

    public void setPrecision(int value) {
        this.precision = value;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int value) {
        this.height = value;
    }

    public int getSelectionStart() {
        return this.selectionStart;
    }

    public void setSelectionStart(int value) {
        this.selectionStart = value;
    }

    public int getSelectionEnd() {
        return this.selectionEnd;
    }

    public void setSelectionEnd(int value) {
        this.selectionEnd = value;
    }

    public int getComponentCount() {
        return this.componentCount;
    }

    public void setComponentCount(int value) {
        this.componentCount = value;
    }

    public int getSuccessiveHigh() {
        return this.successiveHigh;
    }

    public void setSuccessiveHigh(int value) {
        this.successiveHigh = value;
    }

    public int getSuccessiveLow() {
        return this.successiveLow;
    }

    public void setSuccessiveLow(int value) {
        this.successiveLow = value;
    }

    public abstract int decodeSymbol(int value);

    public abstract boolean hasRange(int first, int second);

    public abstract int getCodeLength(int value);

    public abstract int decodeBits(int first, int second);

    public abstract int getBitLength(int value);

    // smallest k with (1 << k) >= value
    protected static int ceilLog2(int value) {
        // Examples: 1 gives 0, 4 gives 2 and 5 gives 3, since 1 << 2 = 4 is below 5 but 1 << 3 = 8
        // is not. 0 and negative values give 0 because the loop never runs.
        int k;
        for (k = 0; value > 1 << k; ++k) {
            ;
        }

        return k;
    }
}
