/*
 * Groups a short count with an array of PointF2 values and an array of PathPointBase values as a
 * ValueRecordBase record.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.graphics4;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.PointF2;

public final class ComponentTable extends ValueRecordBase {
    /**
     * Count is stored separately from the arrays; nothing here ties it to either array's length,
     * so callers must keep them consistent.
     */
    private short count;
    private PointF2[] matrices;
    private PathPointBase[] segments;

    /**
     * Ctor.
     */
    public ComponentTable() {
    }

    public short getCount() {
        return this.count;
    }

    public void setCount(short Template) {
        this.count = Template;
    }

    public PointF2[] getMatrices() {
        return this.matrices;
    }

    public void setMatrices(PointF2[] Template) {
        this.matrices = Template;
    }

    public PathPointBase[] getSegments() {
        return this.segments;
    }

    public void setSegments(PathPointBase[] Template) {
        this.segments = Template;
    }
}
