/*
 * Keeps a Rectangle2 matrix with a Point2 array and a byte array, constructed only from an
 * existing MetafileRecordBase.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.emf2;

import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Point2;
import com.belvovio.viewer.internal.c.a.pd.internal.drawing3.Rectangle2;

public final class PolyData extends PdfAnnotationBase {

    private final Rectangle2 matrix = new Rectangle2();
    private Point2[] points;
    private byte[] data;

    public PolyData(MetafileRecordBase apiObject) {
        super(apiObject);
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
     * Points and data are independent; nothing checks that their lengths agree.
     */
    public void setPoints(Point2[] value) {
        this.points = value;
    }

    public byte[] getData() {
        return this.data;
    }

    /**
     * Stored by reference without copying.
     */
    public void setData(byte[] value) {
        this.data = value;
    }
}
