/*
 * Holds an arc as a bounding rectangle plus start and sweep angles, with flag bit 14 choosing
 * between a compact and a full layout. Both size getters return a fixed value for each layout, and
 * both setters accept only the value matching the current flag. Equality and hashing cover the
 * rectangle and both angles, not the header.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.brush.RectangleRecord;
import com.belvovio.viewer.internal.rendering.core.graphics.exceptions.InvalidValueException;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class ArcRecord2 extends AbstractPayloadRecord {
    /**
     * Gets the size of the data portion, in bytes.
     */
    @Override
    public int getDataSize() {
        // getSize below returns 12 more than this for either layout: 28 against 16, and 36 against
        // 24.
        return (this.isCompact()) ? 16 : 24;
    }

    @Override
    public void setDataSize(int value) {
        // Accepts only the size that matches isCompact, for example 24 when bit 14 is clear; any
        // other value throws InvalidValueException before anything is stored.
        if (!this.isCompact() && value == 24)
            super.setSize(value);
        else if (this.isCompact() && value == 16)
            super.setSize(value);
        else
            throw new InvalidValueException("Invalid value");
    }

    /**
     * Gets a value indicating whether this record is compact.
     */
    public final boolean isCompact() {
        return this.isFlagSet(14);
    }

    /**
     * Gets the data flags.
     */
    public final byte getDataFlags() {
        return this.getFlagsByte();
    }

    /**
     * Gets the size of the record header (and the data portion), in bytes.
     */
    @Override
    public int getSize() {
        return (this.isCompact()) ? 28 : 36;
    }

    @Override
    public void setSize(int value) {
        // Same rule as setDataSize: 36 for the full layout, 28 for the compact one, and any other
        // value throws.
        if (!this.isCompact() && value == 36)
            super.setSize(value);
        else if (this.isCompact() && value == 28)
            super.setSize(value);
        else
            throw new InvalidValueException("Invalid value");
    }

    private float startAngle;
    public final float getStartAngle() {
        return startAngle;
    }

    public final void setStartAngle(float value) {
        startAngle = value;
    }

    private float sweepAngle;
    public final float getSweepAngle() {
        return sweepAngle;
    }

    public final void setSweepAngle(float value) {
        sweepAngle = value;
    }

    private RectangleRecord rectangleData;
    public final RectangleRecord getRectangleData() {
        return rectangleData;
    }

    public final void setRectangleData(RectangleRecord value) {
        rectangleData = value;
    }

    @Override
    public int getPayloadSize() {
        // rectangleData must be set, because it is dereferenced here; a fixed 8 bytes is added to
        // its serialized size, so a 16-byte rectangle gives 24.
        int size = rectangleData.getSerializedSize();
        size += 8;
        return size;
    }

    public ArcRecord2() {
        // Only the default constructor sets the type code here; the other constructor leaves the
        // header to the base constructor.
        setType((short) 16402);
    }

    public ArcRecord2(RecordHeader baseHeader) {
        super(baseHeader);
    }

    @Override
    public String toString() {
        return StringUtil.format("{0}, RectangleData: {1}, StartAngle: {2}, SweepAngle: {3}", super.toString(), rectangleData, startAngle, sweepAngle);
    }

    protected final boolean equalsFields(ArcRecord2 other) {
        // Header flags, including the compact bit, play no part, so a compact arc and a full arc
        // with the same fields compare equal.
        boolean result = ObjectUtils.equalsValue(rectangleData, other.rectangleData) && FloatUtil.areEqual(startAngle, other.startAngle) && FloatUtil.areEqual(sweepAngle, other.sweepAngle);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;
        if (ObjectUtils.referenceEquals(this, obj))
            return true;
        if ((ObjectUtils.getTypeHandle(obj)) != (ObjectUtils.getTypeHandle(this)))
            return false;
        return equalsFields((ArcRecord2) obj);
    }

    @Override
    public int hashCode() {
        // A null rectangle contributes 0, and each angle is folded in as result times 397 XOR its
        // FloatUtil hash, using exactly the fields that equalsFields compares.
        int result = (rectangleData != null) ? rectangleData.hashCode() : 0;
        result = (result * 397) ^ (FloatUtil.getHashCode(startAngle));
        result = (result * 397) ^ (FloatUtil.getHashCode(sweepAngle));
        return result;
    }
}
