package com.belvovio.viewer.internal.buffers;

import com.belvovio.viewer.internal.collections2.CharFactory;
import com.belvovio.viewer.internal.c.a.a.c.misc.ArrayMarker;
import com.belvovio.viewer.internal.c.a.a.c.misc.ObjectUtils;
import com.belvovio.viewer.internal.c.a.a.c.misc.SingleHelper;
import com.belvovio.viewer.internal.c.a.a.c.misc.StringUtils;

/**
 * Represents an affine matrix for graphics transformation.
 */
@ArrayMarker
public class AffineMatrix {
    /**
     * Field order follows the getter docs: row one is scaleX, shearY; row two is shearX, scaleY;
     * row three is translateX, translateY.
     */
    private float scaleX;
    private float shearX;
    private float translateX;
    private float shearY;
    private float scaleY;
    private float translateY;
    private int type;
    private int orientation;

    private static final int[] TypeCodes = {4, 5, 4, 5, 2, 3, 6, 7};

    /**
     * Initializes a new instance of the {@code AffineMatrix} class with identity
     * matrix.
     */
    public AffineMatrix() {
        // The other fields default to 0. type and orientation also stay 0, which is what
        // updateType computes for the identity.
        this.scaleX = 1;
        this.scaleY = 1;
    }

    /**
     * Initializes a new instance of the {@code AffineMatrix} class.
     *
     * @param scaleX     Scale X.
     * @param shearY     Shear Y.
     * @param shearX     Shear X.
     * @param scaleY     Scale Y.
     * @param translateX Translate X.
     * @param translateY Translate Y.
     */
    public AffineMatrix(float scaleX, float shearY, float shearX, float scaleY, float translateX, float translateY) {
        this.scaleX = scaleX;
        this.shearY = shearY;
        this.shearX = shearX;
        this.scaleY = scaleY;
        this.translateX = translateX;
        this.translateY = translateY;
        // Classified once here. No setters are shown, so the classification stays valid.
        updateType();
    }

    @Override
    public int hashCode() {
        // Accumulates in a long so the multiply-by-31 chain does not wrap at 32 bits before
        // folding.
        long hash = SingleHelper.getHashCode(this.scaleX);
        hash = hash * 31 + SingleHelper.getHashCode(this.shearX);
        hash = hash * 31 + SingleHelper.getHashCode(this.translateX);
        hash = hash * 31 + SingleHelper.getHashCode(this.shearY);
        hash = hash * 31 + SingleHelper.getHashCode(this.scaleY);
        hash = hash * 31 + SingleHelper.getHashCode(this.translateY);

        // Folds the 64-bit hash by xoring its high half into its low half.
        return (int) hash ^ (int) (hash >> 32);
    }

    @Override
    public boolean equals(Object obj) {
        return (CharFactory.isInstanceOf(obj, AffineMatrix.class) &&
                areEqual(this, (AffineMatrix) obj));
    }

    /**
     * The same reference, including both null, is equal. A null left with a non-null right is not.
     * Components are compared with float ==.
     */
    public static boolean areEqual(AffineMatrix left, AffineMatrix right) {
        if (ObjectUtils.areIdentical(left, right)) {
            return true;
        }

        if (ObjectUtils.areIdentical(null, left) || ObjectUtils.areIdentical(null, right)) {
            return false;
        }

        return left.scaleX == right.scaleX &&
                left.shearY == right.shearY &&
                left.shearX == right.shearX &&
                left.scaleY == right.scaleY &&
                left.translateX == right.translateX &&
                left.translateY == right.translateY;
    }

    /**
     * Gets the value at the first row and first column in matrix.
     *
     * @return The value at the first row and first column in matrix.
     */
    public float getScaleX() {
        return this.scaleX;
    }

    /**
     * Gets the value at the first row second column in matrix.
     *
     * @return The value at the first row second column in matrix.
     */
    public float getShearY() {
        return this.shearY;
    }

    /**
     * Gets the value at the second row first column in matrix.
     *
     * @return The value at the second row first column in matrix.
     */
    public float getShearX() {
        return this.shearX;
    }

    /**
     * Gets the value at the second row second column in matrix.
     *
     * @return The value at the second row second column in matrix.
     */
    public float getScaleY() {
        return this.scaleY;
    }

    /**
     * Gets the value at the third row first column in matrix.
     *
     * @return The value at the third row first column in matrix.
     */
    public float getTranslateX() {
        return this.translateX;
    }

    /**
     * Gets the value at the third row second column in matrix.
     *
     * @return The value at the third row second column in matrix.
     */
    public float getTranslateY() {
        return this.translateY;
    }

    /**
     * Gets human readable string representation.
     *
     * @return Human readable string representation.
     */
    @Override
    public String toString() {
        return StringUtils.format("{0}, {1}, {2}, {3}, {4}, {5}", new Object[]{
                CharFactory.box(this.scaleX),
                CharFactory.box(this.shearY),
                CharFactory.box(this.shearX),
                CharFactory.box(this.scaleY),
                CharFactory.box(this.translateX),
                CharFactory.box(this.translateY)});
    }

    /**
     * type 0 is identity, 1 translation only, 2 and 3 scale with no shear (without or with
     * translation), 4 and 5 shear with both scales zero, 6 and 7 everything else. orientation is 0
     * for identity, 1 for pure translation and -1 otherwise.
     */
    private void updateType() {
        if (this.shearX == 0 && this.shearY == 0) {
            if (this.scaleX == 1 && this.scaleY == 1) {
                if (this.translateX == 0 && this.translateY == 0) {
                    this.type = 0;
                    this.orientation = 0;
                } else {
                    this.type = 1;
                    this.orientation = 1;
                }
            } else {
                if (this.translateX == 0 && this.translateY == 0) {
                    this.type = 2;
                    this.orientation = -1;
                } else {
                    this.type = 3;
                    this.orientation = -1;
                }
            }
        } else if (this.scaleX == 0 && this.scaleY == 0) {
            if (this.translateX == 0 && this.translateY == 0) {
                this.type = 4;
                this.orientation = -1;
            } else {
                this.type = 5;
                this.orientation = -1;
            }
        } else {
            if (this.translateX == 0 && this.translateY == 0) {
                this.type = 6;
                this.orientation = -1;
            } else {
                this.type = 7;
                this.orientation = -1;
            }
        }
    }

}
