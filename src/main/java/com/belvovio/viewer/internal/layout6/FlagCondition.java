/*
 * Filters layout nodes by the flag stored under the TYPE_102_OBJ key, read through
 * FlagPair.isTrue.
 */
package com.belvovio.viewer.internal.layout6;

class FlagCondition implements Filter {
    public final boolean check(LayoutNode node) {
        return FlagPair.isTrue(node.get(FieldTypeCodes.TYPE_102_OBJ.getKey()));
    }

    @Override
    public boolean accept(Object item) {
        // Any item that is not a LayoutNode makes this cast throw ClassCastException.
        LayoutNode node = (LayoutNode)item;
        return this.check(node);
    }
}
