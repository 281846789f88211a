package com.belvovio.viewer.internal.core.render.ps.psd.image.records;

import com.belvovio.viewer.internal.core.render.ps.internal.Exceptions.OverflowException;
import com.belvovio.viewer.internal.core.render.ps.internal.types.TypeHelper;

// 16.16 fixed-point number: integer part and fraction in 1/65536 units.
public class FixedPoint {
    private int integerPart;

    private int fractionPart;

    public FixedPoint(long oldValue) {
        setIntegerPart((int) (oldValue >> 16));
        setFractionPart((int) ((oldValue) & 0xFFFF));
    }

    public FixedPoint(double value) {
        // Only values in [0, 65536) are accepted; anything else throws OverflowException.
        if (value >= 65536.0f) {
            throw new OverflowException();
        }

        if (value < 0.0f) {
            throw new OverflowException();
        }

        setIntegerPart(TypeHelper.toInt(value));
        // The fraction is scaled by 65536 and offset by 0.5 before conversion, so 0.15 gives
        // 9830.9.
        setFractionPart(TypeHelper.toInt(((value - getIntegerPart()) * 65536.0f) + 0.5f));
    }

    public final int getIntegerPart() {
        return this.integerPart;
    }

    public final void setIntegerPart(int value) {
        this.integerPart = value;
    }

    public final int getFractionPart() {
        return this.fractionPart;
    }

    public final void setFractionPart(int value) {
        this.fractionPart = value;
    }

    public final double toDouble() {
        return getIntegerPart() + (getFractionPart() / 65536.0);
    }
}
