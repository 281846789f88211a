package com.belvovio.viewer.internal.c.a.ps.internal.dct2;

import com.belvovio.viewer.internal.c.a.ps.internal.array.ChartSeriesData;
import com.belvovio.viewer.internal.c.a.ps.internal.array.ObjectUtil;
import com.belvovio.viewer.internal.c.a.ps.internal.cache2.ValueSource;
import com.belvovio.viewer.internal.c.a.ps.internal.types.TypeHelper;

/**
 * Key for a product of scale factors of a row and a column.
 */
public class BlockKey extends ValueSource implements ChartSeriesData<BlockKey> {

    private final int row;
    private final int column;
    private final int hash;

    /**
     * Initializes a new instance of the class {@code BlockKey}.
     *
     * @param row      First parameter in computing formula.
     * @param column   Second parameter in computing formula.
     */
    public BlockKey(int row, int column) {
        this.row = row;
        this.column = column;
        // Packs the row into the high 16 bits: row 1, column 2 gives 65538.
        this.hash = (row << 16) + column;
    }

    /**
     * Returns a quarter of the product of the row and column scale factors.
     */
    public double compute() {
        // Example: row 1, column 3 gives 0.25 * 1.0 * 1.0 = 0.25. Index 0 in either position
        // scales the product down.
        return 0.25 * scaleFactor(row) * scaleFactor(column);
    }

    /**
     * Computes the scale factor.
     * @return Double scale factor.
     */
    private static double scaleFactor(int index) {
        // Only index 0 gets the smaller factor. Every other index, including negative ones, gets
        // 1.0.
        return index == 0 ? 0.7071067811865475 : 1.0;
    }

    public int hashCode() {
        return hash;
    }

    public boolean equals(Object obj) {
        return sameAs(TypeHelper.castAs(obj, BlockKey.class));
    }

    public boolean sameAs(BlockKey item) {
        if (ObjectUtil.referenceEquals(item, null)) {
            return false;
        }
        if (ObjectUtil.referenceEquals(this, item)) {
            return true;
        }
        // Only exact runtime type matches are equal. Instances of a subclass never equal a
        // BlockKey.
        if (ObjectUtil.getType(this) != ObjectUtil.getType(item)) {
            return false;
        }
        return hashCode() == item.hashCode();
    }

}
