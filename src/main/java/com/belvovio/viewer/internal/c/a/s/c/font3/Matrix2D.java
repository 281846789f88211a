/*
 * Stores six coefficients of a 2D affine transform, set once in the constructor and exposed
 * through read-only getters; the class has no setters.
 */
package com.belvovio.viewer.internal.c.a.s.c.font3;

class Matrix2D implements Marker2 {
    private double scaleX;
    private double shearX;
    private double translateX;
    private double shearY;
    private double scaleY;
    private double translateY;

    /**
     * Arguments come in the order scaleX, shearY, shearX, scaleY, translateX, translateY, which
     * differs from the field order, so callers must pass shearY second and shearX third.
     */
    public Matrix2D(double scaleX, double shearY, double shearX, double scaleY, double translateX, double translateY) {
        this.scaleX = scaleX;
        this.shearY = shearY;
        this.shearX = shearX;
        this.scaleY = scaleY;
        this.translateX = translateX;
        this.translateY = translateY;
    }

    public final double getScaleX() {
        return this.scaleX;
    }

    public final double getShearY() {
        return this.shearY;
    }

    public final double getShearX() {
        return this.shearX;
    }

    public final double getScaleY() {
        return this.scaleY;
    }

    public final double getTranslateX() {
        return this.translateX;
    }

    public final double getTranslateY() {
        return this.translateY;
    }
}
