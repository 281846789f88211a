/*
 * Adds, for a non-null cell whose node has children, the integer parsed from its display text, so
 * the text "5" adds 5. When the node has no children, the text does not parse or the cell is null,
 * it adds one.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;

final class NodeCountFunction extends AggregateFunction<Integer>
{
    public NodeCountFunction(final AggregateContext context) {
        super(Integer.class, context);
    }

    @Override
    protected Integer accumulate(final Cell cell, final Integer total) {
        int childCount = 0;
        // One-element array acting as tryParse's out parameter.
        final int[] childCount_out = new int[] { childCount };
        final boolean parsed = cell != null && cell.getNode().hasChildren() && IntFormatter.tryParse(cell.computeDisplayText(), childCount_out);
        childCount = childCount_out[0];
        return parsed ? (total + childCount) : (total + 1);
    }
}
