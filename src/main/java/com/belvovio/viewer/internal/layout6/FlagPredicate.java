/*
 * Accepts a layout node when its TYPE_4_OBJ field holds true, casting the argument to LayoutNode
 * first.
 */
package com.belvovio.viewer.internal.layout6;

class FlagPredicate implements Filter {
    public final boolean isFlagSet(LayoutNode node) {
        return node.getValue(FieldTypeCodes.TYPE_4_OBJ.getCode()).getValue();
    }

    @Override
    public boolean accept(Object obj) {
        return isFlagSet((LayoutNode) obj);
    }
}
