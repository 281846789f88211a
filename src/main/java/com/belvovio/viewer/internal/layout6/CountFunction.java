/*
 * Counts cells by adding one per call, null cells included; a non-null cell first has
 * computeDisplayText called on it, and that result is not used.
 */
package com.belvovio.viewer.internal.layout6;

final class CountFunction extends AggregateFunction<Integer>
{
    public CountFunction(final AggregateContext context) {
        super(Integer.class, context);
    }

    @Override
    protected Integer accumulate(final Cell cell, final Integer total) {
        if (cell != null) {
            cell.computeDisplayText();
        }
        return total + 1;
    }
}
