/*
 * Resource block with id 0x03f1 holding a scale from 0 to 0.150 and an integer precision, written
 * as three 16-bit values, hence the content size of 6. setScale checks the range and stores the
 * scale as a FixedPoint, which writeContent then splits into integer and fraction parts. The
 * constructor sets scale 0.15 and precision 1, so getScale always finds a value.
 */
package com.belvovio.viewer.internal.imaging.internal.photoshop;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.buffer.NumberConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.psd.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.DoubleChecks;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.support.StringUtils;
import com.belvovio.viewer.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;

public final class FixedPointResource extends ResourceBlock2 {
    public FixedPointResource() {
        setResourceId((short) 0x03f1);

        setScale(0.15);
        setPrecision(1);
    }

    @Override
    public int getContentSize() {
        return 6;
    }

    @Override
    public int getDataLength() {
        return 5;
    }

    /**
     * Built only in setScale. Since the scale is at most 0.150, its integer part is always 0 and
     * the fraction part carries the value.
     */
    private FixedPoint scale;

    /**
     * Gets a scale
     *
     * @return a scale.
     */
    public double getScale() {
        return this.scale.toDouble();
    }

    /**
     * Sets a scale.
     *
     * @param value Value for the scale.
     */
    public void setScale(double value) {
        // Both bounds are inclusive. A negative value or one above 0.150 throws
        // ArgumentOutOfRangeException before assignment, so the previous scale is kept.
        if (value < 0 || value > 0.150) {
            throw new ArgumentOutOfRangeException("value",
                    StringUtils.concat(new String[]{"A number between 0,000 and 0,150 is required. Actual value is ", DoubleChecks.format(value)}));
        }

        this.scale = new FixedPoint(value);
    }

    private int precision;

    public int getPrecision() {
        return this.precision;
    }

    public void setPrecision(int value) {
        this.precision = value;
    }

    @Override
    protected void writeContent(OffsetStream offsetStream) {
        // Each part is masked to its low 16 bits and then written as a short.
        offsetStream.write(NumberConverter.intToShortBytes((0xffff & this.scale.getIntegerPart())));
        offsetStream.write(NumberConverter.intToShortBytes((0xffff & this.scale.getFractionPart())));

        // setPrecision accepts any int, and the mask keeps only the low 16 bits; for example,
        // 65537 is written as 1.
        offsetStream.write(NumberConverter.intToShortBytes(0xffff & this.getPrecision()));
    }
}
