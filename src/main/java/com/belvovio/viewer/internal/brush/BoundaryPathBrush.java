/*
 * Describes a gradient boundary given as a path: a PathData object plus an integer size, compared
 * by value, hashed, formatted and measured for serialization. When TypedBrush builds a
 * path-gradient brush and finds its boundary is of this type, it turns getPathData() into a
 * GraphicsPath instead of reading a point list.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * Represents boundary path definition
 */
public final class BoundaryPathBrush extends BoundaryData {

    // path data
    private PathData pathData;
    // path size
    private int size;

    /**
     * get path data
     */
    public final PathData getPathData() {
        return this.pathData;
    }

    /**
     * set path data
     */
    public final void setPathData(PathData value) {
        this.pathData = value;
    }

    /**
     * get path size
     */
    public final int getPathSize() {
        return this.size;
    }

    /**
     * set path size
     */
    public final void setPathSize(int value) {
        this.size = value;
    }

    private boolean samePath(BoundaryPathBrush obj) {
        // Both the path data, compared through ObjectUtils.equalsValue, and the size must match.
        return ObjectUtils.equalsValue(this.pathData, obj.pathData) &&
                this.size == obj.size;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;

        if (ObjectUtils.referenceEquals(this, obj))
            return true;

        return TypeUtil.isInstance(obj, BoundaryPathBrush.class) &&
                samePath((BoundaryPathBrush) obj);
    }

    @Override
    public int hashCode() {
        // A null path contributes 0; for example, a null path with size 5 hashes to 0 * 397 ^ 5 =
        // 5.
        return (((this.pathData != null ? this.pathData.hashCode() : 0) * 397) ^ this.size);
    }

    @Override
    public int getSerializedSize() {
        // Four bytes for the size plus whatever the path reports; path data must be set before
        // calling, as it is dereferenced directly.
        return 4 + // PathSize
                this.getPathData().getSerializedSize(); // PathData
    }

    /**
     * get string representation
     */
    @Override
    public String toString() {
        return StringUtil.format("BoundaryPathData: {0}, BoundaryPathSize: {1}", this.pathData, this.size);
    }
}
