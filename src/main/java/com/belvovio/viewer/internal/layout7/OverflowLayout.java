/*
 * Two-argument function that yields a BoolValue of the logical OR of both arguments and accepts no
 * argument type code.
 */
package com.belvovio.viewer.internal.layout7;

final class OverflowLayout extends CompositeFunction {
    @Override
    protected final LayoutResult aggregate(Arguments args) {
        // The second argument is not converted when the first is already true.
        return new BoolValue(args.getArgument(0).toBoolean() || args.getArgument(1).toBoolean());
    }

    @Override
    protected final int minCount() {
        return 2;
    }

    @Override
    protected final int maxCount() {
        return 2;
    }

    @Override
    protected final boolean acceptsType(int type) {
        return false;
    }
}
