/*
 * Holds a scale ratio and a level and writes them as three 16-bit values: the ratio's integer
 * part, its 16-bit fraction, then the level. The constructor starts at ratio 0.15 and level 1.
 * setRatio rejects values outside 0 to 0.15 before converting them to FixedPoint.
 */
package com.belvovio.viewer.internal.psd.records;

import com.belvovio.viewer.internal.imaging.formats.psd.BinaryWriter;
import com.belvovio.viewer.internal.exceptions2.ArgumentOutOfRangeException2;
import com.belvovio.viewer.internal.c.a.cd.g.imageresources.ResourceBlock2;
import com.belvovio.viewer.internal.c.a.cd.g.raster2.ByteConverter2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DoubleUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;

/**
 * Scale property.
 */
public final class ScaleProperty extends ResourceBlock2 {
    /**
     * Kept in FixedPoint form, so writeData emits the already-rounded fraction rather than the
     * double; for any accepted value the integer part is 0.
     */
    private FixedPoint ratio;
    private int level;

    /**
     * Initializes a new instance of the {@link ScaleProperty} class.
     */
    public ScaleProperty() {
        setResourceId((short) 1009);
        setRatio(0.15);
        setLevel(1);
    }

    @Override
    public int getDataSize() {
        // Three unsigned 16-bit fields, matching the three writes in writeData.
        return 2 + 2 + 2;
    }

    /**
     * Sets the ratio.
     *
     * @param value
     *            The ratio in the range [0.0, 0.15].
     */
    public final void setRatio(double value) {
        if (value < 0.0 || value > 0.15) {

            throw new ArgumentOutOfRangeException2("value", Strings.concat(new String[]{"A number between 0,000 and 0,150 is required. Actual value is ", DoubleUtils.toString(value)}));

        }

        this.ratio = new FixedPoint(value);
    }

    /**
     * Gets the level.
     *
     * @return The level.
     */
    public final int getLevel() {
        return this.level;
    }

    public final void setLevel(int value) {
        this.level = value;
    }

    @Override
    protected void writeData(BinaryWriter writer) {
        // Masking keeps only the low 16 bits before the unsigned 16-bit conversion.
        writer.write(ByteConverter2.toUInt16Bytes(ratio.getInteger() & 0xFFFF));
        writer.write(ByteConverter2.toUInt16Bytes(ratio.getFraction() & 0xFFFF));
        writer.write(ByteConverter2.toUInt16Bytes(getLevel() & 0xFFFF));
    }
}
