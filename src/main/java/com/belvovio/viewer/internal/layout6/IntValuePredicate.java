/*
 * Accepts a layout node whose TYPE_10_INT field equals the integer fixed at construction; accept
 * casts its argument to LayoutNode, so other types throw ClassCastException.
 */
package com.belvovio.viewer.internal.layout6;

class IntValuePredicate implements Filter {
    private final int expectedValue;

    public IntValuePredicate(int expected) {
        expectedValue = expected;
    }

    public final boolean matchesExpected(LayoutNode node) {
        return node.getValue(FieldTypeCodes.TYPE_10_INT.getCode()).intValue() == expectedValue;
    }

    @Override
    public boolean accept(Object obj) {
        return matchesExpected((LayoutNode) obj);
    }
}
