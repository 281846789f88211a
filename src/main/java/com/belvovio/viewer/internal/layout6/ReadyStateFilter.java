/*
 * Filter accepting layout nodes whose TYPE_113_OBJ value is true and whose TYPE_73_INT is 0.
 * isReady is static, so a node can be tested without an instance.
 */
package com.belvovio.viewer.internal.layout6;

class ReadyStateFilter implements Filter {
    public final boolean test(LayoutNode node) {
        return isReady(node);
    }

    public static boolean isReady(LayoutNode node) {
        if (!node.get(FieldTypeCodes.TYPE_113_OBJ.copy()).getValue()) {
            return false;
        }

        return node.get(FieldTypeCodes.TYPE_73_INT.copy()).intValue() == 0;
    }

    @Override
    public boolean accept(Object item) {
        return test((LayoutNode) item);
    }
}
