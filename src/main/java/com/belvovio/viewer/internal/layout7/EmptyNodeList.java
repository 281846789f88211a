package com.belvovio.viewer.internal.layout7;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Read-only node list that never contains any nodes.
 */
final class EmptyNodeList implements XmlNodeList {

    /**
     * @param node XmlNode to add.
     * @throws IllegalStateException cannot append node to empty child list.
     */
    @Override
    public final void append(XmlNode node) {
        // Every mutator throws, so callers must check the list type or count before adding.
        throw new IllegalStateException();
    }

    /**
     * @param index   Index where node will be inserted.
     * @param newNode XmlNode to insert.
     * @throws IllegalStateException always.
     */
    @Override
    public final void insert(int index, XmlNode newNode) {
        throw new IllegalStateException();
    }

    /**
     * @param node XmlNode to remove.
     * @throws IllegalStateException always.
     */
    @Override
    public final void remove(XmlNode node) {
        throw new IllegalStateException();
    }

    /** @returns null */
    @Override
    public final XmlElementNode findByName(String name) {
        // Name lookup reports "not found" with null, while the ranged lookup below throws instead.
        return null;
    }

    /**
     * @throws IllegalStateException always.
     */
    @Override
    public final XmlElementNode findByNameRange(String name, int recurse, int storeLinks) {
        throw new IllegalStateException();
    }

    /** No-op. */
    @Override
    public final void clear() {
    }

    /** @returns -1 */
    @Override
    public final int indexOf(XmlNode node) {
        // Gives -1 for any argument, including null.
        return -1;
    }

    /** @returns 0 */
    @Override
    public final int getCount() {
        return 0;
    }

    /**
     * @throws IllegalStateException always.
     */
    @Override
    public final XmlNode get(int index) {
        // Throws for every index, including 0, never IndexOutOfBoundsException.
        throw new IllegalStateException();
    }

    /** @returns new ArrayList().iterator() */
    @Override
    public final Iterator<XmlNode> iterator() {
        // A fresh empty iterator per call; hasNext() is false at once and remove() has nothing to
        // remove.
        return new ArrayList<XmlNode>().iterator();
    }
}
