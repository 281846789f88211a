package com.belvovio.viewer.internal.imaging.internal.photoshop;

import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.OverflowException;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.helpers.TypeHelper;

public class FixedPoint {
    public FixedPoint(int integerPart, int fractionPart) {
        this.integerPart = integerPart;
        this.fractionPart = fractionPart;
    }

    public FixedPoint(long fixed) {
        // The bits above the low 16 give the integer part and the low 16 bits the fraction; for
        // example, 0x00018000 gives 1 and 0x8000, which is 1.5.
        this.integerPart = (int) (fixed >> 16);
        this.fractionPart = (int) (fixed & 0xFFFF);
    }

    public FixedPoint(double value) {
        // Together with the check below, this accepts only values in [0, 65536), so the integer
        // part fits in 16 bits.
        if (value >= 65536) {
            throw new OverflowException();
        }

        if (value < 0) {
            throw new OverflowException();
        }

        this.integerPart = TypeHelper.toInt(value);
        // The fraction is scaled by 65536 and 0.5 is added before conversion; for example, 0.15
        // gives 9830.4 + 0.5 = 9830.9.
        this.fractionPart = TypeHelper.toInt((value - this.integerPart) * 65536 + 0.5);
    }

    private int integerPart;

    public int getIntegerPart() {
        return this.integerPart;
    }

    public void setIntegerPart(int part) {
        this.integerPart = part;
    }

    private int fractionPart;

    public int getFractionPart() {
        return this.fractionPart;
    }

    public void setFractionPart(int part) {
        this.fractionPart = part;
    }

    public double toDouble() {
        // Integer 1 with fraction 32768 gives 1 + 32768 / 65536 = 1.5.
        return this.integerPart + this.fractionPart / 65536d;
    }
}
