/*
 * Holds a 2D affine transform as two scale factors, two shear factors and two offsets. It
 * classifies the transform into a kind and a sign whenever all six values are supplied. Equality
 * compares the six floats exactly, and the hash mixes the same six values. toString lists the
 * values in constructor order.
 */
package com.belvovio.viewer.internal.c.a.t.b.imaging;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CalendarMarker;
import com.belvovio.viewer.internal.c.a.t.b.arrays.ObjectUtils;
import com.belvovio.viewer.internal.c.a.t.b.arrays.SingleUtils;
import com.belvovio.viewer.internal.core.shared.system.runtime.arrays.StringHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

/**
 * Represents an affine matrix.
 */
@CalendarMarker
public class Matrix2 {
    private float m11;
    private float m21;
    private float offsetX;
    private float m12;
    private float m22;
    private float offsetY;
    /**
     * kind is 0 identity, 1 translation only, 2 scaling, 3 scaling with translation, 4 shear only,
     * 5 shear with translation, 6 general and 7 general with translation. sign is 0 for identity,
     * 1 for pure translation and -1 otherwise.
     */
    private int kind;
    private int sign;
    private final static int[] kindTable = new int[]{4, 5, 4, 5, 2, 3, 6, 7};

    public Matrix2() {
        // updateKind is not called, so kind and sign keep their default 0, which is what
        // updateKind assigns to an identity matrix.
        this.m22 = 1;
        this.m11 = 1;
    }

    /**
     * Parameters come in the order m11, m12, m21, m22, then the two offsets, which differs from
     * the field declaration order.
     */
    public Matrix2(float m11, float m12, float m21, float m22, float offsetX, float offsetY) {
        this.m11 = m11;
        this.m12 = m12;
        this.m21 = m21;
        this.m22 = m22;
        this.offsetX = offsetX;
        this.offsetY = offsetY;
        this.updateKind();
    }

    @Override
    public int hashCode() {
        // Folds the six values in field declaration order, with multiplier 31, into a long. The
        // high and low 32 bits are then XORed into the int result.
        long hashCode = SingleUtils.getHashCode(this.m11);
        hashCode = hashCode * 31 + SingleUtils.getHashCode(this.m21);
        hashCode = hashCode * 31 + SingleUtils.getHashCode(this.offsetX);
        hashCode = hashCode * 31 + SingleUtils.getHashCode(this.m12);
        hashCode = hashCode * 31 + SingleUtils.getHashCode(this.m22);
        hashCode = hashCode * 31 + SingleUtils.getHashCode(this.offsetY);
        return (int) hashCode ^ (int) (hashCode >> 32);
    }

    @Override
    public boolean equals(Object obj) {
        return TypeHelper.isInstanceOf(obj, com.belvovio.viewer.internal.c.a.t.b.imaging.Matrix2.class) && areEqual(this, (com.belvovio.viewer.internal.c.a.t.b.imaging.Matrix2) obj);
    }

    public static boolean areEqual(com.belvovio.viewer.internal.c.a.t.b.imaging.Matrix2 m1, com.belvovio.viewer.internal.c.a.t.b.imaging.Matrix2 m2) {

        // The same reference, including two nulls, is equal, and a null m1 against a non-null m2
        // is unequal.
        if (ObjectUtils.referenceEquals(m1, m2)) {
            return true;
        }

        if (ObjectUtils.referenceEquals(null, m1)) {
            return false;
        }

        // Exact float comparison, so a field holding NaN makes a matrix equal only to itself by
        // reference.
        return (m1.m11 == m2.m11) &&
                (m1.m12 == m2.m12) &&
                (m1.m21 == m2.m21) &&
                (m1.m22 == m2.m22) &&
                (m1.offsetX == m2.offsetX) &&
                (m1.offsetY == m2.offsetY);
    }

    /**
     * Gets the horizontal multiplier of the matrix.
     */
    public float getM11() {
        return this.m11;
    }

    /**
     * Gets the horizontal shearing factor of the matrix.
     */
    public float getM12() {
        return this.m12;
    }

    /**
     * Gets the vertical shearing factor of the matrix.
     */
    public float getM21() {
        return this.m21;
    }

    /**
     * Gets the vertical multiplier of the matrix.
     */
    public float getM22() {
        return this.m22;
    }

    /**
     * Gets the horizontal translation of the matrix.
     */
    public float getOffsetX() {
        return this.offsetX;
    }

    /**
     * Gets the vertical translation of the matrix.
     */
    public float getOffsetY() {
        return this.offsetY;
    }

    @Override
    public String toString() {
        return StringHelper.format(
                "{0}, {1}, {2}, {3}, {4}, {5}",
                new Object[]{
                        TypeHelper.boxFloat(this.m11),
                        TypeHelper.boxFloat(this.m12),
                        TypeHelper.boxFloat(this.m21),
                        TypeHelper.boxFloat(this.m22),
                        TypeHelper.boxFloat(this.offsetX),
                        TypeHelper.boxFloat(this.offsetY)});
    }

    private void updateKind() {
        // Tests the shear factors first. Example: (2, 0, 0, 2, 5, 0) has no shear, is not unit
        // scale and has offsetX 5, so kind is 3 with sign -1.
        if (this.m21 == 0 && this.m12 == 0) {
            // Both diagonal values must be exactly 1, so (1, 0, 0, 2, 0, 0) counts as scaling,
            // kind 2.
            if (this.m11 == 1 && this.m22 == 1) {
                if (this.offsetX == 0 && this.offsetY == 0) {
                    // identity
                    this.kind = 0;
                    this.sign = 0;
                } else {
                    // translation only
                    this.kind = 1;
                    this.sign = 1;
                }
            } else {
                if (this.offsetX == 0 && this.offsetY == 0) {
                    // scaling
                    this.kind = 2;
                    this.sign = -1;
                } else {
                    // scaling and translation
                    this.kind = 3;
                    this.sign = -1;
                }
            }
        } else {
            // Needs both diagonal values to be zero. A matrix with shear and only one zero
            // diagonal value lands in kind 6 or 7.
            if (this.m11 == 0 && this.m22 == 0) {
                // shear factors only, with or without translation
                if (this.offsetX == 0 && this.offsetY == 0) {
                    this.kind = 4;
                    this.sign = -1;
                } else {
                    this.kind = 5;
                    this.sign = -1;
                }
            } else {
                // general affine, with or without translation
                if (this.offsetX == 0 && this.offsetY == 0) {
                    this.kind = 6;
                    this.sign = -1;
                } else {
                    this.kind = 7;
                    this.sign = -1;
                }
            }
        }
    }
}
