/*
 * Adds to a cell's node list a reference for each entry key that matches a span list, with
 * subclasses supplying the key map.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.collections7.Dictionary3;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import java.util.Iterator;

abstract class RecordDispatcher {
    /**
     * A definition missing from the context is created for the key's extra id but not added to the
     * definitions.
     */
    private Cell createReference(Cell5 cell, FontKey key) {
        Definition definition = cell.getContext().getDefinitions().findById(key.getExtra());
        if (definition == null) {
            definition = Definition.createInDocument(cell.getContext(), key.getExtra());
        }

        return definition.createRefWithFlag(true);
    }

    protected abstract Dictionary3<Integer, FontKey> getEntryMap();

    public final void dispatch(Cell5 elm, ByteSlice2 spanList) {
        Iterator iterator = getEntryMap().getValues().getIterator();
        try {
            while (iterator.hasNext()) {
                FontKey msg = (FontKey) iterator.next();
                // Each key gets its own copy of the span, and several matching keys add several
                // references.
                if (msg.matches(spanList.copy())) {

                    elm.getNode().add(createReference(elm, msg));
                }
            }
        } finally {
            // Closeable iterators are disposed even when matching throws.
            if (TypeHelper.isInstanceOf(iterator, CloseableIterator.class)) {
                ((CloseableIterator) iterator).dispose();
            }
        }
    }
}
