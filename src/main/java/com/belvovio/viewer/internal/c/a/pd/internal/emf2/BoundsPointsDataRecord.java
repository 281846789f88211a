/*
 * Holds a bounding rectangle, a points array and a raw byte array. Only the rectangle is owned:
 * setBounds fills the final field through CloneTo. Both arrays are kept as the references passed
 * in, with no copy and no length check between points and data.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.emf2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

public final class BoundsPointsDataRecord extends PdfAnnotationBase {
    private final Rectangle2 bounds = new Rectangle2();
    private Point2[] points;
    private byte[] data;

    public BoundsPointsDataRecord(MetaRecord metaRecord) {
        super(metaRecord);
    }

    /**
     * Passes the fixed value 56 to the base constructor.
     */
    public BoundsPointsDataRecord() {
        super(56);
    }

    public Rectangle2 getBounds() {
        return bounds;
    }

    public void setBounds(Rectangle2 value) {
        value.CloneTo(bounds);
    }

    public Point2[] getPoints() {
        return points;
    }

    public void setPoints(Point2[] points) {
        this.points = points;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }
}
