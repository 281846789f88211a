/*
 * Provides equality and hashing for ResultCodes keys by size, comparing width, height and unit. A
 * single shared INSTANCE serves as the comparer, and HashComparerBase reaches the two checks
 * through computeHash and compareValues.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.DoubleHelper;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;

class SizeKeyComparer extends HashComparerBase {
    public static final SizeKeyComparer INSTANCE = new SizeKeyComparer();

    protected boolean sameSize(ResultCodes a, ResultCodes b) {
        // Width and height are compared with CommonUtil.doubleEquals rather than with ==, while
        // the unit must be the identical value.
        return CommonUtil.doubleEquals(a.getWidth(), b.getWidth()) && CommonUtil.doubleEquals(a.getHeight(), b.getHeight()) && a.getUnit() == b.getUnit();
    }

    protected int hashSize(ResultCodes key) {
        // Combines the hashes of width and height and the unit's int value in multiply-and-add
        // steps. Integer overflow wraps silently.
        return ((-324743029 + DoubleHelper.hashCode2(key.getWidth())) * 486187739 + DoubleHelper.hashCode2(key.getHeight())) * 486187739 + EnumConverter.toInt(key.getUnit());
    }

    @Override
    protected int computeHash(Object obj) {
        // The argument is cast to ResultCodes, so any other type throws ClassCastException.
        return hashSize((ResultCodes) obj);
    }

    @Override
    protected boolean compareValues(Object val1, Object val2) {
        return sameSize((ResultCodes) val1, (ResultCodes) val2);
    }

}
