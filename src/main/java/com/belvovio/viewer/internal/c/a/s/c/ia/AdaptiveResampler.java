/*
 * Walks a CellType's top-level records and, in place of each nested record that has children,
 * yields those children one by one. The iterator keeps a top-level position and a child position,
 * and subRecords is null while it is not inside a nested record. Each step first inspects the
 * child returned last to decide whether to keep going, go back to the top level or finish. A
 * FlagRecord child ends the walk at the last top-level record, and handleError skips ahead instead
 * of failing.
 */
package com.belvovio.viewer.internal.c.a.s.c.ia;

import com.belvovio.viewer.internal.c.a.s.b.FontFormatException2;
import com.belvovio.viewer.internal.metafile3.MetafileRecord;
import com.belvovio.viewer.internal.core.engine.shared.imaging.exceptions.ViewerException;
import com.belvovio.viewer.internal.c.a.s.c.records3.RecordBase;
import com.belvovio.viewer.internal.c.a.s.c.records3.ReservedRecord;
import com.belvovio.viewer.internal.c.a.s.c.records3.FlagRecord;
import com.belvovio.viewer.internal.c.a.s.c.ht.NestedRecord;

import java.util.List;
import java.util.NoSuchElementException;

/*
 * Iterates over the records, descending into the children of nested records.
 */
public class AdaptiveResampler implements RecordIterator {

    /**
     * Holds the CellType's own list object rather than a copy, so records added to it later are
     * seen here.
     */
    private List<MetafileRecord> records;
    private List<RecordBase> subRecords;
    /**
     * Index of the current top-level record; while children are being walked it stays on their
     * nested record.
     */
    private int recordIndex = 0;
    private int subIndex = 0;

    public AdaptiveResampler(CellType cellType) {
        this.records = cellType.records;
    }

    @Override
    public boolean hasNext() {
        return hasMoreRecords();
    }

    private boolean hasMoreSubRecords() {
        return subIndex < subRecords.size();
    }

    private boolean hasMoreRecords() {
        return recordIndex < records.size();
    }

    /**
     * Drops any remaining children and moves recordIndex one further, so a failing nested record
     * is skipped instead of the error being rethrown.
     */
    @Override
    public void handleError(Exception exception) throws ViewerException {
        resetAndAdvance();
    }

    /**
     * Example: for [H, N(a, b), X] successive calls yield H, a, b, then X; the nested record N
     * itself is not returned.
     */
    public MetafileRecord nextRecord() {
        if (!hasNext()) {
            throw new NoSuchElementException();
        }
        if (this.subRecords == null) {
            return nextTopLevel();
        }
        return nextFromSub();
    }

    private MetafileRecord nextTopLevel() {
        MetafileRecord record = this.records.get(this.recordIndex);
        if (record instanceof NestedRecord) {
            NestedRecord nestedRecord = (NestedRecord)record;
            if (nestedRecord.getChildren() != null) {
                startSubRecords(nestedRecord);
                return nextFromSub();
            }
        }
        this.recordIndex = this.recordIndex + 1;
        return record;
    }

    private MetafileRecord nextFromSub() {
        // A subIndex of 0 means no child has been returned yet, so the first child is returned
        // without these checks.
        if (this.subIndex > 0) {
            MetafileRecord record = subRecords.get(subIndex - 1);
            // When the last child is a ReservedRecord, the walk moves past the nested record; if
            // nothing follows it, the nested record itself is returned as the final item.
            if (record instanceof ReservedRecord && !hasMoreSubRecords()) {
                resetAndAdvance();
                if (!hasMoreRecords())
                    return this.records.get(this.recordIndex - 1);
                return nextRecord();
            }
            if (record instanceof FlagRecord) {
                resetToEnd();
                return this.records.get(this.recordIndex++);
            }
            // With the children used up, the walk jumps to the next nested record that has
            // children. If there is none, resetToEnd has already moved to the last record, so
            // plain records in between are not returned: for [H, N(a), X, Y] the walk yields H, a,
            // Y.
            if (!hasMoreSubRecords()) {
                if (findNextNested() == null)
                    return this.records.get(this.recordIndex++);
                return nextTopLevel();
            }
        }

        MetafileRecord record = this.subRecords.get(this.subIndex);
        this.subIndex = this.subIndex + 1;
        return record;
    }

    private void startSubRecords(NestedRecord nestedRecord) {
        this.subIndex = 0;
        this.subRecords = nestedRecord.getChildren();
    }

    private void resetSubRecords() {
        this.subIndex = 0;
        this.subRecords = null;
    }

    private void resetAndAdvance() {
        resetSubRecords();
        this.recordIndex = this.recordIndex + 1;
    }

    /**
     * Skips the current record first, then stops with recordIndex on the record it finds, so
     * nextTopLevel starts that record's children.
     */
    private NestedRecord findNextNested() {
        resetSubRecords();
        this.recordIndex = this.recordIndex + 1;
        while (this.recordIndex < this.records.size()) {
            MetafileRecord record = this.records.get(this.recordIndex);
            if (record instanceof NestedRecord) {
                NestedRecord nestedRecord = (NestedRecord)record;
                if (nestedRecord.getChildren() != null) {
                    return nestedRecord;
                }
            }
            this.recordIndex = this.recordIndex + 1;
        }
        resetToEnd();
        return null;
    }

    private void resetToEnd() {
        resetSubRecords();
        // Points at the last record rather than past it, so the caller still returns that record
        // before hasNext becomes false.
        this.recordIndex = this.records.size() - 1;
    }

    @Override
    public void remove() {
        throw new FontFormatException2("'remove' is not supported");
    }

    @Override
    public MetafileRecord next() {
        return nextRecord();
    }
}
