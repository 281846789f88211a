/*
 * Walks an ElementSequence through a plain iterator chosen once, at construction. Any reported
 * error is rethrown as a StreamException instead of being skipped.
 */
package com.belvovio.viewer.internal.c.a.a.c.elements;

import com.belvovio.viewer.internal.imaging.core.engine.common.exceptions.StreamException;
import com.belvovio.viewer.internal.metafile.MetafileRecord;

import java.util.Iterator;

public class SimpleElementIterator implements ElementIterator {
    private Iterator<MetafileRecord> iterator;

    public SimpleElementIterator(ElementSequence sequence) {
        // A set context selects the raw elements. Otherwise the resolved current metafile's
        // records are used when present, with the raw elements as the fallback.
        if (sequence.getContext() != null)
            iterator = sequence.elements.iterator();
        else if (sequence.getCurrent() != null)
            iterator = sequence.getCurrent().getRecords();
        else
            iterator = sequence.elements.iterator();
    }

    @Override
    public void handleError(Exception error) throws StreamException {
        throw new StreamException(error);
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    public MetafileRecord nextElement() {
        return iterator.next();
    }

    @Override
    public void remove() {
        iterator.remove();
    }

    @Override
    public MetafileRecord next() {
        return nextElement();
    }
}
