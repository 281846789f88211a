/*
 * Supplies equality and hashing for ILineFormat values through the shared INSTANCE, using the
 * HashComparerBase hooks hashOf and isEqual. areEqual compares seventeen properties: the defined
 * flag, width, join, the head and tail arrow settings, miter limit, compound type, alignment,
 * caps, dash array, fill paint and color item. computeHash folds the same seventeen properties,
 * and hands fill paint and color item to ShapeKeyComparer and ItemKeyComparer for both tasks.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.shapes3.platform.arrays2.BoolUtil;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.FloatUtil;

class LineFormatComparer extends HashComparerBase {
    public static final LineFormatComparer INSTANCE = new LineFormatComparer();

    protected boolean areEqual(ILineFormat x, ILineFormat y) {
        return x.isDefined() == y.isDefined()
                && CommonUtil.doubleEquals(x.getWidth(), y.getWidth())
                && x.getJoinType() == y.getJoinType()
                && x.getHeadType() == y.getHeadType()
                && x.getTailType() == y.getTailType()
                && x.getHeadWidth() == y.getHeadWidth()
                && x.getTailWidth() == y.getTailWidth()
                && CommonUtil.floatEquals(x.getMiterLimit(), y.getMiterLimit())
                && x.getHeadLength() == y.getHeadLength()
                && x.getTailLength() == y.getTailLength()
                && x.getCompoundType() == y.getCompoundType()
                && x.getAlignment() == y.getAlignment()
                && x.getStartCap() == y.getStartCap()
                && x.getEndCap() == y.getEndCap()
                && floatArraysEqual(x.getDashArray(), y.getDashArray())
                && ShapeKeyComparer.INSTANCE.equals(x.getFillPaint(), y.getFillPaint())
                && ItemKeyComparer.INSTANCE.equals(x.getColorItem(), y.getColorItem());
    }

    /**
     * Each step multiplies the running value by 486187739 and adds the next property's hash,
     * wrapping on int overflow. The order differs from areEqual, which changes only the value
     * produced and not which formats hash alike.
     */
    protected int computeHash(ILineFormat obj) {
        return ((((((((((((((((-324743029 + BoolUtil.hashBool(obj.isDefined()))
                * 486187739 + ShapeKeyComparer.INSTANCE.hashOfObject(obj.getFillPaint()))
                * 486187739 + ItemKeyComparer.INSTANCE.hashOfObject(obj.getColorItem()))
                * 486187739 + DoubleHelper.hashCode2(obj.getWidth()))
                * 486187739 + EnumConverter.hashInt(obj.getJoinType()))
                * 486187739 + hashFloats(obj.getDashArray()))
                * 486187739 + EnumConverter.hashInt(obj.getHeadType()))
                * 486187739 + EnumConverter.hashInt(obj.getTailType()))
                * 486187739 + EnumConverter.hashInt(obj.getHeadWidth()))
                * 486187739 + EnumConverter.hashInt(obj.getTailWidth()))
                * 486187739 + FloatUtil.hashFloat(obj.getMiterLimit()))
                * 486187739 + EnumConverter.hashInt(obj.getHeadLength()))
                * 486187739 + EnumConverter.hashInt(obj.getTailLength()))
                * 486187739 + EnumConverter.hashInt(obj.getCompoundType()))
                * 486187739 + EnumConverter.hashInt(obj.getAlignment()))
                * 486187739 + EnumConverter.hashInt(obj.getStartCap()))
                * 486187739 + EnumConverter.hashInt(obj.getEndCap());
    }

    /**
     * Null equals only null; otherwise the lengths must match and each pair of elements must pass
     * CommonUtil.floatEquals.
     */
    private boolean floatArraysEqual(float[] x, float[] y) {
        if (x == null && y == null)
            return true;
        // The both-null case has already returned, so a nonzero result here means exactly one
        // array is null.
        if (((x == null ? 1 : 0) | (y == null ? 1 : 0)) != 0)
            return false;
        if (x.length != y.length)
            return false;
        for (int i = 0; i < x.length; i++) {
            if (!CommonUtil.floatEquals(x[i], y[i]))
                return false;
        }
        return true;
    }

    /**
     * A null array hashes to 0 and an empty one to 17, which keeps the two apart. With one element
     * f, the running value becomes 17 * 486187739, which wraps to -324743029 in int, and then
     * hashFloat(f) is added.
     */
    private int hashFloats(float[] arr) {
        if (arr == null)
            return 0;
        int hash = 17;
        for (int i = 0; i < arr.length; i++) {
            hash = hash * 486187739 + FloatUtil.hashFloat(arr[i]);
        }
        return hash;
    }

    /**
     * Arguments that are not ILineFormat throw ClassCastException.
     */
    @Override
    protected int hashOf(Object obj) {
        return computeHash((ILineFormat) obj);
    }

    @Override
    protected boolean isEqual(Object x, Object y) {
        return areEqual((ILineFormat) x, (ILineFormat) y);
    }
}
