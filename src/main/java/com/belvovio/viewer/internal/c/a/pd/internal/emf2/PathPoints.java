/*
 * Holds a Rectangle2 matrix and a one-dimensional Point2 array on a PdfAnnotationBase.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.emf2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

public final class PathPoints extends PdfAnnotationBase {

    private final Rectangle2 matrix = new Rectangle2();
    private Point2[] points;

    public PathPoints(MetafileRecordBase apiObject) {
        super(apiObject);
    }

    /**
     * Supplies the fixed number 85 to the superclass.
     */
    public PathPoints() {
        super(85);
    }

    public Rectangle2 getMatrix() {
        return this.matrix;
    }

    /**
     * Fills the final matrix through CloneTo, so the held instance never changes identity.
     */
    public void setMatrix(Rectangle2 value) {
        value.CloneTo(this.matrix);
    }

    public Point2[] getPoints() {
        return this.points;
    }

    /**
     * Stores the reference only; null and empty arrays are both accepted.
     */
    public void setPoints(Point2[] value) {
        this.points = value;
    }
}
