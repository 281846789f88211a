/*
 * Walks an ExprNode's properties in ascending position order: flag positions 1 to 16 whose high
 * bit is set, then the node's children as positions 17 onward. The object is both the enumerable
 * and its enumerator, so every loop over it shares one cursor. hasNext does the advancing and
 * fills current, while next only returns current, so each next must follow a hasNext that returned
 * true.
 */
package com.belvovio.viewer.internal.mime;

class ForwardPropertyIterator
        implements com.belvovio.viewer.internal.mime.system.collections.generic.Enumerable<ValuePair>, com.belvovio.viewer.internal.mime.system.collections.generic.Enumerator {
    BitPairs presentFlags = new BitPairs();
    ValuePair[] children;
    int index;
    ValuePair current;

    ForwardPropertyIterator(ExprNode node) {
        current = new ValuePair();
        node.getFlags().copyTo(presentFlags);
        children = node.owner.nodes[node.getNodeIndex()].children;
        index = 0;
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
        // flag bits 1..16 first, then the children from position 17 on
        while (index < 16) {
            index++;
            if (presentFlags.hasHighBit(index)) {
                current.assign(index,
                        new Measurement(presentFlags.hasLowBit(index)));
                return true;
            }
        }
        // With three children the bound is 20: positions 17, 18 and 19 give children[0], [1] and
        // [2], then index reaches 20 and the call returns false from then on.
        if (children != null && index < children.length + 17) {
            index++;
            if (index < children.length + 17) {
                children[index - 17].copyTo(current);
                return true;
            }
        }
        ValuePair.instance.copyTo(current);
        return false;
    }

    @Override
    public final void reset() {
        index = 0;
        ValuePair.instance.copyTo(current);
    }

    @Override
    public final void dispose() {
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
