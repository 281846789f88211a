/*
 * Holds a horizontal span as left and width, plus saved copies of both, with value equality and
 * copying. The two-argument constructor starts the saved fields equal to the current ones, and the
 * static helpers build new instances without changing their inputs.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.chart.area.render.AbstractValueProvider;
import com.belvovio.viewer.internal.arrays2.MathUtils;
import com.belvovio.viewer.internal.arrays2.ObjectUtils;
import com.belvovio.viewer.internal.units.HashUtil;

class FloatRectangle extends AbstractValueProvider {
    public float left;
    public float width;
    public float savedLeft;
    public float savedWidth;

    /**
     * Leaves all four fields at 0.
     */
    public FloatRectangle() {

    }

    public FloatRectangle(float x, float width) {
        this.left = x;
        this.savedLeft = x;
        this.width = width;
        this.savedWidth = width;
    }

    public final float getRight() {
        return this.left + this.width;
    }

    /**
     * Each field of the result is the larger of the two inputs' values, taken separately, so the
     * right edge can exceed both inputs'. For example, left 2 with width 8 and left 5 with width 3
     * give left 5 and width 8, so the right edge is 13.
     */
    public static FloatRectangle minimum(FloatRectangle r, FloatRectangle r2) {
        FloatRectangle result = new FloatRectangle();
        result.left = MathUtils.maxFloat(r.left, r2.left);
        result.savedLeft = MathUtils.maxFloat(r.savedLeft, r2.savedLeft);
        result.width = MathUtils.maxFloat(r.width, r2.width);
        result.savedWidth = MathUtils.maxFloat(r.savedWidth, r2.savedWidth);
        return result;
    }

    /**
     * Widens rct so that its right edge reaches start + offset, keeping the saved fields. Example
     * with left 10 and width 5: start 12 with offset 8 gives width 10 and shift 0. Offset -3 gives
     * shift 3, left 13 and width 2, because the right edge stays at 15. shift needs at least one
     * element, and only element 0 is written.
     */
    public static FloatRectangle shrinkToRange(FloatRectangle rct, float start, float offset, float[] shift) {
        float end = start + offset;

        FloatRectangle result = null;
        if (offset >= 0) {
            shift[0] = 0f;

            result = new FloatRectangle();
            result.left = rct.left;
            result.savedLeft = rct.savedLeft;
            result.savedWidth = rct.savedWidth;
            result.width = MathUtils.maxFloat(rct.getRight(), end) - rct.left;
        } else {
            shift[0] = -offset;

            float newLeft = rct.left + shift[0];
            result = new FloatRectangle();
            result.left = newLeft;
            result.savedLeft = rct.savedLeft;
            result.savedWidth = rct.savedWidth;
            result.width = MathUtils.maxFloat(rct.getRight(), end) - newLeft;
        }

        return result;
    }

    public void copyTo(FloatRectangle target) {
        target.left = this.left;
        target.width = this.width;
        target.savedLeft = this.savedLeft;
        target.savedWidth = this.savedWidth;
    }

    public FloatRectangle copy() {
        FloatRectangle result = new FloatRectangle();
        this.copyTo(result);
        return result;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean equalsValues(FloatRectangle other) {
        return other.left == this.left &&
                other.width == this.width &&
                other.savedLeft == this.savedLeft &&
                other.savedWidth == this.savedWidth;
    }

    @Override
    public int hashCode() {
        return HashUtil.hash(this.left, this.width, this.savedLeft, this.savedWidth);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof FloatRectangle)) {
            return false;
        }
        return this.equalsValues((FloatRectangle) obj);
    }

    /**
     * Same as clone: both return a fresh instance from copy().
     */
    @Override
    public Object Clone() {
        return this.copy();
    }
}
