/*
 * Holds an image-drawing record: an image attributes id, a source unit, a source rectangle, a
 * point count and an array of point records. Flag bits 11, 13 and 14 and the flags byte are
 * exposed as named properties. The no-arg constructor sets type 16411 for new records.
 * getPayloadSize sums fixed bytes, the source rectangle and every point record. equals and
 * hashCode use only the five fields, while toString also prints the flag-based properties.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.brush.DataRecordBase;
import com.belvovio.viewer.internal.brush.FloatRectangle;
import com.belvovio.viewer.internal.gdiplus.enums2.UnitType2;
import com.belvovio.viewer.internal.encoding6.MutableString;
import com.belvovio.viewer.internal.components.libs.drawing.formats.util.ArrayHelper;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.arrays2.SystemArray;

public class ImageObject extends AbstractPayloadRecord {
    private long imageAttributesId;
    private int srcUnit;
    private FloatRectangle srcRect;
    private long count;
    private DataRecordBase[] pointData;

    public ImageObject() {
        setType((short) 16411);
    }

    public ImageObject(RecordHeader recordHeader) {
        super(recordHeader);
    }

    public final boolean isCompressed() {
        return isFlagSet(14);
    }

    public final void setCompressed(boolean value) {
        setFlag(14, value);
    }

    /**
     * The object id has no storage of its own: it reads and writes the flags byte, so it shares
     * that storage with any flag bits kept there.
     */
    public final byte getObjectId() {
        return getFlagsByte();
    }

    public final void setObjectId(byte value) {
        setFlagsByte(value);
    }

    public final boolean isApplyingAnEffect() {
        return isFlagSet(13);
    }

    public final void setApplyingAnEffect(boolean value) {
        setFlag(13, value);
    }

    public final boolean isRelative() {
        return isFlagSet(11);
    }

    public final void setRelative(boolean value) {
        setFlag(11, value);
    }

    public final long getImageAttributesId() {
        return imageAttributesId;
    }

    public final void setImageAttributesId(long value) {
        imageAttributesId = value;
    }

    public final int getSrcUnit() {
        return srcUnit;
    }

    public final void setSrcUnit(int value) {
        srcUnit = value;
    }

    public final FloatRectangle getSrcRect() {
        return srcRect;
    }

    public final void setSrcRect(FloatRectangle value) {
        srcRect = value;
    }

    public final long getCount() {
        return count;
    }

    public final void setCount(long value) {
        count = value;
    }

    public final DataRecordBase[] getPointData() {
        return pointData;
    }

    public final void setPointData(DataRecordBase[] value) {
        pointData = value;
    }

    @Override
    public String toString() {
        // Builds the bracketed point list by hand, leaving a trailing ", " after each element, so
        // two points print as "[a, b, ]" and an empty array as "[]".
        MutableString pointDataString = new MutableString();
        pointDataString.appendString("[");
        for (DataRecordBase pdr : getPointData()) {
            pointDataString.appendObject(pdr);
            pointDataString.appendString(", ");
        }
        pointDataString.appendString("]");
        // SrcUnit is printed as its UnitType2 name through EnumConverter rather than as the raw
        // int.
        return StringUtil.format(
                "{0}, Compressed: {1}, ObjectId: {2}, ApplyingAnEffect: {3}, Relative: {4}, ImageAttributesId: {5}, " +
                        "SrcUnit: {6}, SrcRect: {7}, Count: {8}, PointData: {9}",
                // 0
                super.toString(),
                // 1
                isCompressed(),
                // 2
                getObjectId(),
                // 3
                isApplyingAnEffect(),
                // 4
                isRelative(),
                // 5
                getImageAttributesId(),
                // 6
                EnumConverter.getName(UnitType2.class, getSrcUnit()),
                // 7
                getSrcRect(),
                // 8
                getCount(),
                // 9
                pointDataString
        );
    }

    protected final boolean isEqualTo(ImageObject other) {
        // Compares only the five payload fields, so compression, effect, relative flags and object
        // id do not affect equality; point arrays go through ArrayHelper.areEqual.
        return getImageAttributesId() == other.getImageAttributesId() && getSrcUnit() == other.getSrcUnit()
                && ObjectUtils.areEqual(getSrcRect(), other.getSrcRect())
                && getCount() == other.getCount()
                && ArrayHelper.areEqual(getPointData(), other.getPointData());
    }

    @Override
    public boolean equals(Object object) {
        if (ObjectUtils.referenceEquals(null, object)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, object)) {
            return true;
        }
        if (ObjectUtils.getType(object) != ObjectUtils.getType(this)) {
            return false;
        }
        return isEqualTo((ImageObject) object);
    }

    @Override
    public int hashCode() {
        // The long id, and later the long count, are narrowed to int, so only their low 32 bits
        // reach the hash.
        int hashCode = (int) getImageAttributesId();
        hashCode = (hashCode * 397) ^ getSrcUnit();
        hashCode = (hashCode * 397) ^ (getSrcRect() != null ? getSrcRect().hashCode() : 0);
        hashCode = (hashCode * 397) ^ (int) getCount();
        // The point array is hashed through a SystemArray wrapper; a null array contributes 0.
        hashCode = (hashCode * 397) ^ (getPointData() != null ? SystemArray.wrap(getPointData()).hashCode() : 0);

        return hashCode;
    }

    @Override
    public int getPayloadSize() {
        // 12 fixed bytes plus the source rectangle's size; srcRect must be set. Example: a 16-byte
        // rectangle and three 8-byte points give 8 + 16 + 4 + 24 = 52.
        int payloadSize = (8 + getSrcRect().getSerializedSize()) + 4;
        // A null point array adds nothing, leaving only the fixed bytes and the rectangle.
        if (getPointData() != null) {
            for (DataRecordBase pdr : getPointData()) {
                payloadSize += pdr.getSerializedSize();
            }
        }
        return payloadSize;
    }
}
