/*
 * Combines an integer with a table block's column count through Measure.max, using the paired
 * double-and-object arguments of ComparatorBase.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.flow2;

public class AreaComparer extends com.belvovio.viewer.internal.c.a.pd.internal.runtime.ComparatorBase {

    public static AreaComparer INSTANCE;

    public AreaComparer() {
        super(2, 1);
    }

    @Override
    public double compare(double x, Object lx, double y, Object ly) {
        // The integer is ly converted with toInt, or y truncated to int when ly is MISSING; the
        // column count is read from the TableBlock held in lx.
        return com.belvovio.viewer.internal.c.a.pd.internal.text4.Measure.max(ly ==com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter.MISSING ? (int)y : com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter.toInt(ly), (lx ==com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter.MISSING ? (com.belvovio.viewer.internal.c.a.pd.internal.table2.TableBlock)(Object)Double.valueOf(x) : (com.belvovio.viewer.internal.c.a.pd.internal.table2.TableBlock)lx).columns.count);
    }
}
