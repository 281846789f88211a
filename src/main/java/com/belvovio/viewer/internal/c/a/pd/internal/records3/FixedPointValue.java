/*
 * Decodes a raw int at construction into two parts and keeps a float value that every setter
 * recomputes from them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.records3;

/**
 * Fixed-point number with a 4-bit fractional part.
 */
public final class FixedPointValue extends RecordBase {
    private int integerPart;
    private int fractionPart;
    private float value;

    public FixedPointValue(int Template) {
        decodeRaw(Template);
    }

    public int getFirstRow() {
        return this.integerPart;
    }

    public void setIntegerPart(int Template) {
        this.integerPart = Template;
        this.value = (float) (this.integerPart + (this.fractionPart / 16.0));
    }

    public int getSecondRow() {
        return this.fractionPart;
    }

    public void setFractionPart(int Template) {
        // The fraction is not masked here, so 20 adds 1.25 rather than wrapping into the integer
        // part.
        this.fractionPart = Template;
        this.value = (float) (this.integerPart + (this.fractionPart / 16.0));
    }

    public float getThirdRow() {
        return this.value;
    }

    private void decodeRaw(int Template) {
        // Arithmetic shift keeps the sign: raw 37 gives integer 2, fraction 5 and value 2.3125;
        // raw -1 gives integer -1, fraction 15 and value -0.0625.
        this.integerPart = Template >> 4;
        this.fractionPart = Template & 0xF;
        this.value = (float) (this.integerPart + (this.fractionPart / 16.0));
    }
}
