/*
 * Holds a Rectangle2 matrix and a Point2 array on a PdfAnnotationBase, created either from a
 * record or with a fixed number.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.emf2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

public final class PointList extends PdfAnnotationBase {

    private final Rectangle2 matrix = new Rectangle2();
    private Point2[] points;

    public PointList(MetafileRecordBase apiObject) {
        super(apiObject);
    }

    /**
     * Passes the fixed number 2 to the superclass.
     */
    public PointList() {
        super(2);
    }

    public Rectangle2 getMatrix() {
        return this.matrix;
    }

    /**
     * A null value throws NullPointerException since CloneTo is called on it.
     */
    public void setMatrix(Rectangle2 value) {
        value.CloneTo(this.matrix);
    }

    public Point2[] getPoints() {
        return this.points;
    }

    /**
     * Stores the array as given, so the caller and this record share it.
     */
    public void setPoints(Point2[] value) {
        this.points = value;
    }
}
