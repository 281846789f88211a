/*
 * Holds six float elements, four matrix terms and an X/Y offset, with element-wise float equality,
 * an order-sensitive hash, a two-row text form and a fixed 24-byte serialized size. toTransform
 * passes the same six values to a TransformMatrix for use in drawing.
 */
package com.belvovio.viewer.internal.brush;

import com.belvovio.viewer.internal.c.a.s.c.path.TransformMatrix;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.arrays2.StringUtil;

/**
 * transform matrix
 */
public final class Matrix2x3 extends BrushBase {

    // matrix elements
    private float m11;
    private float m12;
    private float m21;
    private float m22;
    /**
     * Translation terms; they appear in the third column of toString's output and as the last two
     * constructor arguments in toTransform.
     */
    private float offsetX;
    private float offsetY;

    /**
     * get M11
     */
    public final float getM11() {
        return this.m11;
    }

    /**
     * set M11
     */
    public final void setM11(float value) {
        this.m11 = value;
    }

    /**
     * get M12
     */
    public final float getM12() {
        return this.m12;
    }

    /**
     * set M12
     */
    public final void setM12(float value) {
        this.m12 = value;
    }

    /**
     * get M21
     */
    public final float getM21() {
        return this.m21;
    }

    /**
     * set M21
     */
    public final void setM21(float value) {
        this.m21 = value;
    }

    /**
     * get M22
     */
    public final float getM22() {
        return this.m22;
    }

    /**
     * set M22
     */
    public final void setM22(float value) {
        this.m22 = value;
    }

    /**
     * get TX
     */
    public final float getOffsetX() {
        return this.offsetX;
    }

    /**
     * set TX
     */
    public final void setOffsetX(float value) {
        this.offsetX = value;
    }

    /**
     * get TY
     */
    public final float getOffsetY() {
        return this.offsetY;
    }

    /**
     * set TY
     */
    public final void setOffsetY(float value) {
        this.offsetY = value;
    }

    private boolean sameMatrix(Matrix2x3 obj) {
        // All six elements must match under FloatUtil.isEqual, and the first mismatch
        // short-circuits the rest.
        return FloatUtil.isEqual(this.m11, obj.m11) &&
                FloatUtil.isEqual(this.m12, obj.m12) &&
                FloatUtil.isEqual(this.m21, obj.m21) &&
                FloatUtil.isEqual(this.m22, obj.m22) &&
                FloatUtil.isEqual(this.offsetX, obj.offsetX) &&
                FloatUtil.isEqual(this.offsetY, obj.offsetY);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj))
            return false;

        if (ObjectUtils.referenceEquals(this, obj))
            return true;

        return TypeUtil.isInstance(obj, Matrix2x3.class) &&
                sameMatrix((Matrix2x3) obj);
    }

    @Override
    public int hashCode() {
        // Folds the six element hashes in declaration order, multiplying the running value by 397
        // before each XOR, so swapping m12 and m21 generally changes the hash.
        return ((((FloatUtil.hashOf(this.m11) * 397
                ^ FloatUtil.hashOf(this.m12)) * 397
                ^ FloatUtil.hashOf(this.m21)) * 397
                ^ FloatUtil.hashOf(this.m22)) * 397
                ^ FloatUtil.hashOf(this.offsetX)) * 397
                ^ FloatUtil.hashOf(this.offsetY);
    }

    /**
     * get string representation
     */
    @Override
    public String toString() {
        // Prints two CRLF-prefixed rows, [m11, m12, offsetX] and then [m21, m22, offsetY];
        // placeholders {4} and {5} put the offsets at the end of each row.
        return StringUtil.format(StringUtil.concatFormats("\r\n[{0}, {1}, {4}]", "\r\n[{2}, {3}, {5}]"),
                this.m11, this.m12, this.m21, this.m22, this.offsetX, this.offsetY);
    }

    @Override
    public int getSerializedSize() {
        // Six 4-byte floats, 24 bytes in total, whatever the element values.
        return 4 + // M11
                4 + // M12
                4 + // M21
                4 + // M22
                4 + // TX
                4;  // TY
    }

    public final TransformMatrix toTransform() {
        // Arguments go in the order m11, m12, m21, m22, offsetX, offsetY; the TransformMatrix
        // constructor defines how it reads that order.
        TransformMatrix result = new TransformMatrix(
                this.m11, this.m12,
                this.m21, this.m22,
                this.offsetX, this.offsetY
        );

        return result;
    }
}
