/*
 * Iterates a DrawingRecordList for playback, either over its stored records or over the merged
 * metafile that resolveFont found. Any error reported through onError is rethrown as a
 * GraphicsException, so one failing record stops playback.
 */
package com.belvovio.viewer.internal.lib.imaging.core.graphics.emfplus;

import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.MetafileRecord;

import java.util.Iterator;

public class SimpleRecordIterator implements ErrorHandlingIterator {
    private Iterator<MetafileRecord> source;

    public SimpleRecordIterator(DrawingRecordList metafile) {
        // A placeable header takes precedence and forces the raw list. Without one, the merged
        // metafile is used when one was resolved.
        if (metafile.getFontStyle() != null) {
            this.source = metafile.records.iterator();
        } else if (metafile.getFontRecord() != null) {
            this.source = metafile.getFontRecord().getRecords();
        } else {
            this.source = metafile.records.iterator();
        }
    }

    @Override // com.belvovio.viewer.internal.lib.imaging.core.graphics.emfplus.ErrorHandlingIterator
    public void onError(Exception e) throws GraphicsException {
        throw new GraphicsException(e);
    }

    @Override // java.util.Iterator
    public boolean hasNext() {
        return this.source.hasNext();
    }

    public MetafileRecord nextRecord() {
        return this.source.next();
    }

    /**
     * Delegates to whichever source was chosen, so that source decides whether removal works and
     * what it changes.
     */
    @Override // java.util.Iterator
    public void remove() {
        this.source.remove();
    }

    @Override // java.util.Iterator
    public MetafileRecord next() {
        return nextRecord();
    }
}
