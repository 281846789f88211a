/*
 * Lists the fields under a node by iterating its field-start nodes and asking each one for its
 * Field2. A composite host supplies a node list it builds itself; any other host falls back to a
 * shared default collection. The iterator rethrows failures unchecked and refuses removal.
 */
package com.belvovio.viewer.internal.layout7;

import java.util.Iterator;

public class FieldList implements Iterable<Field2> {
    private NodeCollection nodes;

    FieldList(Node2 host) {
        this.nodes = host.isComposite() ? ((CompositeNode) host).createNodeList(22, true) : DefaultSettingsHolder.defaultSettings;
    }

    public int getCount() {
        return this.nodes.getCount();
    }

    @Override // java.lang.Iterable
    public Iterator<Field2> iterator() {
        return new FieldIterator(this.nodes);
    }

    static final class FieldIterator implements Iterator {
        private Iterator<Node2> nodeIterator;

        FieldIterator(NodeCollection nodes) {
            this.nodeIterator = nodes.iterator();
        }

        @Override // java.util.Iterator
        public final boolean hasNext() {
            try {
                // Iterator methods cannot declare checked exceptions, so any failure is rethrown
                // wrapped in RuntimeException.
                return this.nodeIterator.hasNext();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }

        @Override // java.util.Iterator
        public final Object next() {
            return nextField();
        }

        @Override // java.util.Iterator
        public final void remove() {
            throw new UnsupportedOperationException();
        }

        private Field2 nextField() {
            try {
                // Every node is cast to FieldStart, so the collection must hold only field-start
                // nodes. Anything else raises ClassCastException, which the catch below also
                // wraps.
                FieldStart start = (FieldStart) this.nodeIterator.next();
                return start.getField();
            } catch (Exception ex) {
                throw new RuntimeException(ex);
            }
        }
    }
}
