/*
 * Function of exactly one argument, fixed by minCount and maxCount both returning 1, whose result
 * is a NumericValue3 built from that argument and its value converted to int with a cast.
 * acceptsType returns false for every value type.
 */
package com.belvovio.viewer.internal.layout7;

final class SimpleFieldHandler extends CompositeFunction {
    @Override
    protected final LayoutResult aggregate(LayoutContext3 args) {
        return NumericValue3.create(args.getArgument(0), (int) args.getArgument(0).getValue());
    }

    @Override
    protected final int minCount() {
        return 1;
    }

    @Override
    protected final int maxCount() {
        return 1;
    }

    @Override
    protected final boolean acceptsType(int valueType) {
        return false;
    }
}
