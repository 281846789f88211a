/*
 * Evaluates a two-argument logical AND into a BoolValue, rejecting every argument-type index.
 * Java's short-circuit means the second argument is not converted when the first is false.
 */
package com.belvovio.viewer.internal.layout7;

final class PairComparatorFactory extends CompositeFunction {
    @Override
    protected final LayoutResult aggregate(LayoutContext3 context) {
        return new BoolValue(context.getArgument(0).toBoolean() &&
                              context.getArgument(1).toBoolean());
    }

    @Override
    protected final int minCount() { return 2; }

    @Override
    protected final int maxCount() { return 2; }

    @Override
    protected final boolean acceptsType(int i) { return false; }
}
