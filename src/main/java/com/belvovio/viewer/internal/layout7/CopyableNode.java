/*
 * Node whose deepCopy first makes a field-by-field copy of itself through clone and then lets
 * copyFieldsTo fill in the copy's own state. The checked CloneNotSupportedException is rethrown as
 * an unchecked IllegalStateException so deepCopy needs no throws clause.
 */
package com.belvovio.viewer.internal.layout7;

final class CopyableNode extends ShapeText implements Cloneable {
    CopyableNode(StyleContext2 styleContext) {
        super(styleContext);
    }

    @Override
    final ShapeText deepCopy() {
        // The copy from memberwiseClone still shares referenced objects with this node until
        // copyFieldsTo runs on it.
        CopyableNode result = (CopyableNode) memberwiseClone();
        copyFieldsTo(result);
        return result;
    }

    @Override
    protected final Object memberwiseClone() {
        try {
            return clone();
        } catch (CloneNotSupportedException ex) {
            throw new IllegalStateException(ex);
        }
    }
}
