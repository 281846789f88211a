/*
 * Presents the workbook's existing string table plus strings appended during filtering as one
 * indexed collection. Indexes below baseCount, the table size taken at construction, go to the
 * table, and higher ones map into the pending list, where pendingIndex lets names be found again.
 * findOther is the only path that adds names, and hitCount counts its lookups and additions.
 * update and removeAt lower it again for appended entries, and hasPending and capacity read it.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.runtime.collections.ListUtils;

import java.util.ArrayList;
import java.util.HashMap;

class SharedStringPool implements RecordCollection4
{
    private final EntryFilter filter;
    private final HashSlotTable table;
    private final int baseCount;
    private final HashMap pendingIndex;
    private final ArrayList pending;
    /**
     * False when any entry worksheet has type 1 and a cell mode other than 1; while true,
     * findOther appends unknown names even before the filter is finished.
     */
    private final boolean singleByte;
    /**
     * Read only through its low 32 bits as an unsigned value, in hasPending and capacity.
     */
    private long hitCount;

    SharedStringPool(final EntryFilter filter) {
        this.pendingIndex = new HashMap();
        this.pending = new ArrayList();
        this.hitCount = 0L;
        this.filter = filter;
        this.table = (HashSlotTable)filter.source.workbook.getSheets().stringPool;
        this.baseCount = this.table.count();
        boolean singleByte = true;
        for (final Worksheet2 worksheet : (Iterable<Worksheet2>)filter.entries) {
            if (worksheet.getType() == 1 && worksheet.getCells().getMode() != 1) {
                singleByte = false;
            }
        }
        this.singleByte = singleByte;
    }

    @Override
    public RecordCollection4 copyCollection() {
        throw new FormatException2(6, "Invalid data model(clone string pool)");
    }

    boolean hasPending() {
        return (this.hitCount & 0xFFFFFFFFL) > 0L;
    }

    @Override
    public DrawState2 getRecord(final int index) {
        if (index < this.baseCount) {
            return this.table.getRecord(index);
        }
        // Each call builds a new record whose style carries the full index; with baseCount 100,
        // index 102 reads pending element 2.
        final DrawState2 record = new DrawState2((String)this.pending.get(index - this.baseCount), 1);
        record.style = index;
        return record;
    }

    @Override
    public String nameAt(final int index) {
        if (index < this.baseCount) {
            return this.table.nameAt(index);
        }
        return (String)this.pending.get(index - this.baseCount);
    }

    @Override
    public DrawState2 findByName(final String name) {
        // Unlike findOther, this lookup never changes hitCount and never adds a name.
        final DrawState2 byName = this.table.findByName(name);
        if (byName != null) {
            return byName;
        }
        final Object value = this.pendingIndex.get(name);
        if (value != null) {
            final int intValue = (int)value;
            // pending indexes are stored after the base table entries
            final DrawState2 record = new DrawState2((String)this.pending.get(intValue - this.baseCount), 1);
            record.style = intValue;
            return record;
        }
        return null;
    }

    @Override
    public DrawState2 replace(final DrawState2 drawState2) {
        // Only the name of the given record is used; its other fields play no part in the result.
        return this.findByName(drawState2.name);
    }

    /**
     * Inserts and removes are ignored, so new strings enter only through findOther.
     */
    @Override
    public void insert(final DrawState2 drawState2) {
    }

    @Override
    public void remove(final DrawState2 drawState2) {
    }

    @Override
    public DrawState2 findOther(final String name) {
        final DrawState2 byName = this.table.findByName(name);
        if (byName != null) {
            ++this.hitCount;
            return byName;
        }
        final Object value = this.pendingIndex.get(name);
        if (value != null) {
            ++this.hitCount;
            final int intValue = (int)value;
            final DrawState2 found = new DrawState2((String)this.pending.get(intValue - this.baseCount), 1);
            found.style = intValue;
            return found;
        }
        // An unknown name gets index baseCount plus the pending size, so with 100 table entries
        // and 2 pending it gets 102.
        int index;
        if (this.singleByte) {
            ++this.hitCount;
            index = this.baseCount + this.pending.size();
            ListUtils.add(this.pending, name);
            // In singleByte mode the name is indexed only once the filter is finished, so the same
            // name arriving again before then is not found above and is appended at a new index.
            if (this.filter.isFinished()) {
                this.pendingIndex.put(name, index);
            }
        }
        else if (this.filter.isFinished()) {
            ++this.hitCount;
            index = this.baseCount + this.pending.size();
            ListUtils.add(this.pending, name);
            this.pendingIndex.put(name, index);
        }
        else {
            // When not singleByte and the filter is unfinished, nothing is stored and the record
            // carries index -1.
            index = -1;
        }
        final DrawState2 record = new DrawState2(name, 1);
        record.style = index;
        return record;
    }

    @Override
    public int size() {
        return this.baseCount + this.pending.size();
    }

    @Override
    public long capacity() {
        // Both terms are masked to unsigned 32-bit values before adding, so the long sum cannot
        // overflow.
        return (this.table.capacity() & 0xFFFFFFFFL) + (this.hitCount & 0xFFFFFFFFL);
    }

    @Override
    public int count() {
        return this.baseCount + this.pending.size();
    }

    @Override
    public boolean isEmpty() {
        // Reported as non-empty whatever the counts are.
        return false;
    }

    @Override
    public void update(final DrawState2 drawState2) {
        // Records at or above baseCount are not stored in the table, so only hitCount is lowered
        // for them.
        if (drawState2.style < this.baseCount) {
            this.table.update(drawState2);
        }
        else {
            --this.hitCount;
        }
    }

    @Override
    public void removeAt(final int index) {
        if (index < this.baseCount) {
            this.table.removeAt(index);
        }
        else {
            --this.hitCount;
        }
    }
}
