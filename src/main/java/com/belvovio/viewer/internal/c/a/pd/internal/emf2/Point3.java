/*
 * Holds four plain integers, x, y, z and w, with getters and setters and no checks. The
 * no-argument constructor passes the fixed value 32 to the base constructor. The other constructor
 * starts from an existing MetaRecord.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.emf2;

public final class Point3 extends PdfShapeBase {
    private int x;
    private int y;
    private int z;
    private int w;

    public Point3(MetaRecord metaRecord) {
        super(metaRecord);
    }

    public Point3() {
        super(32);
    }

    public int getX() {
        return x;
    }

    public void setX(int x) {
        this.x = x;
    }

    public int getY() {
        return y;
    }

    public void setY(int y) {
        this.y = y;
    }

    public int getZ() {
        return z;
    }

    public void setZ(int z) {
        this.z = z;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }
}
