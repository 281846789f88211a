/*
 * Supplies equality and hashing for Reflection values to HashComparerBase: the two overrides cast
 * their arguments and delegate to typed helpers that compare the primary and secondary types and
 * flags, the float value via CommonUtil.floatEquals and the item lists via
 * CellBorderListComparer.CONN. INSTANCE is one shared instance.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;

class EffectDataComparer extends HashComparerBase {
    public static final EffectDataComparer INSTANCE = new EffectDataComparer();

    protected boolean valuesEqual(final Reflection o1, final Reflection o2) {
        return ((o1.getPrimaryType() == o2.getPrimaryType() && o1.getSecondaryType() == o2.getSecondaryType()) && CommonUtil.floatEquals(o1.getValue(), o2.getValue()) && o1.getPrimaryFlag() == o2.getPrimaryFlag() && o1.getSecondaryFlag() == o2.getSecondaryFlag() && CellBorderListComparer.CONN.equals(o1.getItems(), o2.getItems()));
    }

    protected int hashOf(final Reflection e) {
        // Folds the same six fields that valuesEqual checks, in the same order, by repeated
        // multiply-and-add from a fixed seed; int overflow simply wraps.
        return (((((((-324743029 + EnumConverter.toHashCode(e.getPrimaryType())) * 486187739 + EnumConverter.toHashCode(e.getSecondaryType())) * 486187739 + FloatUtil.getHashCode(e.getValue())) * 486187739 + EnumConverter.getHashCode(e.getPrimaryFlag())) * 486187739 + EnumConverter.getHashCode(e.getSecondaryFlag())) * 486187739 + CellBorderListComparer.CONN.hashOfObject(e.getItems())));
    }

    @Override
    protected int computeHash(Object value) {
        // A non-null value that is not a Reflection raises ClassCastException here and in
        // areEqual.
        return hashOf((Reflection) value);
    }

    @Override
    protected boolean areEqual(Object x, Object y) {
        return valuesEqual((Reflection) x, (Reflection) y);
    }
}
