/*
 * Gives equality and hashing over the style values of NumericStyleWriter objects, serving the
 * HashComparerBase machinery through its computeHash and compareValues overrides. Both sides read
 * the same fourteen properties in the same order: five ratio floats, opacity, scale, rotation,
 * line width type, skew, shear, visibility, miter limit and dash offset. Keeping the two lists
 * aligned is what lets equal items produce equal hashes.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.shapes3.system.arrays2.BooleanHelper;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.FloatUtil;

class ShapeEqualityComparer extends HashComparerBase {
    /**
     * The class has no fields, so one shared instance serves every caller.
     */
    public static final ShapeEqualityComparer INSTANCE = new ShapeEqualityComparer();

    /**
     * Floats and doubles are compared through the CommonUtil helpers rather than ==, and
     * visibility through objectEquals. The line width type is compared with ==. The chain stops at
     * the first mismatch.
     */
    protected boolean itemsEqual(NumericStyleWriter x, NumericStyleWriter y) {
        return CommonUtil.floatEquals(x.getOpacityRatio(), y.getOpacityRatio())
                && CommonUtil.floatEquals(x.getScaleRatio(), y.getScaleRatio())
                && CommonUtil.floatEquals(x.getRotationRatio(), y.getRotationRatio())
                && CommonUtil.floatEquals(x.getSkewRatio(), y.getSkewRatio())
                && CommonUtil.floatEquals(x.getShearRatio(), y.getShearRatio())
                && CommonUtil.doubleEquals(x.getOpacity(), y.getOpacity())
                && CommonUtil.floatEquals(x.getScale(), y.getScale())
                && CommonUtil.doubleEquals(x.getRotation(), y.getRotation())
                && x.getLineWidthType() == y.getLineWidthType()
                && CommonUtil.doubleEquals(x.getSkew(), y.getSkew())
                && CommonUtil.doubleEquals(x.getShear(), y.getShear())
                && CommonUtil.objectEquals(x.isVisible(), y.isVisible())
                && CommonUtil.doubleEquals(x.getMiterLimit(), y.getMiterLimit())
                && CommonUtil.doubleEquals(x.getDashOffset(), y.getDashOffset());
    }

    /**
     * Starts from a fixed seed, then for each property adds its hash and multiplies by 486187739,
     * so property order affects the result. Integer overflow wraps as Java defines, and the last
     * term is added without a trailing multiply. A property hashed here must also be compared in
     * itemsEqual, or items judged equal could hash differently.
     */
    protected int itemHashCode(NumericStyleWriter v) {
        int hash = 0;
        hash += -324743029;
        hash += FloatUtil.getHashCode(v.getOpacityRatio());
        hash *= 486187739;
        hash += FloatUtil.getHashCode(v.getScaleRatio());
        hash *= 486187739;
        hash += FloatUtil.getHashCode(v.getRotationRatio());
        hash *= 486187739;
        hash += FloatUtil.getHashCode(v.getSkewRatio());
        hash *= 486187739;
        hash += FloatUtil.getHashCode(v.getShearRatio());
        hash *= 486187739;
        hash += DoubleHelper.getHashCode(v.getOpacity());
        hash *= 486187739;
        hash += FloatUtil.getHashCode(v.getScale());
        hash *= 486187739;
        hash += DoubleHelper.getHashCode(v.getRotation());
        hash *= 486187739;
        hash += EnumConverter.getHashCode(v.getLineWidthType());
        hash *= 486187739;
        hash += DoubleHelper.getHashCode(v.getSkew());
        hash *= 486187739;
        hash += DoubleHelper.getHashCode(v.getShear());
        hash *= 486187739;
        hash += BooleanHelper.getHashCode(v.isVisible());
        hash *= 486187739;
        hash += DoubleHelper.getHashCode(v.getMiterLimit());
        hash *= 486187739;
        hash += DoubleHelper.getHashCode(v.getDashOffset());
        return hash;
    }

    @Override
    protected int computeHash(Object value) {
        // The cast throws ClassCastException for any value that is not a NumericStyleWriter, and
        // compareValues does the same.
        return itemHashCode((NumericStyleWriter) value);
    }

    @Override
    protected boolean compareValues(Object x, Object y) {
        return itemsEqual((NumericStyleWriter) x, (NumericStyleWriter) y);
    }
}
