/*
 * Walks a RecordSequence as one flat stream in which each EMF GDI comment that carries EMF+
 * records is replaced by those sub-records. The top-level index, the sub-record list and its index
 * form shared state. While subRecords is non-null, index stays on the comment being expanded and
 * subIndex counts the sub-records already returned. Once the walk enters EMF+ content, plain
 * top-level records between EMF+ comments are skipped, and only the last top-level record is
 * returned at the end.
 */
package com.belvovio.viewer.internal.c.a.i.internal.emfplus;

import com.belvovio.viewer.internal.core.api.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.viewer.internal.core.api.imaging.internal.elements4.BaseRecord;
import com.belvovio.viewer.internal.core.api.imaging.internal.elements4.ParentRecord;
import com.belvovio.viewer.internal.core.api.imaging.internal.elements4.TerminatorRecord;
import com.belvovio.viewer.internal.c.a.i.internal.metafile2.Codec;
import com.belvovio.viewer.internal.lib.graphics.imaging.internal.comments.EmfGdiCommentRecord;
import com.belvovio.viewer.internal.core.api.imaging.internal.errors.FormatException2;

import java.util.List;
import java.util.NoSuchElementException;

public class RecordIterator implements RecordCursor {
    private List<Codec> records;
    private List<BaseRecord> subRecords;
    private int index = 0;
    private int subIndex = 0;

    public RecordIterator(RecordSequence sequence) {
        this.records = sequence.records;
    }

    @Override
    public boolean hasNext() {
        return this.hasMoreRecords();
    }

    private boolean hasMoreRecords() {
        return this.index < this.records.size();
    }

    private boolean hasMoreSubRecords() {
        return this.subIndex < this.subRecords.size();
    }

    /**
     * Rather than throwing, drops the remaining sub-records of the comment being expanded and
     * moves past it, so iteration continues with the next top-level record.
     */
    @Override
    public void handleError(Exception exception) throws FormatException2 {
        this.skipParent();
    }

    /**
     * hasNext checks only the top-level index. This is enough because index stays on the expanded
     * comment until its sub-records are finished.
     */
    public Codec nextRecord() {
        if (!this.hasNext()) {
            throw new NoSuchElementException();
        } else {
            return this.subRecords == null ? this.readCurrent() : this.readSubRecord();
        }
    }

    /**
     * A comment with EMF+ records is never returned here. Its first sub-record is returned
     * instead, and index stays on the comment.
     */
    private Codec readCurrent() {
        Codec record = this.records.get(this.index);
        if (record instanceof EmfGdiCommentRecord) {
            EmfGdiCommentRecord comment = (EmfGdiCommentRecord) record;
            if (comment.getEmfPlusRecords() != null) {
                this.enterSubRecords(comment);
                return this.readSubRecord();
            }
        }

        ++this.index;
        return record;
    }

    /**
     * Before returning the next sub-record, checks how the previous one ended the group. Example
     * with records H, C1(a, b), X, C2(c), E, where a, b and c are ordinary: the calls return H, a,
     * b, c, E, and X is skipped during the search for C2.
     */
    private Codec readSubRecord() {
        if (this.subIndex > 0) {
            Codec previous = this.subRecords.get(this.subIndex - 1);
            // A parent record as the last sub-record ends the comment normally. The walk resumes
            // at the next top-level record, or, if none remains, returns the comment itself and
            // ends.
            if (previous instanceof ParentRecord && !this.hasMoreSubRecords()) {
                this.skipParent();
                if (!this.hasMoreRecords())
                    return this.records.get(this.index - 1);
                return this.nextRecord();
            }

            // A terminator record ends the whole sequence: everything up to the last top-level
            // record is skipped, and that record is returned.
            if (previous instanceof TerminatorRecord) {
                this.exhaust();
                return this.records.get(this.index++);
            }

            // When a group ends after an ordinary record, the walk jumps straight to the next EMF+
            // comment. If none is left, it returns the last top-level record.
            if (!this.hasMoreSubRecords()) {
                if (this.skipToNextWithSubRecords() == null)
                    return this.records.get(this.index++);
                return this.readCurrent();
            }
        }

        Codec record = this.subRecords.get(this.subIndex);
        ++this.subIndex;
        return record;
    }

    private void enterSubRecords(EmfGdiCommentRecord comment) {
        this.subIndex = 0;
        this.subRecords = comment.getEmfPlusRecords();
    }

    private void clearSubRecords() {
        this.subIndex = 0;
        this.subRecords = null;
    }

    private void skipParent() {
        this.clearSubRecords();
        ++this.index;
    }

    /**
     * Starts one past the current index, so the comment just finished is not found again. On
     * success, index points at the returned comment.
     */
    private EmfGdiCommentRecord skipToNextWithSubRecords() {
        this.clearSubRecords();

        for (++this.index; this.index < this.records.size(); ++this.index) {
            Codec record = this.records.get(this.index);
            if (record instanceof EmfGdiCommentRecord) {
                EmfGdiCommentRecord comment = (EmfGdiCommentRecord) record;
                if (comment.getEmfPlusRecords() != null) {
                    return comment;
                }
            }
        }

        this.exhaust();
        return null;
    }

    // Leaves only the last top-level record to be read.
    private void exhaust() {
        this.clearSubRecords();
        // Callers then read records.get(index++), which returns the final record and leaves index
        // equal to size, so hasNext turns false.
        this.index = this.records.size() - 1;
    }

    @Override
    public void remove() {
        throw new NotSupportedException("'remove' is not supported");
    }

    @Override
    public Object next() {
        return this.nextRecord();
    }
}
