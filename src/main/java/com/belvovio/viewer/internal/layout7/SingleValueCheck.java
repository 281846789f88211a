/*
 * Takes exactly one argument of any type and returns its boolean negation as a BoolValue.
 */
package com.belvovio.viewer.internal.layout7;

final class SingleValueCheck extends CompositeFunction {
    @Override // com.belvovio.viewer.internal.layout7.CompositeFunction
    protected final NumberValue aggregate(LayoutContext3 c) {
        // An argument that reads as true yields false, and one that reads as false yields true.
        return new BoolValue(!c.getArgument(0).toBoolean());
    }

    @Override // com.belvovio.viewer.internal.layout7.CompositeFunction
    protected final int minCount() {
        return 1;
    }

    @Override // com.belvovio.viewer.internal.layout7.CompositeFunction
    protected final int maxCount() {
        return 1;
    }

    @Override // com.belvovio.viewer.internal.layout7.CompositeFunction
    final boolean isSingle() {
        return true;
    }

    @Override // com.belvovio.viewer.internal.layout7.CompositeFunction
    protected final boolean acceptsType(int prefix) {
        return true;
    }
}
