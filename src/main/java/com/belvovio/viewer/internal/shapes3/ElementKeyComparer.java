/*
 * Gives HashComparerBase equality and hashing for ShapePoint keys. Two points match when
 * CommonUtil.floatEquals finds their positions equal and FillStyleComparer finds their fill styles
 * equal, and the hash mixes the same two parts.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;

class ElementKeyComparer extends HashComparerBase {
    public static final ElementKeyComparer INSTANCE = new ElementKeyComparer();

    protected boolean sameKey(ShapePoint a, ShapePoint b)
    {
        return CommonUtil.floatEquals(a.getPosition(), b.getPosition()) &&
                FillStyleComparer.INSTANCE.equals(a.getFillStyle(), b.getFillStyle());
    }

    protected int keyHash(ShapePoint obj)
    {
        // The position hash is offset by a seed and multiplied before the fill-style hash is
        // added, and int overflow wraps silently.
        return (-324743029 +
                FloatUtil.getHashCode(obj.getPosition())) * 486187739 + FillStyleComparer.INSTANCE.hashOfObject(obj.getFillStyle());
    }

    @Override
    protected int hashElement(Object obj) {
        // The cast is unchecked, so an argument that is not a ShapePoint throws
        // ClassCastException.
        return keyHash((ShapePoint) obj);
    }

    @Override
    protected boolean equalElements(Object a, Object b) {
        return sameKey((ShapePoint) a,(ShapePoint) b);
    }
}
