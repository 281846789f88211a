/*
 * Holds a bounding rectangle plus a start point and an end point, all three as final instances
 * that their setters fill through CloneTo instead of replacing. The getters return those held
 * objects, so anything written into a returned Point2 or Rectangle2 lands in the record itself.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.emf2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

public final class ConstructorLoader extends PdfAnnotationBase {
    private final Rectangle2 bounds = new Rectangle2();
    private final Point2 startPoint = new Point2();
    private final Point2 endPoint = new Point2();

    public ConstructorLoader(MetaRecord metaRecord) {
        super(metaRecord);
    }

    /**
     * With no MetaRecord to copy from, this passes the fixed value 55 to the base constructor.
     */
    public ConstructorLoader() {
        super(55);
    }

    public Rectangle2 getBounds() {
        return bounds;
    }

    public void setBounds(Rectangle2 value) {
        value.CloneTo(bounds);
    }

    public Point2 getStartPoint() {
        return startPoint;
    }

    public void setStartPoint(Point2 value) {
        value.CloneTo(startPoint);
    }

    public Point2 getEndPoint() {
        return endPoint;
    }

    public void setEndPoint(Point2 value) {
        value.CloneTo(endPoint);
    }
}
