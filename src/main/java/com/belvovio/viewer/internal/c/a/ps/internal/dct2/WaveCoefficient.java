package com.belvovio.viewer.internal.c.a.ps.internal.dct2;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ChartSeriesData;
import com.belvovio.viewer.internal.c.a.ps.internal.array.MathUtils;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.cache2.ValueSource;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

/**
 * Cosine coefficient for a given order, row and column.
 */
public class WaveCoefficient extends ValueSource implements ChartSeriesData<WaveCoefficient> {

    private final int order;
    private final int row;
    private final int column;
    private final int hash;

    /**
     * Initializes a new instance of the class {@code WaveCoefficient}.
     * @param order Int value as wave order.
     * @param row Int value to specify row.
     * @param column Int value to specify column.
     */
    public WaveCoefficient(int order, int row, int column) {
        this.order = order;
        this.row = row;
        this.column = column;
        // Packs order, row and column 10 bits apart: order 8, row 1, column 2 gives 8388608 + 1024
        // + 2 = 8389634. Equality uses this value alone.
        hash = (order << 20) + (row << 10) + column;
    }

    /**
     * Calculates and returns computed double value.
     * @return Double value.
     */
    public double compute() {
        // Argument is PI * (2 * row + 1) * column / (2 * order). Example: order 8, row 0, column 0
        // gives cos(0) = 1. Math.PI makes the division floating point, so a column of zero always
        // yields an argument of zero.
        return MathUtils.cos((Math.PI * ((this.row << 1) + 1) * this.column) / (this.order << 1));
    }

    public int getOrder() {
        return order;
    }

    public int getRow() {
        return row;
    }

    public int getColumn() {
        return column;
    }

    public int hashCode() {
        return this.hash;
    }

    public boolean equals(Object obj) {
        return sameAs(TypeHelper.castAs(obj, WaveCoefficient.class));
    }

    public boolean sameAs(WaveCoefficient item) {
        if (ObjectUtil.referenceEquals(item, null)) {
            return false;
        }
        if (ObjectUtil.referenceEquals(this, item)) {
            return true;
        }
        // Only exact runtime type matches are equal, so subclasses never compare equal to a
        // WaveCoefficient.
        if (ObjectUtil.getType(this) != ObjectUtil.getType(item)) {
            return false;
        }
        return hashCode() == item.hashCode();
    }

}
