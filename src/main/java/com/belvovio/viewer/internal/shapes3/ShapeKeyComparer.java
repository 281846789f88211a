/*
 * Gives value equality and hashing for EffectFormat2 objects, so they can act as keys in hashed
 * collections. Blur radius, distance and direction are compared with CommonUtil.doubleEquals. The
 * colors, color formats, blend mode and size unit are each handed to their own shared comparer
 * instance, and alpha must match exactly. The base class reaches these checks only through
 * computeHash and compareValues, which cast their arguments.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;

class ShapeKeyComparer extends HashComparerBase {
    public static final ShapeKeyComparer INSTANCE = new ShapeKeyComparer();

    protected boolean areEqual(EffectFormat2 x, EffectFormat2 y) {
        return CommonUtil.doubleEquals(x.getBlurRadius(), y.getBlurRadius()) &&
                CommonUtil.doubleEquals(x.getDistance(), y.getDistance()) &&
                CommonUtil.doubleEquals(x.getDirection(), y.getDirection()) &&
                SizeKeyComparer.INSTANCE.equals(x.getStartColor(), y.getStartColor()) &&
                SizeKeyComparer.INSTANCE.equals(x.getEndColor(), y.getEndColor()) &&
                FillStyleComparer.INSTANCE.equals(x.getStartColorFormat(), y.getStartColorFormat()) &&
                FillStyleComparer.INSTANCE.equals(x.getEndColorFormat(), y.getEndColorFormat()) &&
                ShapeKeyComparer2.INSTANCE.equals(x.getBlendMode(), y.getBlendMode()) &&
                KeyComparer.INSTANCE.equals(x.getSizeUnit(), y.getSizeUnit()) &&
                x.getAlpha() == y.getAlpha();
    }

    protected int getHash(EffectFormat2 obj) {
        // Starts from a fixed seed and, for each field in the same order as areEqual, multiplies
        // by 486187739 and adds that field's hash. Int overflow simply wraps. Alpha is compared in
        // areEqual but is not folded into this hash.
        return ((((((((-324743029 + DoubleHelper.hashCode2(obj.getBlurRadius())) * 486187739
                + DoubleHelper.hashCode2(obj.getDistance())) * 486187739
                + DoubleHelper.hashCode2(obj.getDirection())) * 486187739
                + SizeKeyComparer.INSTANCE.hashOfObject(obj.getStartColor())) * 486187739
                + SizeKeyComparer.INSTANCE.hashOfObject(obj.getEndColor())) * 486187739
                + FillStyleComparer.INSTANCE.hashOfObject(obj.getStartColorFormat())) * 486187739
                + FillStyleComparer.INSTANCE.hashOfObject(obj.getEndColorFormat())) * 486187739
                + ShapeKeyComparer2.INSTANCE.hashOfObject(obj.getBlendMode())) * 486187739
                + KeyComparer.INSTANCE.hashOfObject(obj.getSizeUnit());
    }

    @Override
    protected int computeHash(Object obj) {
        // An argument that is not an EffectFormat2 makes the cast throw ClassCastException.
        return getHash((EffectFormat2) obj);
    }

    @Override
    protected boolean compareValues(Object x, Object y) {
        return areEqual((EffectFormat2) x, (EffectFormat2) y);
    }
}
