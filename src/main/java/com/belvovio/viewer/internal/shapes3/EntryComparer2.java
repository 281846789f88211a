/*
 * Supplies equality and hashing for ShapeMetrics entries through the shared INSTANCE, hooked into
 * HashComparerBase via computeHash and valuesEqual. Two entries are equal when their column and
 * row indexes match, all eight float coordinates pass CommonUtil.floatEquals, and
 * DataPointComparer reports their bounds equal.
 */
package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.arrays2.EnumConverter;
import com.belvovio.viewer.internal.arrays2.FloatUtil;
import com.belvovio.viewer.internal.c.a.s.c.css2.CommonUtil;

class EntryComparer2
        extends HashComparerBase {
    public static final EntryComparer2 INSTANCE = new EntryComparer2();

    protected boolean entriesEqual(ShapeMetrics first, ShapeMetrics second) {
        // The checks short-circuit in order: integer indexes first, then floats, and the bounds
        // comparison last.
        return (((((first.getColumnIndex() == second.getColumnIndex()) &&
                (first.getRowIndex() == second.getRowIndex())) &&
                CommonUtil.floatEquals(first.getMinX(), second.getMinX()))
                && CommonUtil.floatEquals(first.getMinY(), second.getMinY()))
                && CommonUtil.floatEquals(first.getMaxX(), second.getMaxX()))
                && CommonUtil.floatEquals(first.getMaxY(), second.getMaxY())
                && CommonUtil.floatEquals(first.getCenterX(), second.getCenterX())
                && CommonUtil.floatEquals(first.getCenterY(), second.getCenterY())
                && CommonUtil.floatEquals(first.getOffsetX(), second.getOffsetX())
                && CommonUtil.floatEquals(first.getOffsetY(), second.getOffsetY())
                && DataPointComparer.Instance.equals(first.getBounds(), second.getBounds());
    }


    protected int hashEntry(ShapeMetrics entry) {
        // Starts from a fixed seed and adds the unsigned row index. For the bounds and each of the
        // eight floats, it multiplies by 486187739 and adds that field's hash, wrapping silently
        // on int overflow. Column index is not mixed in, so entries that differ only by column
        // share a hash and are told apart only by entriesEqual.
        int result = -324743029;
        result = result + EnumConverter.toUnsignedInt(entry.getRowIndex());
        result = result * 486187739 + DataPointComparer.Instance.hashOfObject(entry.getBounds());
        result = result * 486187739 + FloatUtil.hashFloat(entry.getMinX());
        result = result * 486187739 + FloatUtil.hashFloat(entry.getMinY());
        result = result * 486187739 + FloatUtil.hashFloat(entry.getMaxX());
        result = result * 486187739 + FloatUtil.hashFloat(entry.getMaxY());
        result = result * 486187739 + FloatUtil.hashFloat(entry.getCenterX());
        result = result * 486187739 + FloatUtil.hashFloat(entry.getCenterY());
        result = result * 486187739 + FloatUtil.hashFloat(entry.getOffsetX());
        result = result * 486187739 + FloatUtil.hashFloat(entry.getOffsetY());
        return result;
    }


    @Override
    protected int computeHash(Object obj) {
        return hashEntry((ShapeMetrics) obj);
    }


    @Override
    protected boolean valuesEqual(Object first, Object second) {
        return entriesEqual((ShapeMetrics) first, (ShapeMetrics) second);
    }
}
