/*
 * Walks a RecordSequence's record list for playback, stepping into each comment record that
 * carries a parsed list of nested records and returning those one at a time. recordIndex points at
 * the outer record, while objects and objectIndex track the nested list of the comment currently
 * entered. The iterator reads the sequence's list directly rather than copying it. A failing
 * record is skipped through onError rather than ending the walk.
 */
package com.belvovio.viewer.internal.lib.imaging.core.graphics.emfplus;

import com.belvovio.viewer.internal.imaging.core.metafiles.support.comment.CommentRecord;
import com.belvovio.viewer.internal.imaging.awt.vector.graphics.errors.GraphicsException;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.MetafileRecord;
import com.belvovio.viewer.internal.exceptions2.NotSupportedException2;
import com.belvovio.viewer.internal.drawing.records.RecordBase;
import com.belvovio.viewer.internal.drawing.records.ReservedRecord;
import com.belvovio.viewer.internal.lib.imaging.core.graphics.records.ShortValueRecord;

import java.util.List;
import java.util.NoSuchElementException;

public class RecordIterator implements ErrorHandlingIterator {
    private List<MetafileRecord> records;
    private List<RecordBase> objects;
    private int recordIndex = 0;
    private int objectIndex = 0;

    public RecordIterator(RecordSequence metafile) {
        this.records = metafile.records;
    }

    /**
     * Only the outer position counts here. While nested records are being returned, recordIndex
     * stays on their comment, so this stays true.
     */
    @Override // java.util.Iterator
    public boolean hasNext() {
        return hasRecord();
    }

    private boolean hasRecord() {
        return this.recordIndex < this.records.size();
    }

    private boolean hasObject() {
        return this.objectIndex < this.objects.size();
    }

    @Override // com.belvovio.viewer.internal.lib.imaging.core.graphics.emfplus.ErrorHandlingIterator
    public void onError(Exception e) throws GraphicsException {
        skipRecord();
    }

    public MetafileRecord nextRecord() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        return this.objects == null ? advanceRecord() : nextObjectRecord();
    }

    private MetafileRecord advanceRecord() {
        MetafileRecord record = this.records.get(this.recordIndex);
        if ((record instanceof CommentRecord) && ((CommentRecord) record).getRecords() != null) {
            enterRecord((CommentRecord) record);
            return nextObjectRecord();
        }
        this.recordIndex++;
        return record;
    }

    /**
     * Decides from the nested record returned last time. A ReservedRecord that was the final entry
     * leaves the comment. A ShortValueRecord jumps to the final outer record and ends the walk. An
     * exhausted list moves on to the next comment that has nested records.
     */
    private MetafileRecord nextObjectRecord() {
        if (this.objectIndex > 0) {
            MetafileRecord lastObject = this.objects.get(this.objectIndex - 1);
            if ((lastObject instanceof ReservedRecord) && !hasObject()) {
                skipRecord();
                if (!hasRecord())
                    return this.records.get(this.recordIndex - 1);
                return nextRecord();
            }
            if (lastObject instanceof ShortValueRecord) {
                finish();
                return this.records.get(this.recordIndex++);
            }
            if (!hasObject()) {
                // Plain records between two such comments are passed over. For [Header, C1, R2,
                // C3, End], the walk returns Header, C1's nested records, C3's nested records,
                // then End, and R2 never appears.
                if (findNextNested() == null)
                    return this.records.get(this.recordIndex++);
                return advanceRecord();
            }
        }
        MetafileRecord object = this.objects.get(this.objectIndex);
        this.objectIndex++;
        return object;
    }

    private void enterRecord(CommentRecord comment) {
        this.objectIndex = 0;
        this.objects = comment.getRecords();
    }

    private void resetObjects() {
        this.objectIndex = 0;
        this.objects = null;
    }

    private void skipRecord() {
        resetObjects();
        this.recordIndex++;
    }

    private CommentRecord findNextNested() {
        resetObjects();
        this.recordIndex++;
        while (this.recordIndex < this.records.size()) {
            MetafileRecord record = this.records.get(this.recordIndex);
            if ((record instanceof CommentRecord) && ((CommentRecord) record).getRecords() != null) {
                return (CommentRecord) record;
            }
            this.recordIndex++;
        }
        finish();
        return null;
    }

    /**
     * Parks on the last outer record, so the caller's records.get(recordIndex++) returns it and
     * hasNext then reports false.
     */
    private void finish() {
        resetObjects();
        this.recordIndex = this.records.size() - 1;
    }

    @Override // java.util.Iterator
    public void remove() {
        throw new NotSupportedException2("'remove' is not supported");
    }

    @Override // java.util.Iterator
    public MetafileRecord next() {
        return nextRecord();
    }
}
