/*
 * A filter that accepts a node only when its TYPE_113_OBJ flag is true, its TYPE_101_OBJ flag is
 * false and it reports no overflow, with the checks made in that order.
 */
package com.belvovio.viewer.internal.layout6;

class VisiblePredicate
        implements Filter {

    public final boolean isVisible(LayoutNode layoutNode) {
        if (!layoutNode.getValue(FieldTypeCodes.TYPE_113_OBJ.getKey()).getValue())
            return false;

        if (layoutNode.getValue(FieldTypeCodes.TYPE_101_OBJ.getKey()).getValue())
            return false;

        return !layoutNode.hasOverflowA();
    }

    @Override
    public boolean accept(Object o) {
        // Casts to LayoutNode; other objects fail with ClassCastException.
        return this.isVisible((LayoutNode) o);
    }
}
