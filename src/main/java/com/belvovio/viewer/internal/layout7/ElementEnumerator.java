/*
 * Iterates nodes supplied by a ValueSource, where getValueType gives the starting marker and
 * transform followed by getDefaultValue yields the following node. hasNext does the stepping: it
 * computes the successor of current and caches it in next, and advance promotes that cached node
 * to current. If current has been detached from its parent, stepping resumes from the previously
 * transformed node, and it throws if that one is detached too.
 */
package com.belvovio.viewer.internal.layout7;

import java.util.Iterator;

final class ElementEnumerator<T extends Node2> implements Iterator {
    private ValueSource container;
    private T previous;
    private T current;
    private T next;

    ElementEnumerator(ValueSource source) {
        container = source;
        reset();
    }

    /**
     * Calls hasNext itself to compute the successor of current, then makes it current; reaching
     * the end (null) or landing on the start marker throws IllegalStateException rather than
     * NoSuchElementException.
     */
    private T advance() {
        hasNext();
        current = next;
        if (current != container.getValueType() && current != null) {
            return current;
        } else {
            throw new IllegalStateException("Invalid position of the enumerator.");
        }
    }

    public final boolean hasNext() {
        if (current == null) {
            return false;
        } else {
            next = current;
            // A detached current node cannot be stepped from, so the previous node is used as the
            // base instead.
            if (current != container.getValueType() && current.getParentNode() == null) {
                next = previous;
            }

            if (next != container.getValueType() && next.getParentNode() == null) {
                throw new IllegalStateException("Document structure was changed.");
            } else {
                try {
                    previous = (T) container.transform(next);
                    next = (T) container.getDefaultValue();
                } catch (Exception e) {
                    // Checked exceptions from the source are rethrown wrapped, because Iterator
                    // methods cannot declare them.
                    throw new RuntimeException(e);
                }

                return next != null;
            }
        }
    }

    /**
     * Starting at the marker makes the first hasNext step from it to the first real node.
     */
    private void reset() {
        current = (T) container.getValueType();
    }

    /**
     * Walks a fresh enumerator by setting current directly after each hasNext, so it skips
     * advance's position checks and leaves any other enumerator untouched.
     */
    public static <T extends Node2> int count(ValueSource source) {
        int i = 0;
        ElementEnumerator enumerator = new ElementEnumerator(source);
        while (enumerator.hasNext()) {
            enumerator.current = enumerator.next;
            i++;
        }

        return i;
    }

    public final void remove() {
        throw new UnsupportedOperationException();
    }

    public final Object next() {
        return advance();
    }
}
