/*
 * Accepts a LayoutNode only when it has a TYPE_113_OBJ value, has no TYPE_101_OBJ value and has no
 * overflow links; accept casts, so any other object throws ClassCastException.
 */
package com.belvovio.viewer.internal.layout6;

class HiddenLeafFilter implements Filter {
    @Override
    public boolean accept(Object o) {
        return this.isAccessible((LayoutNode) o);
    }

    public final boolean isAccessible(LayoutNode node) {
        if (!node.getAttribute(FieldTypeCodes.TYPE_113_OBJ.getCode()).hasValue()) {
            return false;
        }
        if (node.getAttribute(FieldTypeCodes.TYPE_101_OBJ.getCode()).hasValue()) {
            return false;
        }
        return !node.hasOverflowB();
    }
}
