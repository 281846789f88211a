/*
 * Holds a Rectangle2 matrix and a two-dimensional Point2 array on a PdfAnnotationBase.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.emf2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

public final class PointGrid extends PdfAnnotationBase {

    private final Rectangle2 matrix = new Rectangle2();
    private Point2[][] points;

    public PointGrid(MetafileRecordBase apiObject) {
        super(apiObject);
    }

    /**
     * Gives the superclass the fixed number 7.
     */
    public PointGrid() {
        super(7);
    }

    public Rectangle2 getMatrix() {
        return this.matrix;
    }

    /**
     * Copies into the held matrix via CloneTo instead of reassigning the final field.
     */
    public void setMatrix(Rectangle2 value) {
        value.CloneTo(this.matrix);
    }

    public Point2[][] getPoints() {
        return this.points;
    }

    /**
     * Keeps the outer array reference; inner arrays are neither copied nor checked for length.
     */
    public void setPoints(Point2[][] value) {
        this.points = value;
    }
}
