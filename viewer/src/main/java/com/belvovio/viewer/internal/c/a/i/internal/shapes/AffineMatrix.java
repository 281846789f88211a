package com.belvovio.viewer.internal.c.a.i.internal.shapes;

/**
 * Container for matrix coefficients.
 * Descriptor: Transform.
 */
public final class AffineMatrix {

    public static final String KEY_TRANSFORM_NAME = "Transform\u0000";

    public static final String KEY_XX = "xx";
    public static final String KEY_XY = "xy";
    public static final String KEY_YX = "yx";
    public static final String KEY_YY = "yy";
    public static final String KEY_TX = "tx";
    public static final String KEY_TY = "ty";

    public static final String[] KEYS = {KEY_XX, KEY_XY, KEY_YX, KEY_YY, KEY_TX, KEY_TY};

    private double xx;
    private double xy;
    private double yx;
    private double yy;
    private double tx;
    private double ty;

    public final double getXx() {
        return xx;
    }

    public final void setXx(double value) {
        xx = value;
    }

    public final double getXy() {
        return xy;
    }

    public final void setXy(double value) {
        xy = value;
    }

    public final double getYx() {
        return yx;
    }

    public final void setYx(double value) {
        yx = value;
    }

    public final double getYy() {
        return yy;
    }

    public final void setYy(double value) {
        yy = value;
    }

    public final double getTx() {
        return tx;
    }

    public final void setTx(double value) {
        tx = value;
    }

    public final double getTy() {
        return ty;
    }

    public final void setTy(double value) {
        ty = value;
    }

    public final double[] toArray() {
        return new double[] {
                getXx(), getXy(), getYx(), getYy(), getTx(), getTy()
        };
    }

    public final void fromArray(double[] matrix) {
        setXx(matrix[0]);
        setXy(matrix[1]);
        setYx(matrix[2]);
        setYy(matrix[3]);
        setTx(matrix[4]);
        setTy(matrix[5]);
    }
}
