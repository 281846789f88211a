/*
 * Holds a 2D affine transform as six floats, two scale, two shear and two translation terms, and
 * classifies it by which terms differ from identity. The six-argument constructor stores them in
 * argument order and calls computeType; the class has only getters, so the terms do not change
 * afterwards. Equality compares all six floats exactly, and hashCode mixes the same six values.
 */
package com.belvovio.viewer.internal.drawing9;

import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.ReflectedAttribute;
import com.belvovio.viewer.internal.arrays2.StringUtil;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;

/**
 * Represents a Graphics matrix transform.
 */
@ReflectedAttribute
public class Matrix2 {

    private static final int[] typeCodes = {4, 5, 4, 5, 2, 3, 6, 7};
    /**
     * Set by computeType to a value from 0 to 7; typeCode equals it only for 0 and 1 and is -1
     * otherwise.
     */
    private int matrixType;
    private int typeCode;

    private float scaleX;
    private float shearY;

    private float shearX;
    private float scaleY;

    private float translateX;
    private float translateY;

    /**
     * computeType is not called here, but the int fields default to 0, which is also what
     * computeType yields for this identity matrix.
     */
    public Matrix2() {
        scaleY = 1;
        scaleX = 1;
    }

    public Matrix2(float scaleX, float shearY, float shearX, float scaleY, float translateX, float translateY) {
        this.scaleX = scaleX;
        this.shearY = shearY;
        this.shearX = shearX;
        this.scaleY = scaleY;
        this.translateX = translateX;
        this.translateY = translateY;
        computeType();
    }

    @Override
    public int hashCode() {
        // Accumulates the bits of the six terms in the order scaleX, shearX, translateX, shearY,
        // scaleY, translateY with multiplier 31, in a long rather than an int.
        long hash = ((((FloatUtil.floatBits(scaleX) * 31L
                + FloatUtil.floatBits(shearX)) * 31L
                + FloatUtil.floatBits(translateX)) * 31L
                + FloatUtil.floatBits(shearY)) * 31L
                + FloatUtil.floatBits(scaleY)) * 31L
                + FloatUtil.floatBits(translateY);

        // The long sum is folded to 32 bits by XOR of its low and high halves.
        return (int) hash ^ (int) (hash >> 32);
    }

    @Override
    public boolean equals(Object rhs) {
        return TypeUtil.isInstance(rhs, Matrix2.class) && areEqual(this, (Matrix2) rhs);
    }

    /**
     * The same reference, including both null, is equal. A null on either side is not equal to
     * anything else.
     */
    public static boolean areEqual(Matrix2 left, Matrix2 right) {
        if (ObjectUtils.referenceEquals(left, right)) {
            return true;
        }

        if (ObjectUtils.referenceEquals(null, left) || ObjectUtils.referenceEquals(null, right)) {
            return false;
        }

        // Exact float comparison with no tolerance: 1.0f and 1.0000001f count as different.
        return left.scaleX == right.scaleX &&
                left.shearY == right.shearY &&
                left.shearX == right.shearX &&
                left.scaleY == right.scaleY &&
                left.translateX == right.translateX &&
                left.translateY == right.translateY;
    }

    public float getScaleX() {
        return scaleX;
    }

    public float getShearY() {
        return shearY;
    }

    public float getShearX() {
        return shearX;
    }

    public float getScaleY() {
        return scaleY;
    }

    public float getTranslateX() {
        return translateX;
    }

    public float getTranslateY() {
        return translateY;
    }

    @Override
    public String toString() {
        // Terms appear in the order the six-argument constructor takes them, not in hashCode's
        // order.
        return StringUtil.format("{0}, {1}, {2}, {3}, {4}, {5}",
                TypeUtil.floatToText(scaleX),
                TypeUtil.floatToText(shearY),
                TypeUtil.floatToText(shearX),
                TypeUtil.floatToText(scaleY),
                TypeUtil.floatToText(translateX),
                TypeUtil.floatToText(translateY));
    }

    // Classifies the matrix by which of its shear, scale and translation parts are non-trivial.
    private void computeType() {
        // Branch order matters: any matrix with both shears zero lands in types 0 to 3 even if a
        // scale is zero. For example scale (2,2) with no shear or translation gives type 2, and
        // adding translation (5,0) gives type 3.
        if (shearX == 0 && shearY == 0) {
            if (scaleX == 1 && scaleY == 1) {
                if (translateX == 0 && translateY == 0) {
                    matrixType = 0;
                    typeCode = 0;
                } else {
                    matrixType = 1;
                    typeCode = 1;
                }
            } else if (translateX == 0 && translateY == 0) {
                matrixType = 2;
                typeCode = -1;
            } else {
                matrixType = 3;
                typeCode = -1;
            }
        } else if (scaleX == 0 && scaleY == 0) {
            if (translateX == 0 && translateY == 0) {
                matrixType = 4;
                typeCode = -1;
            } else {
                matrixType = 5;
                typeCode = -1;
            }
        } else if (translateX == 0 && translateY == 0) {
            matrixType = 6;
            typeCode = -1;
        } else {
            matrixType = 7;
            typeCode = -1;
        }
    }

}
