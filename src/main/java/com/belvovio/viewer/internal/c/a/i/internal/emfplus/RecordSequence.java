/*
 * Stores the records of an EMF metafile, starting with its header. When records are added one at a
 * time, each run of consecutive EMF+ comment records is merged into a single comment.
 * finalizeRecords asks each EMF+ comment to parse its embedded records, which RecordIterator then
 * expands and getLeadingObject inspects.
 */
package com.belvovio.viewer.internal.c.a.i.internal.emfplus;

import com.belvovio.viewer.internal.c.a.i.internal.elements4.ShortFlagRecord;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Codec;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.comments.EmfGdiCommentRecord;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.control.EmfHeaderRecord;
import com.belvovio.viewer.internal.c.a.i.internal.shapes3.Record;

import java.util.Iterator;
import java.util.List;

public class RecordSequence extends RecordList {
    private EmfHeaderRecord header;

    /**
     * The header goes through addRecord on an empty list, so it is stored as is. This constructor
     * does not call finalizeRecords.
     */
    public RecordSequence(EmfHeaderRecord header) {
        this.header = header;
        this.addRecord(header);
    }

    /**
     * The first element must be the header, or the cast throws; an empty array throws on index 0.
     * The array is copied as is, so consecutive EMF+ comments are parsed here but not merged.
     */
    public RecordSequence(Record[] records) {
        super(records);
        this.header = (EmfHeaderRecord) records[0];
        this.finalizeRecords();
    }

    /**
     * Each EMF+ comment parses its records in place; all other records are left untouched.
     */
    public void finalizeRecords() {
        Iterator iterator = this.records.iterator();

        while (iterator.hasNext()) {
            Codec record = (Codec) iterator.next();
            if (this.isMergeable(record)) {
                EmfGdiCommentRecord comment = (EmfGdiCommentRecord) record;
                comment.parseEmfPlusRecords();
            }
        }

    }

    public EmfHeaderRecord getHeader() {
        return this.header;
    }

    /**
     * Looks only at the record right after the header. Returns that comment's first EMF+ record
     * when it is a ShortFlagRecord, and null for fewer than two records, a non-comment, a null or
     * empty list, or a first record of another type.
     */
    public ShortFlagRecord getLeadingObject() {
        if (this.records.size() <= 1) {
            return null;
        } else if (!(this.records.get(1) instanceof EmfGdiCommentRecord)) {
            return null;
        } else {
            List list = ((EmfGdiCommentRecord) this.records.get(1)).getEmfPlusRecords();
            return list != null && list.size() > 0 && list.get(0) instanceof ShortFlagRecord ? (ShortFlagRecord) list.get(0) : null;
        }
    }

    @Override
    public RecordCursor createIterator() {
        return new RecordIterator(this);
    }

    /**
     * A new EMF+ comment is merged into the last stored record when that record is also an EMF+
     * comment. In that case the new object itself is not stored; any other record is appended.
     */
    @Override
    public void addRecord(Codec record) {
        EmfGdiCommentRecord last = this.getLastMergeable();
        if (last == null) {
            super.addRecord(record);
        } else if (!this.isMergeable(record)) {
            super.addRecord(record);
        } else {
            EmfGdiCommentRecord comment = (EmfGdiCommentRecord) record;
            this.mergeRecordData(comment, last);
        }
    }

    private EmfGdiCommentRecord getLastMergeable() {
        if (this.records.size() > 0) {
            Codec record = this.records.get(this.records.size() - 1);
            if (this.isMergeable(record)) {
                return (EmfGdiCommentRecord) record;
            }
        }

        return null;
    }

    private boolean isMergeable(Codec record) {
        if (!(record instanceof EmfGdiCommentRecord)) {
            return false;
        } else {
            EmfGdiCommentRecord comment = (EmfGdiCommentRecord) record;
            return comment.isEmfPlus();
        }
    }

    // Appends the source data, without its first 4 bytes, to the target's data.
    private void mergeRecordData(EmfGdiCommentRecord source, EmfGdiCommentRecord target) {
        byte[] sourceData = source.getData();
        byte[] targetData = target.getData();
        // Example: a 100-byte target and a 60-byte source give 100 + 60 - 4 = 156 bytes.
        byte[] merged = new byte[targetData.length + sourceData.length - 4];
        System.arraycopy(targetData, 0, merged, 0, targetData.length);
        System.arraycopy(sourceData, 4, merged, targetData.length, sourceData.length - 4);
        target.setData(merged);
        // The size is updated to the merged length, so the target reports the combined size.
        target.setSize(merged.length);
    }
}
