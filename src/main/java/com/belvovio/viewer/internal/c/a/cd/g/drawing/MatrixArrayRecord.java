/*
 * Holds an array of PointF2 values next to a separate int count. setMatrices does not update
 * count, unlike TableRecord.setCellIndices, so callers must keep the two in step themselves.
 */
package com.belvovio.viewer.internal.c.a.cd.g.drawing;

import com.belvovio.viewer.internal.external.imaging.core.support.raster.PointF2;

public final class MatrixArrayRecord extends RecordBase {
    private int count;
    private PointF2[] matrices;

    public final int getCount() {
        return count;
    }

    public final void setCount(int value) {
        count = value;
    }

    public final PointF2[] getMatrices() {
        return matrices;
    }

    public final void setMatrices(PointF2[] value) {
        matrices = value;
    }
}
