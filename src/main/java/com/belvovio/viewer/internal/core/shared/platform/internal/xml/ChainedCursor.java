/*
 * Validates a sequence of two content models. Elements go to the first cursor until it finishes,
 * or until it is skipped because it may be empty; after that they go to the second. The first
 * field is replaced by each state the first cursor advances to, so the chain is stateful and must
 * be fed elements in document order.
 */
package com.belvovio.viewer.internal.core.shared.platform.internal.xml;

import com.belvovio.viewer.internal.c.a.i.internal.collections.ItemList;

class ChainedCursor extends ValidationCursor {

    private ValidationCursor first;
    private ValidationCursor second;

    public ChainedCursor(CursorFactory fexp, ValidationCursor first, ValidationCursor second) {
        super(fexp);
        this.first = first;
        this.second = second;
    }

    @Override
    public void collectExpected(ItemList res) {
        first.collectExpected(res);
        second.collectExpected(res);
    }

    @Override
    public ValidationCursor evaluateStartElement(String name, String uri) {
        ValidationCursor nextcur = first.evaluateStartElement(name, uri);

        if (nextcur != ValidationCursor.invalid()) {
            first = nextcur;
            // When the first part reaches a terminal state, the chain is done with it and the
            // second cursor takes over directly.
            return (nextcur instanceof TerminalCursor) ? second : this;
        }

        // A first part that rejects the element may be skipped only if it can legally match
        // nothing.
        if (!first.canBeEmpty()) {
            return ValidationCursor.invalid();
        }
        return second.evaluateStartElement(name, uri);
    }

    @Override
    public boolean evaluateEndElement() {
        if (first.evaluateEndElement()) {
            // The first part ended cleanly, so the whole sequence ends validly only if the second
            // part can also be empty.
            return second.canBeEmpty();
        }

        if (!first.canBeEmpty()) {
            return false;
        }
        return second.evaluateEndElement();
    }

    @Override
    boolean canBeEmpty() {
        if (first.canBeEmpty()) {
            return second.canBeEmpty();
        }
        return false;
    }
}
