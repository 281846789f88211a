/*
 * Holds a Rectangle2 matrix and a Point2 array directly on MetafileRecordBase, not on
 * PdfAnnotationBase like the other point records in this package.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.emf2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

public final class VertexList extends MetafileRecordBase {

    private final Rectangle2 matrix = new Rectangle2();
    private Point2[] points;

    public VertexList(MetafileRecordBase apiObject) {
        super(apiObject);
    }

    /**
     * Passes the fixed number 88 to the superclass.
     */
    public VertexList() {
        super(88);
    }

    public Rectangle2 getMatrix() {
        return this.matrix;
    }

    public void setMatrix(Rectangle2 value) {
        value.CloneTo(this.matrix);
    }

    public Point2[] getPoints() {
        return this.points;
    }

    /**
     * Keeps the caller's array itself; nothing is copied or checked.
     */
    public void setPoints(Point2[] value) {
        this.points = value;
    }
}
