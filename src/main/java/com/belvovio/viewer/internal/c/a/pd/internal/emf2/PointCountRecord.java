/*
 * Holds one point and a count. The point is a final instance that setPoint fills through CloneTo,
 * so getPoint returns the same object every time. The count is a plain int.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.emf2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;

public final class PointCountRecord extends PdfAnnotationBase {
    private final Point2 point = new Point2();
    private int count;

    public PointCountRecord(MetaRecord metaRecord) {
        super(metaRecord);
    }

    /**
     * Passes the fixed value 15 to the base constructor.
     */
    public PointCountRecord() {
        super(15);
    }

    public Point2 getPoint() {
        return point;
    }

    public void setPoint(Point2 value) {
        value.CloneTo(point);
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
