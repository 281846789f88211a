/*
 * Holds the series index, point index, location and offset of one data label, all set in the
 * constructor.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.drawing8.FloatPoint;

class PointLabelData {
    private int seriesIndex;
    private int pointIndex;
    private FloatPoint location = new FloatPoint();
    private float offset;

    public PointLabelData(int seriesIndex, int pointIndex, FloatPoint point, float offset) {
        this.seriesIndex = seriesIndex;
        this.pointIndex = pointIndex;
        point.copyTo(this.location);
        this.offset = offset;
    }

    public final int getSeriesIndex() {
        return seriesIndex;
    }

    public final int getPointIndex() {
        return pointIndex;
    }

    /**
     * Returns the stored instance itself, so changes made by a caller alter this record.
     */
    public final FloatPoint getLocation() {
        return location;
    }

    public final float getOffset() {
        return offset;
    }
}
