package com.belvovio.viewer.internal.records;

import com.belvovio.viewer.internal.drawing3.OffsetStream;
import com.belvovio.viewer.internal.core.imaging.drawing.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.viewer.internal.c.a.i.internal.resampling.ByteConverter2;
import com.belvovio.viewer.internal.c.a.i.internal.graphics2.ImageResourceBlock;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.DoubleUtil;
import com.belvovio.viewer.internal.c.a.i.internal.resources2.StringHelper;

/**
 * Represents a ratio resource record.
 */
public final class RatioRecord extends ImageResourceBlock {
    private Fraction ratio;
    private int mode;

    /**
     * Initializes a new instance of the RatioRecord class.
     */
    public RatioRecord() {
        setId((short) 1009);
        // The default goes through setRatio, so it passes the same range check as any caller
        // value.
        setRatio(0.15d);
        this.mode = 1;
    }

    /**
     * Gets the length of data.
     *
     * @return The length of data.
     */
    @Override
    public int getDataLength() {
        return 6;
    }

    /// <summary>
    /// Gets the size of the trailer.
    /// </summary>
    /// <value>
    /// The size of the trailer.
    /// </value>
    @Override
    public int getTrailerSize() {
        return 5;
    }

    /**
     * Gets the ratio.
     *
     * @return The ratio.
     */
    public double getRatio() {
        return this.ratio.toDouble();
    }

    /**
     * Sets the ratio.
     *
     * @param value The value.
     */
    public void setRatio(double value) {
        // Accepts 0.0 to 0.15 inclusive and throws for anything outside that range.
        if (value < 0.0 || value > 0.15) {
            throw new ArgumentOutOfRangeException("value", StringHelper.concat(new String[]{"A number between 0,000 and 0,150 is required. Actual value is ", DoubleUtil.formatDouble(value)}));
        }

        // The ratio is stored as 16-bit fixed point, so getRatio can return a nearby value rather
        // than the exact input.
        this.ratio = new Fraction(value);
    }

    /**
     * Gets the mode.
     *
     * @return The mode.
     */
    public int getMode() {
        return this.mode;
    }

    /**
     * Sets the mode.
     *
     * @param mode The mode.
     */
    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Writes the data.
     *
     * @param writer The writer.
     */
    @Override
    protected void writeData(OffsetStream writer) {
        // Numerator, denominator and mode are each masked to 16 bits, giving the 6 bytes that
        // getDataLength reports.
        writer.write(ByteConverter2.intToShortBytes(this.ratio.getNumerator() & 0xFFFF));
        writer.write(ByteConverter2.intToShortBytes(this.ratio.getDenominator() & 0xFFFF));
        writer.write(ByteConverter2.intToShortBytes(this.mode & 0xFFFF));
    }
}
