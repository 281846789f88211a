// Stand-in for an absent part of the bundled engine: a point of a CAD drawing in drawing units.
package com.belvovio.viewer.internal.c.a.cd.fileformats.cad;

public class CadPoint {

    private double x;
    private double y;

    public CadPoint(final double x, final double y) {
        this.x = x;
        this.y = y;
    }

    public double getX() {
        return this.x;
    }

    public void setX(final double x) {
        this.x = x;
    }

    public double getY() {
        return this.y;
    }

    public void setY(final double y) {
        this.y = y;
    }
}
