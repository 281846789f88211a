/*
 * Holds a Rectangle2 matrix and a two-dimensional array of Point2 on a PdfAnnotationBase.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.emf2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

public final class MatrixGrid extends PdfAnnotationBase {

    private final Rectangle2 matrix = new Rectangle2();
    private Point2[][] points;

    public MatrixGrid(MetafileRecordBase apiObject) {
        super(apiObject);
    }

    /**
     * Passes the fixed number 8 to the superclass.
     */
    public MatrixGrid() {
        super(8);
    }

    public Rectangle2 getMatrix() {
        return this.matrix;
    }

    public void setMatrix(Rectangle2 value) {
        value.CloneTo(this.matrix);
    }

    public Point2[][] getPoints() {
        return this.points;
    }

    /**
     * Stores the outer array reference only; rows may differ in length or be null, since nothing
     * here checks them.
     */
    public void setPoints(Point2[][] value) {
        this.points = value;
    }
}
