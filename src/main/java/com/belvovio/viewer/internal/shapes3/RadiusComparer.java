/*
 * Provides equality and hashing for StringTable items that look only at getRadius, through one
 * shared instance. Any other object type passed to hashOf or equalItems fails with
 * ClassCastException at the cast.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.arrays2.DoubleHelper;

class RadiusComparer extends HashComparerBase {
    public static final RadiusComparer instance= new RadiusComparer();
    protected boolean equalRadius(StringTable x, StringTable y) {
        return CommonUtil.doubleEquals(x.getRadius(),y.getRadius());
    }
    protected int hashRadius(StringTable obj) {
        return -324743029 + DoubleHelper.hashCode2(obj.getRadius());
    }
    @Override
    protected int hashOf(Object obj) {
        return hashRadius((StringTable)obj);
    }

    @Override
    protected boolean equalItems(Object x, Object y) {
        return equalRadius((StringTable)x, (StringTable)y);
    }
}
