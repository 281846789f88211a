/*
 * Holds a Rectangle2 matrix and two Point2 values; all three are final instances that the setters
 * fill through CloneTo rather than replace.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.emf2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

public final class PointPair extends PdfAnnotationBase {

    private final Rectangle2 matrix = new Rectangle2();
    /**
     * Final, so getFirst always returns the same object, one that later setFirst calls overwrite.
     */
    private final Point2 first = new Point2();
    private final Point2 second = new Point2();

    public PointPair(MetafileRecordBase apiObject) {
        super(apiObject);
    }

    /**
     * Passes the fixed number 47 to the superclass.
     */
    public PointPair() {
        super(47);
    }

    public Rectangle2 getMatrix() {
        return this.matrix;
    }

    public void setMatrix(Rectangle2 value) {
        value.CloneTo(this.matrix);
    }

    public Point2 getFirst() {
        return this.first;
    }

    /**
     * A null value throws NullPointerException before any state changes.
     */
    public void setFirst(Point2 value) {
        value.CloneTo(this.first);
    }

    public Point2 getSecond() {
        return this.second;
    }

    public void setSecond(Point2 value) {
        value.CloneTo(this.second);
    }
}
