/*
 * A filter that accepts a layout node only when its TYPE_1_INT index equals the value fixed at
 * construction.
 */
package com.belvovio.viewer.internal.layout6;

class IndexMatchPredicate
        implements Filter {

    private final int expectedIndex;

    public IndexMatchPredicate(int expectedIndex) {
        this.expectedIndex = expectedIndex;
    }

    public final boolean matchesIndex(LayoutNode layoutNode) {
        return this.expectedIndex == layoutNode.getValue(FieldTypeCodes.TYPE_1_INT.getKey()).intValue();
    }

    @Override
    public boolean accept(Object o) {
        // Casts to LayoutNode; other objects fail with ClassCastException.
        return this.matchesIndex((LayoutNode) o);
    }
}
