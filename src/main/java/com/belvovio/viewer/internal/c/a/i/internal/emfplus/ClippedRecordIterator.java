/*
 * Walks the records of a ClippedRecordList through one underlying Java iterator, which is chosen
 * once, at construction, from the list's clip state.
 */
package com.belvovio.viewer.internal.c.a.i.internal.emfplus;

import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Codec;
import com.belvovio.viewer.internal.core.api.imaging.internal.errors.FormatException2;

import java.util.Iterator;

public class ClippedRecordIterator implements RecordCursor {
    private Iterator<Codec> iterator;

    /**
     * A set clip rectangle wins and the list's own records are used. Without one, the first clip
     * record's records are walked if the list found one; otherwise the list's own records are
     * used.
     */
    public ClippedRecordIterator(ClippedRecordList list) {
        if (list.getClipRect() != null) {
            this.iterator = list.records.iterator();
        } else if (list.getFirstClipRecord() != null) {
            this.iterator = list.getFirstClipRecord().iterateRecords();
        } else {
            this.iterator = list.records.iterator();
        }

    }

    /**
     * Does not recover: any error is rethrown wrapped in a FormatException2.
     */
    @Override
    public void handleError(Exception exception) throws FormatException2 {
        throw new FormatException2(exception);
    }

    @Override
    public boolean hasNext() {
        return this.iterator.hasNext();
    }

    public Codec nextRecord() {
        return this.iterator.next();
    }

    @Override
    public void remove() {
        // Removes from whichever collection the chosen iterator walks.
        this.iterator.remove();
    }

    @Override
    public Object next() {
        return this.nextRecord();
    }
}
