/*
 * Holds six doubles as a copyable value with field-by-field equality. duplicate, clone and Clone
 * each create a fresh matrix and fill it through copyFrom, and CloneTo fills a matrix the caller
 * supplies in the same way.
 */
package com.belvovio.viewer.internal.c.a.cd.g.webpanalysis;

import com.belvovio.viewer.internal.ifc.types.TypedBase;

import java.util.Arrays;

class AffineMatrix extends TypedBase implements Cloneable {

    public double x0;
    public double y0;
    public double x1;
    public double y1;
    public double x2;
    public double y2;

    public AffineMatrix() {
    }

    /**
     * Copies this matrix's fields into target, so the argument is overwritten and this matrix is
     * left unchanged.
     */
    public void copyFrom(AffineMatrix target) {
        target.x0 = this.x0;
        target.y0 = this.y0;
        target.x1 = this.x1;
        target.y1 = this.y1;
        target.x2 = this.x2;
        target.y2 = this.y2;
    }

    public AffineMatrix duplicate() {
        AffineMatrix matrix = new AffineMatrix();
        this.copyFrom(matrix);
        return matrix;
    }

    @Override
    public Object clone() {
        return this.duplicate();
    }

    private boolean sameAs(AffineMatrix target) {
        // Uses ==, so 0.0 and -0.0 match, but a NaN field never matches; a matrix holding NaN is
        // equal only to itself, through the identity check in equals.
        return target.x0 == this.x0 && target.y0 == this.y0 && target.x1 == this.x1 && target.y1 == this.y1 && target.x2 == this.x2 && target.y2 == this.y2;
    }

    @Override
    public boolean equals(Object AffineMatrix) {

        if (this == AffineMatrix)
            return true;

        if (!(AffineMatrix instanceof AffineMatrix))
            return false;

        return this.sameAs((AffineMatrix) AffineMatrix);
    }

    @Override
    public int hashCode() {
        // Adding 0.0 folds -0.0 into 0.0, which sameAs treats as equal.
        return Arrays.hashCode(new double[] { this.x0 + 0.0, this.y0 + 0.0, this.x1 + 0.0,
                this.y1 + 0.0, this.x2 + 0.0, this.y2 + 0.0 });
    }

    @Override
    public Object Clone() {
        return this.duplicate();
    }

    @Override
    public void CloneTo(Object to) {
        // Throws ClassCastException unless to is an AffineMatrix.
        this.copyFrom((AffineMatrix)to);
    }
}
