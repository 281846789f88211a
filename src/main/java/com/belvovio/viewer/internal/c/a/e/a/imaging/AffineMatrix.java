/*
 * Holds a 2×3 affine transform as six float components and classifies it by which components
 * differ from the identity. The six-argument constructor stores the components and then runs
 * computeTransformType. The no-argument constructor only sets the diagonal to 1, so it gives an
 * identity whose class field keeps its default of 0. Equality compares all six components
 * numerically, and hashing mixes them row by row.
 */
package com.belvovio.viewer.internal.c.a.e.a.imaging;

import com.belvovio.viewer.internal.c.a.e.a.core.ObjectHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.SingleHelper;
import com.belvovio.viewer.internal.c.a.e.a.core.StringHelper;
import com.belvovio.viewer.internal.shaded.vendor.graphics.engine.runtime.TypeHelper;

public class AffineMatrix {
    private float m00;
    private float m01;
    private float m02;
    private float m10;
    private float m11;
    private float m12;
    /**
     * Class code set by computeTransformType: 0 identity, 1 translation only, 2 and 3 a diagonal
     * that is not both 1 (without and with m02/m12), 4 and 5 a zero diagonal with off-diagonal
     * terms, 6 and 7 mixed diagonal and off-diagonal terms.
     */
    private int transformType;
    /**
     * Set together with transformType: 0 for the identity, 1 for translation only, and -1 for
     * every other class.
     */
    private int rotationSign;
    private static final int[] typeSizes;

    public AffineMatrix() {
        this.m11 = 1.0f;
        this.m00 = 1.0f;
    }

    /**
     * Arguments come in column order (m00, m10, m01, m11, m02, m12), the same order that toString
     * prints; the last pair is what computeTransformType tests as the translation column.
     */
    public AffineMatrix(float m00, float m10, float m01, float m11, float m02, float m12) {
        this.m00 = m00;
        this.m10 = m10;
        this.m01 = m01;
        this.m11 = m11;
        this.m02 = m02;
        this.m12 = m12;
        computeTransformType();
    }

    public int hashCode() {
        // Folds each component's hash into a 64-bit accumulator with multiplier 31, in the order
        // m00, m01, m02, m10, m11, m12, which is not the constructor's argument order.
        long computeHashCode = ((((SingleHelper.computeHashCode(this.m00) * 31L + SingleHelper.computeHashCode(this.m01)) * 31L + SingleHelper.computeHashCode(this.m02)) * 31L + SingleHelper.computeHashCode(this.m10)) * 31L + SingleHelper.computeHashCode(this.m11)) * 31L + SingleHelper.computeHashCode(this.m12);
        int i = (int) computeHashCode;
        // Reduces the 64-bit accumulator to 32 bits by XOR-ing its low and high halves.
        return i ^ ((int) (computeHashCode >> 32));
    }

    public boolean equals(Object obj) {
        return TypeHelper.isInstanceOf(obj, AffineMatrix.class) && equalMatrices(this, (AffineMatrix) obj);
    }

    public static boolean equalMatrices(AffineMatrix affineMatrix, AffineMatrix affineMatrix2) {
        // The same reference, including two nulls, counts as equal before any field is read.
        if (ObjectHelper.referenceEquals(affineMatrix, affineMatrix2)) {
            return true;
        }
        // Each ternary gives 0 only when the two floats compare with ==. Any NaN component makes
        // two distinct instances unequal, and -0.0f matches 0.0f. A null first argument returns
        // false unless both arguments are the same reference.
        return (ObjectHelper.referenceEquals(null, affineMatrix) || ((affineMatrix.m00 > affineMatrix2.m00 ? 1 : (affineMatrix.m00 == affineMatrix2.m00 ? 0 : -1)) != 0) || ((affineMatrix.m10 > affineMatrix2.m10 ? 1 : (affineMatrix.m10 == affineMatrix2.m10 ? 0 : -1)) != 0) || ((affineMatrix.m01 > affineMatrix2.m01 ? 1 : (affineMatrix.m01 == affineMatrix2.m01 ? 0 : -1)) != 0) || ((affineMatrix.m11 > affineMatrix2.m11 ? 1 : (affineMatrix.m11 == affineMatrix2.m11 ? 0 : -1)) != 0) || ((affineMatrix.m02 > affineMatrix2.m02 ? 1 : (affineMatrix.m02 == affineMatrix2.m02 ? 0 : -1)) != 0) || ((affineMatrix.m12 > affineMatrix2.m12 ? 1 : (affineMatrix.m12 == affineMatrix2.m12 ? 0 : -1)) != 0)) ? false : true;
    }

    public float getM00() {
        return this.m00;
    }

    public float getM10() {
        return this.m10;
    }

    public float getM01() {
        return this.m01;
    }

    public float getM11() {
        return this.m11;
    }

    public float getM02() {
        return this.m02;
    }

    public float getM12() {
        return this.m12;
    }

    public String toString() {
        return StringHelper.format("{0}, {1}, {2}, {3}, {4}, {5}", new Object[]{TypeHelper.box(this.m00), TypeHelper.box(this.m10), TypeHelper.box(this.m01), TypeHelper.box(this.m11), TypeHelper.box(this.m02), TypeHelper.box(this.m12)});
    }

    // Classifies the matrix by which of its components differ from the identity.
    private void computeTransformType() {
        // With no off-diagonal terms, the nested tests separate the identity, translation-only and
        // diagonal cases, each split by whether m02 and m12 are both zero.
        if (this.m01 == 0.0f && this.m10 == 0.0f) {
            if (this.m00 == 1.0f && this.m11 == 1.0f) {
                if (this.m02 == 0.0f && this.m12 == 0.0f) {
                    this.transformType = 0;
                    this.rotationSign = 0;
                } else {
                    this.transformType = 1;
                    this.rotationSign = 1;
                }
            } else if (this.m02 == 0.0f && this.m12 == 0.0f) {
                this.transformType = 2;
                this.rotationSign = -1;
            } else {
                this.transformType = 3;
                this.rotationSign = -1;
            }
        } else if (this.m00 == 0.0f && this.m11 == 0.0f) {
            if (this.m02 == 0.0f && this.m12 == 0.0f) {
                this.transformType = 4;
                this.rotationSign = -1;
            } else {
                this.transformType = 5;
                this.rotationSign = -1;
            }
        } else if (this.m02 == 0.0f && this.m12 == 0.0f) {
            this.transformType = 6;
            this.rotationSign = -1;
        } else {
            this.transformType = 7;
            this.rotationSign = -1;
        }
    }

    static {
        // Built once when the class loads; its length of 8 matches the number of transformType
        // classes.
        int[] iArr = new int[8];
        iArr[0] = 4;
        iArr[1] = 5;
        iArr[2] = 4;
        iArr[3] = 5;
        iArr[4] = 2;
        iArr[5] = 3;
        iArr[6] = 6;
        iArr[7] = 7;
        typeSizes = iArr;
    }
}
