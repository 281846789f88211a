package com.belvovio.viewer.internal.core.ported.net.system.xml;

import com.belvovio.viewer.internal.collections.BaseIterator;
import com.belvovio.viewer.internal.exceptions.InvalidOperationException2;

/**
 * Children are read live through getFirstChild and getNextSibling, so changing the child list
 * during iteration changes what is visited.
 */
public final class SiblingIterator implements BaseIterator {
    public XPathNode owner;
    public XPathNode current;
    public boolean atStart;

    /**
     * Creates an iterator over the children of the given node.
     *
     * @param node               The node which children to iterate.
     */
    public SiblingIterator(XPathNode node) {
        this.owner = node;
        current = node.getFirstChild();
        atStart = true;
    }

    /**
     * Moves to the next child and returns an indicator that there is one.
     *
     * @return true if there are further elements, false if it is at the end of the list.
     */
    public final boolean hasNext() {
        // The first call rereads the first child, replacing the constructor's value. Past the end,
        // current stays null and this keeps returning false.
        if (atStart) {
            current = owner.getFirstChild();
            atStart = false;
        } else {
            if (current != null)
                current = current.getNextSibling();
        }

        return current != null;
    }

    /**
     * Resets the iterator back to the start.
     */
    public final void reset() {
        atStart = true;
        current = owner.getFirstChild();
    }

    /**
     * Returns the current object in the list.
     *
     * @return The current object in the list.
     */
    public final Object next() {
        // Valid only after hasNext returned true; repeated calls return the same child.
        if (atStart || current == null) {
            throw new InvalidOperationException2(MessageFormatter.format("Operation is not valid due to the current state of the object."));
        }

        return current;
    }

    /**
     * Removal is not supported by this iterator.
     *
     * @throws UnsupportedOperationException always.
     */
    public void remove() {
        throw new UnsupportedOperationException();
    }
}
