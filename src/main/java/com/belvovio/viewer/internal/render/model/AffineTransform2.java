package com.belvovio.viewer.internal.render.model;

import com.belvovio.viewer.internal.exceptions2.ArgumentException2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.ArrayUtils2;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DeepCloneable;

/**
 * 3x2 affine transformation matrix.
 */
public class AffineTransform2 implements DeepCloneable {
    /**
     * Order is a, b, c, d, e, f. Entries are boxed, so a null entry throws when a getter unboxes
     * it.
     */
    private Double[] elements;

    /**
     * X scaling.
     */
    public final double getA() {
        return this.elements[0];
    }

    public final void setA(double value) {
        this.elements[0] = value;
    }

    /**
     * Y skewing.
     */
    public final double getB() {
        return this.elements[1];
    }

    public final void setB(double value) {
        this.elements[1] = value;
    }

    /**
     * X skewing.
     */
    public final double getC() {
        return this.elements[2];
    }

    public final void setC(double value) {
        this.elements[2] = value;
    }

    /**
     * Y scaling.
     */
    public final double getD() {
        return this.elements[3];
    }

    public final void setD(double value) {
        this.elements[3] = value;
    }

    /**
     * X translation.
     */
    public final double getE() {
        return this.elements[4];
    }

    public final void setE(double value) {
        this.elements[4] = value;
    }

    /**
     * Y translation.
     */
    public final double getF() {
        return this.elements[5];
    }

    public final void setF(double value) {
        this.elements[5] = value;
    }

    /**
     * Identity transformation (x' = x, y' = y).
     */
    public AffineTransform2() {
        this.elements = new Double[]{1.0, 0.0, 0.0, 1.0, 0.0, 0.0};
    }

    /**
     * Sets matrix elements.
     *
     * @param elementsValue Matrix elements.
     */
    public AffineTransform2(Double[] elementsValue) {
        // Only the length is checked. The array is stored, not copied, so the caller's later
        // writes change this matrix.
        if (elementsValue.length != 6) {
            throw new ArgumentException2();
        }
        this.elements = elementsValue;
    }

    /**
     * Transforms the point using this matrix.
     *
     * @param x X value
     * @param y Y value
     * @param xOut X out
     * @param yOut Y out
     */
    public final void transform(double x, double y, double[] xOut, double[] yOut) {
        // x' = a*x + c*y + e and y' = b*x + d*y + f. With a = d = 2 and e = 3, point (1, 1) gives
        // (5, 2). Results go to index 0 of each out array.
        xOut[0] = this.getA() * x + this.getC() * y + this.getE();
        yOut[0] = this.getB() * x + this.getD() * y + this.getF();
    }

    @Override
    public final Object deepClone() {
        Double[] cloneElements = new Double[this.elements.length];
        ArrayUtils2.copy(this.elements, cloneElements, this.elements.length);
        return new AffineTransform2(cloneElements);
    }
}
