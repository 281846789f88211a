/*
 * Collects the records of an enhanced metafile, starting with its header, and joins runs of
 * consecutive EMF+ comment records into one. addRecord appends each incoming EMF+ comment's
 * payload, minus its four-byte signature, onto the comment already at the end of the list.
 * finishRecords then has every EMF+ comment parse its joined payload, and RecordIterator steps
 * into those parsed records. So all records must be added before finishRecords, and finishRecords
 * must run before iteration.
 */
package com.belvovio.viewer.internal.lib.imaging.core.graphics.emfplus;

import com.belvovio.viewer.internal.imaging.core.metafiles.support.comment.CommentRecord;
import com.belvovio.viewer.internal.imaging.core.metafiles.support.emf.HeaderRecord;
import com.belvovio.viewer.internal.c.a.cd.g.metafile.MetafileRecord;
import com.belvovio.viewer.internal.drawing.records.FillRecord;
import com.belvovio.viewer.internal.drawing.records.RecordBase;

import java.util.List;

public class RecordSequence extends RecordCollection {
    private HeaderRecord source;

    public RecordSequence(HeaderRecord source) {
        this.source = source;
        addRecord(source);
    }

    public void finishRecords() {
        for (MetafileRecord record : this.records) {
            if (isMergeable(record)) {
                ((CommentRecord) record).loadRecords();
            }
        }
    }

    public HeaderRecord getSource() {
        return this.source;
    }

    /**
     * Looks only at the record right after the header. It returns that comment's first nested
     * record when it is a FillRecord, and null otherwise, including when the comment has no nested
     * list.
     */
    public FillRecord getFontObject() {
        if (this.records.size() <= 1 || !(this.records.get(1) instanceof CommentRecord)) {
            return null;
        }
        CommentRecord comment = (CommentRecord) this.records.get(1);
        List<RecordBase> emfPlusRecords = comment.getRecords();
        if (emfPlusRecords != null && emfPlusRecords.size() > 0 && (emfPlusRecords.get(0) instanceof FillRecord)) {
            return (FillRecord) emfPlusRecords.get(0);
        }
        return null;
    }

    public ErrorHandlingIterator createIterator() {
        return new RecordIterator(this);
    }

    @Override // com.belvovio.viewer.internal.lib.imaging.core.graphics.emfplus.RecordCollection
    public void addRecord(MetafileRecord rec) {
        CommentRecord pending = getTrailingRecord();
        // A new EMF+ comment is folded in only when the last stored record is itself an EMF+
        // comment. Anything else, or an EMF+ comment that follows a plain record, becomes a new
        // entry.
        if (pending != null && isMergeable(rec)) {
            mergeInto((CommentRecord) rec, pending);
        } else {
            super.addRecord(rec);
        }
    }

    private CommentRecord getTrailingRecord() {
        if (this.records.size() > 0) {
            MetafileRecord last = this.records.get(this.records.size() - 1);
            if (isMergeable(last)) {
                return (CommentRecord) last;
            }
            return null;
        }
        return null;
    }

    /**
     * Mergeable means a CommentRecord whose signature check passes.
     */
    private boolean isMergeable(MetafileRecord rec) {
        boolean z = true;
        if (!(rec instanceof CommentRecord) || !((CommentRecord) rec).hasValidSignature()) {
            z = false;
        }
        return z;
    }

    private void mergeInto(CommentRecord newRecord, CommentRecord previous) {
        byte[] newData = newRecord.getData();
        byte[] previousData = previous.getData();
        // The new payload's first four bytes are dropped so the signature appears only once. A
        // previous payload of 100 bytes and a new one of 60 give 156 bytes, with new bytes 4
        // through 59 placed at 100 through 155.
        byte[] result = new byte[(previousData.length + newData.length) - 4];
        System.arraycopy(previousData, 0, result, 0, previousData.length);
        System.arraycopy(newData, 4, result, previousData.length, newData.length - 4);
        previous.setData(result);
        previous.setLength(result.length);
    }
}
