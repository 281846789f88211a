/*
 * Walks the children of a node from getFirstChild along nextSibling. The advance happens in
 * hasNext: each call moves one child on, and next only returns the current child. Callers must
 * therefore alternate hasNext and next, because two hasNext calls in a row skip a child.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.Iterator;

/**
 * Represents node-based iterator.
 */
class LinkedNodeIterator implements Iterator {

    private DocumentNode first;

    @Override
    public void remove() {
        throw new UnsupportedOperationException();
    }

    private DocumentNode next;

    private boolean onFirst;

    /**
     * Initializes a new instance of the {@link LinkedNodeIterator} class.
     */
    public LinkedNodeIterator(DocumentNode parent) {
        first = parent;
        onFirst = true;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean hasNext() {
        if (onFirst) {
            onFirst = false;
            next = first.getFirstChild();
        } else {
            if (next != null) {
                // Iteration ends at the parent's lastChild, even if that node has a further
                // sibling.
                if (next == first.lastChild)
                    next = null;
                else
                    next = next.nextSibling;
            }
        }

        return next != null;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Object next() {
        return next;
    }
}
