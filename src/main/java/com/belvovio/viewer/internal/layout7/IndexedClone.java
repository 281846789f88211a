/*
 * A named typed value tagged with a node index that can copy itself through clone().
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;

class IndexedClone extends NamedTypedValue implements Nestable, Cloneable {
    private int nodeIndex;

    IndexedClone(int nodeIndex, String s, FixedDecimal value) {
        super(s, value);
        this.nodeIndex = nodeIndex;
    }

    final IndexedClone cloneNode() {
        return (IndexedClone) this.memberwiseClone();
    }

    final int getNodeIndex() {
        return this.nodeIndex;
    }

    @Override
    @Deprecated
    public boolean isEmpty8() {
        return false;
    }

    @Override
    public Nestable next() {
        // Returns a fresh copy, the same as cloneNode, rather than some other node.
        return (IndexedClone) this.memberwiseClone();
    }

    private Object memberwiseClone() {
        try {
            return this.clone();
        } catch (CloneNotSupportedException e) {
            // CloneNotSupportedException is rethrown unchecked, so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }
}
