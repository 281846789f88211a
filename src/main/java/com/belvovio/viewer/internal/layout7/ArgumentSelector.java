package com.belvovio.viewer.internal.layout7;

/**
 * Represents the composition responsible for selecting specific argument from an argument list.
 */
final class ArgumentSelector extends CompositeFunction {
    /**
     * Calculates a value of the node for the given layout context.
     *
     * @param context Layout context for which a value should be calculated.
     * @return LayoutResult calculated result.
     */
    @Override
    protected final LayoutResult aggregate(LayoutContext3 context) {
        if (context.argAt(0) instanceof BoolValue) {
            if (context.argAt(0).asBoolean()) {
                return context.argAt(1);
            } else {
                return context.argAt(2);
            }
        } else {
            return context.argAt(1);
        }
    }

    /**
     * Gets minimal supported arguments count.
     */
    @Override
    protected final int minCount() {
        return 3;
    }

    /**
     * Gets maximal supported arguments count.
     */
    @Override
    protected final int maxCount() {
        return 3;
    }

    /**
     * Check whether the first argument (test argument on which the branching is depended) type is supported by ArgumentSelector node.
     *
     * @param argType Test argument type to be checked.
     * @return boolean argType is supported.
     */
    @Override
    protected final boolean acceptsType(int argType) {
        return true;
    }
}
