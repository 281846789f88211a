/*
 * An image resource with id 1009 storing a fraction between 0 and 0.15 as a FixedPoint plus an int
 * mode. saveData writes the integer part, the fraction part and the mode, in that order, through
 * intLowToBytes.
 */
package com.belvovio.viewer.internal.core.render.ps.psd.image.records;

import com.belvovio.viewer.internal.core.render.ps.StreamContainer;
import com.belvovio.viewer.internal.core.render.ps.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.core.render.ps.internal.array.StringExtensions;
import com.belvovio.viewer.internal.core.render.ps.internal.array.DoubleExtensions;
import com.belvovio.viewer.internal.c.a.ps.internal.binary.BigEndianBytes;
import com.belvovio.viewer.internal.core.render.ps.psd.image.ImageResource;

public final class ToleranceRecord extends ImageResource {
    private FixedPoint fraction;
    private int mode;

    public ToleranceRecord() {
        setId((short) 1009);
        // Defaults to the upper bound 0.15 and mode 1.
        setFraction(0.15d);
        setMode(1);
    }

    @Override
    public int getDataSize() {
        // Six bytes cover the three values that saveData writes.
        return 6;
    }

    public final void setFraction(double value) {
        // The inclusive range check runs before conversion, so a rejected value leaves the
        // previous fraction in place.
        if ((value < 0d) || (value > 0.15d)) {
            throw new ArgumentOutOfRangeException("value", StringExtensions.concat(new String[]{"A number between 0,000 and 0,150 is required. Actual value is ", DoubleExtensions.format(value)}));
        }
        this.fraction = new FixedPoint(value);
    }

    public final int getMode() {
        return this.mode;
    }

    public final void setMode(int value) {
        this.mode = value;
    }

    @Override
    protected void saveData(StreamContainer streamContainer) {
        streamContainer.write(BigEndianBytes.intLowToBytes(fraction.getIntegerPart()));
        streamContainer.write(BigEndianBytes.intLowToBytes(fraction.getFractionPart()));
        streamContainer.write(BigEndianBytes.intLowToBytes(getMode()));
    }
}
