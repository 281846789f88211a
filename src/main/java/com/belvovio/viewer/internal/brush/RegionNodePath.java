/*
 * Holds path data for a region node along with a separately stored length. Equality needs the
 * exact runtime type and a matching path and length. The serialized size is 4 bytes plus the
 * path's own size.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/// <summary>
/// RegionNodePath record content 
/// </summary>
public class RegionNodePath extends BrushBase {
    private PathData regionNodePath;
    /**
     * Stored as given; the size calculation uses the path's reported size, not this value.
     */
    private int length;

    public final PathData getRegionNodePath() {
        return regionNodePath;
    }

    public final void setRegionNodePath(PathData value) {
        regionNodePath = value;
    }

    public final int getLength() {
        return length;
    }

    public final void setLength(int value) {
        length = value;
    }

    protected final boolean isEqualTo(RegionNodePath other) {
        return ObjectUtils.equalsValue(regionNodePath, other.regionNodePath)
                && length == other.length;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        // Only objects of exactly the same runtime type are compared further.
        if (ObjectUtils.getTypeHandle(obj) != ObjectUtils.getTypeHandle(this)) {
            return false;
        }

        return isEqualTo((RegionNodePath) obj);
    }

    @Override
    public int hashCode() {
        int tmp = (regionNodePath != null) ? regionNodePath.hashCode() : 0;

        return (tmp * 397) ^ length;
    }

    @Override
    public int getSerializedSize() {
        // regionNodePath must be set; e.g. a path reporting 20 bytes gives 24.
        return 4 + regionNodePath.getSerializedSize();
    }

    @Override
    public String toString() {
        return StringUtil.format("RegionNodePathLength: {0}, RegionNodePath: [{1}]", length, regionNodePath);
    }
}
