/*
 * Plain record iterator over a RecordBuffer that turns any record error into a ViewerException.
 */
package com.belvovio.viewer.internal.c.a.s.c.ia;

import com.belvovio.viewer.internal.metafile3.MetafileRecord;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;

import java.util.Iterator;

public class RecordList implements RecordIterator {

    private Iterator<MetafileRecord> iterator;

    /**
     * A placeable header takes precedence over a loaded EMF metafile; with neither present, the
     * stored records are iterated too.
     */
    public RecordList(RecordBuffer recordBuffer) {
        if (recordBuffer.getPlaceableHeader() != null) {
            iterator = recordBuffer.records.iterator();
        } else if (recordBuffer.getEmfMetafile() != null) {
            iterator = recordBuffer.getEmfMetafile().getRecords();
        } else {
            iterator = recordBuffer.records.iterator();
        }
    }

    @Override
    public void handleError(Exception exception) throws ViewerException {
        throw new ViewerException(exception);
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    public MetafileRecord nextRecord() {
        return iterator.next();
    }

    @Override
    public void remove() {
        // Delegates to the chosen iterator, so whether removal works depends on that iterator.
        iterator.remove();
    }

    @Override
    public MetafileRecord next() {
        return nextRecord();
    }
}
