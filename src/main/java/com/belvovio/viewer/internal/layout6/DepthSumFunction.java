/*
 * Sums per-cell weights. A non-null cell whose node has children and whose value is a number or
 * date adds its value as an int plus one, so a value of 3 adds 4; any other cell adds one.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.reflection4.TypeHelper;

final class DepthSumFunction extends AggregateFunction<Integer>
{
    public DepthSumFunction(final AggregateContext context) {
        super(Integer.class, context);
    }

    @Override
    protected Integer accumulate(final Cell cell, final Integer total) {
        return (cell != null && cell.getNode().hasChildren() && cell.isNumberOrDate()) ? (total + (TypeHelper.toInt(cell.getValue(), 15) + 1)) : (total + 1);
    }
}
