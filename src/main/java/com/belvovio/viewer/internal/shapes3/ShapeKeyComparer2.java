/*
 * Defines key equality and hashing for MatrixNode values. Two nodes match when their types are
 * equal and both float components compare equal through CommonUtil. The base class's Object-based
 * hooks cast their arguments and delegate to these typed methods.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;
import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.FloatUtil;

class ShapeKeyComparer2 extends HashComparerBase
{
    public static final ShapeKeyComparer2 INSTANCE = new ShapeKeyComparer2();

    protected boolean keysEqual(MatrixNode dp1, MatrixNode dp2)
    {
        return dp1.getType() == dp2.getType()
            && CommonUtil.floatEquals(dp1.getFirst(), dp2.getFirst())
            && CommonUtil.floatEquals(dp1.getSecond(), dp2.getSecond());
    }

    protected int hashKey(MatrixNode dp1)
    {
        // Combines the parts by multiply-add from a fixed seed: the type's enum index first, then
        // each float's hash. Because of this, the order of the components changes the result.
        int hash = -324743029 + EnumConverter.toIndex(dp1.getType());
        hash = hash * 486187739 + FloatUtil.hashFloat(dp1.getFirst());
        hash = hash * 486187739 + FloatUtil.hashFloat(dp1.getSecond());
        return hash;
    }

    @Override
    protected int computeHash(Object obj)
    {
        return hashKey((MatrixNode) obj);
    }

    @Override
    protected boolean compareValues(Object obj1, Object obj2)
    {
        return keysEqual((MatrixNode) obj1, (MatrixNode) obj2);
    }

}
