/*
 * Walks the chain of actions reached from an action's "Next" entry, which may hold one object or
 * an array of them. The entry is read once at construction, and each iterator starts over from
 * that stored node, turning entries into PdfAction instances as they are read.
 */
package com.belvovio.viewer.internal.pdf;

import com.belvovio.viewer.internal.c.a.pd.internal.collections3.ElementIterator;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.EngineObjectStore;
import com.belvovio.viewer.internal.c.a.pd.internal.objects2.PdfObject;
import com.belvovio.viewer.internal.c.a.pd.internal.helpers.TypeHelper;
import com.belvovio.viewer.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public final class ChainIterable implements Iterable<PdfAction> {
    private Object lock = new Object();
    PdfObject nextNode;
    PdfAction item;

    ChainIterable(PdfAction action) {
        this.item = action;
        if (action != null && action.getDictionary() != null) {
            if (action.getDictionary().containsKey("Next")) {
                // Stays null when the action, its dictionary or the entry is missing, and the
                // iterator then reports no elements.
                nextNode = (action.getDictionary().getItem("Next"));
            }
        }
    }

    @Override
    public ElementIterator<PdfAction> iterator() {
        return new ChainIterator(nextNode);
    }


    private static class ChainIterator extends GenericList.Enumerator {
        private PdfObject node;
        /**
         * Starts at -1 so the first successful hasNext moves to position 0.
         */
        private int index = -1;

        public ChainIterator(PdfObject node) {
            this.node = node;
        }

        @Override
        public boolean hasNext() {
            if (AccessChecker.isOutOfRange(((EngineObjectStore) TypeHelper.cast(node, EngineObjectStore.class)), index + 2)) {
                return false;
            }
            if (node == null) {
                return false;
            }
            // hasNext advances the position and next only reads it, so hasNext must be called
            // before every next. A non-array node yields one element; an array of three yields
            // positions 0, 1 and 2.
            index++;
            return index < (node.isArray() ? node.getArray().size() : 1);
        }

        @Override
        public void reset() {
            index = -1;
        }

        public PdfAction current() {
            AccessChecker.checkAccess(((EngineObjectStore) TypeHelper.cast(node, EngineObjectStore.class)), index + 1);
            return PdfAction.create(node.isArray()
                    ? node.getArray().get(index).getObject()
                    : node.getObject());
        }

        @Override
        public void remove() {
            throw new UnsupportedOperationException();
        }

        @Override
        public void dispose() {
        }

        @Override
        public Object next() {
            return current();
        }
    }
}
