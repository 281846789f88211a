/*
 * Holds a 2x3 affine transform as six float coefficients and classifies it by which of shear,
 * scale and translation differ from identity. The six-argument constructor stores the coefficients
 * and then runs computeType. The no-argument constructor sets only the two scale terms to 1, which
 * leaves an identity matrix whose type and sign keep their zero defaults, the same values
 * computeType gives for identity. Equality and hashing use only the six coefficients, never type
 * or sign.
 */
package com.belvovio.viewer.internal.external.imaging.core.support.raster;

import com.belvovio.viewer.internal.c.a.cd.g.reflection2.DelegateUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.FloatUtils;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.MarkerAttribute;
import com.belvovio.viewer.internal.c.a.cd.g.reflection2.Strings;
import com.belvovio.viewer.internal.ifc.types.TypeHelper;

@MarkerAttribute
public class AffineMatrix {
    private int type;
    private int sign;
    private float scaleX;
    private float shearY;
    private float shearX;
    private float scaleY;
    private float translateX;
    private float translateY;

    public AffineMatrix() {
        scaleX = scaleY = 1.0f;
    }

    /**
     * Arguments arrive in column order m00, m10, m01, m11, m02, m12, the same order toString
     * prints, whereas hashCode folds them row by row.
     */
    public AffineMatrix(float m00, float m10, float m01, float m11, float m02, float m12) {
        scaleX = m00;
        shearY = m10;
        shearX = m01;
        scaleY = m11;
        translateX = m02;
        translateY = m12;
        computeType();
    }

    @Override
    public int hashCode() {
        // Accumulates the six coefficient bit patterns in a long with multiplier 31, then XORs the
        // low and high 32 bits into the int result.
        long bits = FloatUtils.toIntBits(scaleX);
        bits = 31L * bits + FloatUtils.toIntBits(shearX);
        bits = 31L * bits + FloatUtils.toIntBits(translateX);
        bits = 31L * bits + FloatUtils.toIntBits(shearY);
        bits = 31L * bits + FloatUtils.toIntBits(scaleY);
        bits = 31L * bits + FloatUtils.toIntBits(translateY);
        return (((int) bits) ^ ((int) (bits >> 32)));
    }

    @Override
    public boolean equals(Object obj) {
        return TypeHelper.isInstanceOf(obj, AffineMatrix.class) && matricesEqual(this, (AffineMatrix) obj);
    }

    public static boolean matricesEqual(AffineMatrix m1, AffineMatrix m2) {
        if (DelegateUtils.areSame(m1, m2)) {
            return true;
        }

        if (DelegateUtils.areSame(null, m1)) {
            return false;
        }

        // Float == comparison means a NaN coefficient makes two distinct matrices unequal, while
        // 0.0f matches -0.0f.
        return m1.scaleX == m2.scaleX
                && m1.shearY == m2.shearY
                && m1.shearX == m2.shearX
                && m1.scaleY == m2.scaleY
                && m1.translateX == m2.translateX
                && m1.translateY == m2.translateY;

    }

    public float getScaleX() {
        return this.scaleX;
    }

    public float getShearY() {
        return this.shearY;
    }

    public float getShearX() {
        return this.shearX;
    }

    public float getScaleY() {
        return this.scaleY;
    }

    public float getTranslateX() {
        return this.translateX;
    }

    public float getTranslateY() {
        return this.translateY;
    }

    @Override
    public String toString() {
        return Strings.format("{0}, {1}, {2}, {3}, {4}, {5}",
                new Object[]{Float.valueOf(this.scaleX), Float.valueOf(this.shearY),
                        Float.valueOf(this.shearX), Float.valueOf(this.scaleY),
                        Float.valueOf(this.translateX), Float.valueOf(this.translateY)});
    }

    private static final int[] TYPE_TABLE = new int[]{
            4, 5, 4, 5, 2, 3, 6, 7
    };

    /**
     * Picks one of eight codes: 0 identity, 1 translation only, 2 scaling only, 3 scaling plus
     * translation, 4 and 5 the same pair for shear with both scales zero, 6 and 7 for shear with
     * any non-zero scale; sign is 0 for identity, 1 for pure translation and -1 otherwise.
     */
    private void computeType() {
        // Scale counts as identity only when both scales equal 1.0f exactly, so scaleX 2 with
        // scaleY 1 and no shear or translation gives type 2.
        if (shearX == 0.0f && shearY == 0.0f) {
            if (scaleX == 1.0f && scaleY == 1.0f) {
                if (translateX == 0.0f && translateY == 0.0f) {
                    type = 0;
                    sign = 0;
                } else {
                    type = 1;
                    sign = 1;
                }
            } else {
                if (translateX == 0.0f && translateY == 0.0f) {
                    type = 2;
                    sign = -1;
                } else {
                    type = 3;
                    sign = -1;
                }
            }
        } else {
            // Both scales must be exactly zero for codes 4 and 5; for example shearX 1, scaleX 0,
            // scaleY 1 and no translation gives type 6.
            if (scaleX == 0.0f && scaleY == 0.0f) {
                if (translateX == 0.0f && translateY == 0.0f) {
                    type = 4;
                    sign = -1;
                } else {
                    type = 5;
                    sign = -1;
                }
            } else {
                if (translateX == 0.0f && translateY == 0.0f) {
                    type = 6;
                    sign = -1;
                } else {
                    type = 7;
                    sign = -1;
                }
            }
        }
    }
}
