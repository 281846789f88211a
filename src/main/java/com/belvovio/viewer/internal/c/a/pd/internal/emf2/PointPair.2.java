/*
 * Holds two coordinate pairs, x1/y1 and x2/y2, as plain integers with no ordering or range checks.
 * The no-argument constructor passes the fixed value 31 to the base constructor. The other
 * constructor starts from an existing MetaRecord.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.emf2;

public final class PointPair extends PdfShapeBase {
    private int x1;
    private int y1;
    private int x2;
    private int y2;

    public PointPair(MetaRecord metaRecord) {
        super(metaRecord);
    }

    public PointPair() {
        super(31);
    }

    public int getX1() {
        return x1;
    }

    public void setX1(int x1) {
        this.x1 = x1;
    }

    public int getY1() {
        return y1;
    }

    public void setY1(int y1) {
        this.y1 = y1;
    }

    public int getX2() {
        return x2;
    }

    public void setX2(int x2) {
        this.x2 = x2;
    }

    public int getY2() {
        return y2;
    }

    public void setY2(int y2) {
        this.y2 = y2;
    }
}
