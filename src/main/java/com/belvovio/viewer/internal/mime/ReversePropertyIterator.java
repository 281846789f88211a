/*
 * Walks an ExprNode's properties in descending position order: children from last to first as
 * positions above 17, then flag positions 16 down to 1 whose high bit is set. The object serves as
 * its own enumerator, so every loop over it shares one cursor, and hasNext advances and fills
 * current while next only returns it.
 */
package com.belvovio.viewer.internal.mime;

class ReversePropertyIterator implements com.belvovio.viewer.internal.mime.system.collections.generic.Enumerable<ValuePair>, com.belvovio.viewer.internal.mime.system.collections.generic.Enumerator {
    BitPairs presentFlags = new BitPairs();
    ValuePair[] children;
    int index;
    // ValuePair buffer
    ValuePair current;

    ReversePropertyIterator(ExprNode node) {
        current = new ValuePair();
        node.getFlags().copyTo(presentFlags);
        children = node.owner.nodes[node.getNodeIndex()].children;
        // With three children index starts at 20, so hasNext yields children[2], [1] and [0] as
        // index drops to 17, then tests flag bits from 16 down.
        index = 17 + (children != null ? children.length : 0);
        ValuePair.instance.copyTo(current);
    }

    @Override
    public final com.belvovio.viewer.internal.mime.system.collections.generic.Enumerator<ValuePair> iterator() {
        return this;
    }

    public final ValuePair getCurrent() {
        return current;
    }

    @Override
    public final boolean hasNext() {
        // positions above 17 walk the children backwards, then flag bits 16..1
        if (index > 17) {
            index--;
            children[index - 17].copyTo(current);
            return true;
        }

        while (index > 1) {
            index--;
            if (presentFlags.hasHighBit(index)) {
                current.assign(index,
                        new Measurement(presentFlags.hasLowBit(index)));
                return true;
            }
        }

        ValuePair.instance.copyTo(current);
        return false;
    }

    @Override
    public final void reset() {
        index = 17 + (children != null ? children.length : 0);
        ValuePair.instance.copyTo(current);
    }

    @Override
    public final void dispose() {
        // After dispose, reset starts index at 17, so only the flag bits are walked.
        children = null;
    }

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public Object next() {
        return getCurrent();
    }
}
