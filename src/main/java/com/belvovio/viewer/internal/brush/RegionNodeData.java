/*
 * Wraps one region node: a type code and an optional child record. Equality demands the exact
 * runtime type and compares both the child and the type. The serialized size is 4 bytes plus the
 * child's size when a child is present.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.gdiplus.enums2.RegionNodeDataType;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/// <summary>
/// RegionNodeData record content 
/// </summary>
public class RegionNodeData extends BrushBase {
    /**
     * May be null, in which case only the 4 fixed bytes are counted.
     */
    private BrushBase regionNodeData;
    private long type;

    public final BrushBase getRegionNodeData() {
        return regionNodeData;
    }

    public final void setRegionNodeData(BrushBase value) {
        regionNodeData = value;
    }

    public final long getType() {
        return type;
    }

    public final void setType(long value) {
        type = value;
    }

    protected final boolean isEqualTo(RegionNodeData other) {
        return ObjectUtils.equalsValue(regionNodeData, other.regionNodeData)
                && type == other.type;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        // Type handles must match, so an instance of a subclass never equals a base instance.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }

        return isEqualTo((RegionNodeData) obj);
    }

    @Override
    public int hashCode() {
        int tmp = (regionNodeData != null) ? regionNodeData.hashCode() : 0;

        // The long type is cut to its low 32 bits.
        return (tmp * 397) ^ (int) type;
    }

    @Override
    public int getSerializedSize() {
        // E.g. a child reporting 12 bytes gives 16, and no child gives 4.
        int result = 4;
        if (regionNodeData != null) {
            result += regionNodeData.getSerializedSize();
        }
        return result;
    }

    @Override
    public String toString() {
        // The placeholders are numbered out of order, so the type prints first even though it is
        // passed second.
        return StringUtil.format("[Type: {1}, RegionNodeData: {0}]", regionNodeData, EnumConverter.formatEnum(RegionNodeDataType.class, type));
    }
}
