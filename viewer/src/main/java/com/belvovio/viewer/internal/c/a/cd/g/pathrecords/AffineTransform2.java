/*
 * Plain holder for six double values named xx, xy, yx, yy, tx and ty, each with its own getter and
 * setter; matrixKeys lists the names in that order.
 */
package com.belvovio.viewer.internal.c.a.cd.g.pathrecords;

public final class AffineTransform2 {
    public static final String[] matrixKeys = new String[]{"xx", "xy", "yx", "yy", "tx", "ty"};
    /**
     * No constructor sets these fields, so a new instance has all six at 0.0, xx and yy included.
     */
    private double xx;
    private double xy;
    private double yx;
    private double yy;
    private double tx;
    private double ty;

    public final double getXx() {
        return this.xx;
    }

    public final void setXx(double value) {
        this.xx = value;
    }

    public final double getXy() {
        return this.xy;
    }

    public final void setXy(double value) {
        this.xy = value;
    }

    public final double getYx() {
        return this.yx;
    }

    public final void setYx(double value) {
        this.yx = value;
    }

    public final double getYy() {
        return this.yy;
    }

    public final void setYy(double value) {
        this.yy = value;
    }

    public final double getTx() {
        return this.tx;
    }

    public final void setTx(double value) {
        this.tx = value;
    }

    public final double getTy() {
        return this.ty;
    }

    public final void setTy(double value) {
        this.ty = value;
    }
}
