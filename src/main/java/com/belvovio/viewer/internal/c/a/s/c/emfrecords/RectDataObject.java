/*
 * Holds a record that pairs a brush id from BrushIdObject with a rectangle record. It gets type
 * 16398 when built without a header. Equality and hashing use the brush id and rectangle only, and
 * getPayloadSize adds the rectangle's serialized size to 4 fixed bytes.
 */
package com.belvovio.viewer.internal.c.a.s.c.emfrecords;

import com.belvovio.viewer.internal.brush.RectangleRecord;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

public class RectDataObject extends BrushIdObject {
    private RectangleRecord rectData;

    public RectDataObject() {
        setType((short) 16398);
    }

    public RectDataObject(RecordHeader recordHeader) {
        super(recordHeader);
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
    public int getPayloadSize() {
        // rectData must be set before this is called; with a 16-byte rectangle the payload is 4 +
        // 16 = 20.
        return 4 + rectData.getSerializedSize();
    }

    @Override
    public String toString() {
        return StringUtil.format("{0}, RectData: {1}", super.toString(), rectData);
    }

    protected final boolean isEqualTo(RectDataObject other) {
        // Flags, including bit 14, play no part in equality; only brush id and rectangle are
        // compared.
        return getBrushId() == other.getBrushId() && ObjectUtils.areEqual(rectData, other.rectData);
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
        return isEqualTo((RectDataObject) object);
    }


    @Override
    public int hashCode() {
        // An unset rectangle contributes 0, so hashing works before rectData is assigned.
        return getBrushId() * 397 ^ (rectData != null ? rectData.hashCode() : 0);
    }
}
