/*
 * Multiplies a curve point by a scalar with a fixed-point comb: the scalar's bits are laid out
 * over d columns of width teeth, and each column selects one precomputed point from the curve's
 * lookup table. The columns are folded into the result from the highest down, and a stored offset
 * is added at the end.
 */
package com.belvovio.viewer.internal.crypto.internal;

import java.math.BigInteger;

public final class FixedPointCombMultiplier
extends MultiplierBase {
    @Override
    protected final CurvePoint multiply(CurvePoint point, BigInteger k) {
        DomainFactory c = point.getDomain();
        int n = CurveUtil.orderBitLength(c);
        // Scalars must fit in the order's bit length, because the comb only covers d * width bit
        // positions.
        if (k.bitLength() > n) {
            throw new IllegalStateException("fixed-point comb doesn't support scalars larger than the curve order");
        }
        CurveInfo info = CurveUtil.fromPoint(point);
        SizedSequence lookupTable = info.getTable();
        int size = info.getWidth();
        // Columns per tooth, rounded up; e.g. n = 571 and width 5 give d = 575 / 5 = 115 and sv =
        // 575, so j in the inner loop visits 574 - i, 459 - i, ... down to 114 - i, five teeth per
        // column.
        int d = (n + size - 1) / size;
        CurvePoint r = c.getInfinity();
        int sv = d * size;
        int[] bits = IntPacker.fromBigInteger(sv, k);
        int kOffset = sv - 1;
        for (int i = 0; i < d; ++i) {
            // Gather one bit from each tooth of the comb into the table index.
            int index = 0;
            for (int j = kOffset - i; j >= 0; j -= d) {
                index <<= 1;
                index |= IntPacker.getBit(bits, j);
            }
            CurvePoint addend = lookupTable.getElement(index);
            // Each column's index picks one table entry, and twicePlus folds it into r before the
            // next, lower column is processed.
            r = r.twicePlus(addend);
        }
        return r.add(info.getOffset());
    }
}
