/*
 * A composite function that takes zero arguments, accepts no argument type, and always aggregates
 * to a false boolean value whatever the context.
 */
package com.belvovio.viewer.internal.layout7;

final class NullLayout extends CompositeFunction {
    @Override
    protected final LayoutResult aggregate(LayoutContext3 context) {
        return new BoolValue(false);
    }

    @Override
    protected final int minCount() {
        return 0;
    }

    @Override
    protected final int maxCount() {
        return 0;
    }

    @Override
    protected final boolean acceptsType(int type) {
        return false;
    }
}
