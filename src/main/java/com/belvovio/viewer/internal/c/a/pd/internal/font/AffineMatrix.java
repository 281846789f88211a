/*
 * Holds the six coefficients of a two-dimensional affine transform, set once in the constructor
 * and exposed only through getters for the TransformMatrix interface; no code here combines or
 * applies them.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.font;

class AffineMatrix implements TransformMatrix {
    private double scaleX;
    private double skewX;
    private double translateX;
    private double skewY;
    private double scaleY;
    private double translateY;

    /**
     * Parameter order is scaleX, skewY, skewX, scaleY, translateX, translateY, which differs from
     * the field declaration order, so callers must pass skewY second and skewX third.
     */
    public AffineMatrix(double scaleX, double skewY, double skewX, double scaleY, double translateX, double translateY) {
        this.scaleX = scaleX;
        this.skewY = skewY;
        this.skewX = skewX;
        this.scaleY = scaleY;
        this.translateX = translateX;
        this.translateY = translateY;
    }

    public double getScaleX() {
        return this.scaleX;
    }

    public double getSkewY() {
        return this.skewY;
    }

    public double getSkewX() {
        return this.skewX;
    }

    public double getScaleY() {
        return this.scaleY;
    }

    public double getTranslateX() {
        return this.translateX;
    }

    public double getTranslateY() {
        return this.translateY;
    }
}
