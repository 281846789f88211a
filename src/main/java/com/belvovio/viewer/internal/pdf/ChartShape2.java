/*
 * Holds a list of RunHandler nodes belonging to a Page2 and hands out enumerators over it that
 * check a per-document limit through PdfDocument before each step. The enumerator advances inside
 * hasNext, so callers must call hasNext exactly once before each next, which only reads the
 * current node.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.InvalidOperationException2;

import java.util.Iterator;

class ChartShape2 implements Iterable<RunHandler> {
    private final Object lock = new Object();
    private final GenericList<RunHandler> addedNodes = new GenericList<RunHandler>();
    private final GenericList<RunHandler> nodes = new GenericList<RunHandler>();
    private final Page2 owner;

    public ChartShape2(Page2 page) {
        owner = page;
    }

    @Override
    public Iterator iterator() {
        return createEnumerator();
    }

    public ElementIterator<RunHandler> createEnumerator() {
        // Each enumerator reads the owner page's document and the live node list itself, so the
        // list is not copied for iteration.
        return new NodeEnumerator(owner.document, nodes);
    }

    private static class NodeEnumerator implements ElementIterator {
        private final GenericList<RunHandler> nodes;
        private int index = -1;
        private final int expectedSize;
        private PdfDocument2 document;

        public NodeEnumerator(Document2 document, GenericList<RunHandler> nodes) {
            this.document = (PdfDocument2) document;
            this.nodes = nodes;
            // Captured once; hasNext throws as soon as the list has grown or shrunk since then,
            // though a same-size replacement is not detected.
            expectedSize = this.nodes.size();
        }

        @Override
        public boolean hasNext() {
            if (nodes.size() != expectedSize) {
                throw new InvalidOperationException2("Collection was modified; enumeration operation may not execute.");
            }
            // index + 2 is the 1-based position of the node about to be reached: from the start
            // state -1 it asks about node 1, and a true answer ends iteration before index moves.
            if (PdfDocument.isLimitExceeded(document, index + 2)) {
                return false;
            }
            return ++index < nodes.size();
        }

        @Override
        public void reset() {
            index = -1;
        }

        public RunHandler currentNode() {
            // index + 1 is the 1-based position of the current node, the same value hasNext
            // checked before advancing.
            PdfDocument.enforceLimit(document, index + 1);
            return TypeHelper.cast(nodes.get_Item(index), RunHandler.class);
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public Object next() {
            return currentNode();
        }
    }
}
