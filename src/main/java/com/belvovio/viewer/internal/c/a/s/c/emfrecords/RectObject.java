/*
 * Holds a record whose payload is only a rectangle record, with no brush id. The flags byte is
 * exposed as an object id, and flag 14 is readable. equals, hashCode and getPayloadSize depend
 * only on the rectangle, so flags and object id never affect equality.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.brush.RectangleRecord;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class RectObject extends AbstractPayloadRecord {
    private RectangleRecord rectData;

    public RectObject() {
        setType((short) 16399);
    }

    public RectObject(RecordHeader recordHeader) {
        super(recordHeader);
    }

    public final byte getObjectId() {
        // The object id is the flags byte itself, not a separate field.
        return getFlagsByte();
    }

    public final boolean isFlag14() {
        return isFlagSet(14);
    }

    public final RectangleRecord getRectData() {
        return rectData;
    }

    public final void setRectData(RectangleRecord value) {
        rectData = value;
    }

    @Override
    public String toString() {
        return StringUtil.format("{0}, RectData: [{1}]", super.toString(), rectData);
    }

    protected final boolean isEqualTo(RectObject other) {
        return ObjectUtils.areEqual(rectData, other.rectData);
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
        return isEqualTo((RectObject) object);
    }

    @Override
    public int hashCode() {
        // The hash is the rectangle's own hash, or 0 while it is unset.
        return rectData != null ? rectData.hashCode() : 0;
    }

    @Override
    public int getPayloadSize() {
        // rectData must be non-null here; its serialized size is the whole payload.
        return rectData.getSerializedSize();
    }
}
