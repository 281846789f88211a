/*
 * Keeps a growing list of id/count entries together with a SizeInfo whose size, kind and used
 * fields track capacity in blocks of 1024 per entry. allocate advances a sequence number, appends
 * an entry and returns a ShapeRecord built from it. releaseCells, freeBlock, growBlock and
 * expandBlock act only on the last entry whose id matches, scanning from the end. growBlock and
 * expandBlock append a further entry when a count reaches the next block. The entry list and the
 * size read by the block arithmetic are shared by all these calls, and copyFrom deep-copies both
 * from another table.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;

import com.belvovio.viewer.internal.shapes.runtime.core.collections.ListUtils;

class AllocationTable {
    private SizeInfo sizeInfo;
    private AttributeHolder parent;
    private ArrayList entries;
    private int sequence;

    AllocationTable(AttributeHolder parent) {
        this.parent = parent;
        this.entries = new ArrayList();
        this.sizeInfo = new SizeInfo();
    }

    void copyFrom(AllocationTable table) {
        this.sizeInfo.copyFrom(table.sizeInfo);
        this.sequence = table.sequence;
        this.entries.clear();

        for (int i = 0; i < table.entries.size(); ++i) {
            Entry src = (Entry)table.entries.get(i);
            Entry dst = new Entry();
            dst.copyFrom(src);
            ListUtils.add(this.entries, dst);
        }
    }

    int computeSize() {
        // Yields 16 plus 8 per entry, so 3 entries give 40.
        return 16 + this.entries.size() * 8;
    }

    SizeInfo getSizeInfo() {
        return this.sizeInfo;
    }

    ArrayList getEntries() {
        return this.entries;
    }

    int getSequence() {
        return this.sequence;
    }

    void setSequence(int value) {
        this.sequence = value;
    }

    void addEntries(int id, int count) {
        // A negative count leaves the table and its size untouched, while a count of zero still
        // recomputes the size.
        if (count >= 0) {
            for (int i = 0; i < count; ++i) {
                Entry e = new Entry();
                e.id = id;
                e.count = 0;
                ListUtils.add(this.getEntries(), e);
            }

            this.getSizeInfo().size = this.computeBlockLimit();
        }
    }

    private int computeBlockLimit() {
        // One block of 1024 per entry plus one; a larger current size spanning more blocks
        // than there are entries is kept, rounded up to the next block.
        int res = this.entries.size() * 1024 + 1;

        // Worked case: 2 entries give 2049, but with a current size of 5000, ceil(4999 / 1024) = 5
        // exceeds 2, so the result becomes (4 + 1) * 1024 + 1 = 5121.
        if (res < this.getSizeInfo().size && (int)Math.ceil((this.getSizeInfo().size - 1) / 1024.0) > this.entries.size()) {
            res = (this.getSizeInfo().size / 1024 + 1) * 1024 + 1;
        }

        return res;
    }

    ShapeRecord allocate(ShapeCollection2 collection, AttributeHolder parent) {
        ++this.sequence;
        Entry e = new Entry();
        // Only the low 16 bits become the id, so sequence 65536 yields id 0 while the sequence
        // itself keeps counting.
        e.id = this.sequence & '\uffff';
        e.count = 1;
        ListUtils.add(this.getEntries(), e);
        this.getSizeInfo().size = this.computeBlockLimit();
        this.getSizeInfo().kind = 1;
        this.getSizeInfo().used = 1;
        // The record receives the size minus one, so the first allocation on an empty table with
        // no larger current size gets 1025 - 1 = 1024.
        return new ShapeRecord(collection, parent, this.sequence & '\uffff', this.getSizeInfo().size - 1);
    }

    void releaseCells(int id, int count) {
        // The used total drops even when no entry has this id, and nothing stops it going below
        // zero.
        this.getSizeInfo().used -= count;

        for (int i = this.entries.size() - 1; i >= 0; --i) {
            Entry e = (Entry)this.entries.get(i);
            if (e.id == id) {
                e.count -= count;
                break;
            }
        }
    }

    void freeBlock(int id, int count) {
        for (int i = this.entries.size() - 1; i >= 0; --i) {
            Entry e = (Entry)this.entries.get(i);
            if (e.id == id) {
                // The matching entry's count is reset to 1 rather than reduced by count.
                e.count = 1;
                break;
            }
        }

        this.getSizeInfo().used -= count;
    }

    int growBlock(int id, int count) {
        for (int i = this.entries.size() - 1; i >= 0; --i) {
            Entry e = (Entry)this.entries.get(i);
            if (e.id == id) {
                // A new entry is appended only when the combined count falls in 1024 to 2047, for
                // example 1000 + 30 = 1030. The matched entry's own count is not changed. If the
                // last matching entry misses this range, the method returns -1 without looking at
                // earlier entries.
                if ((e.count + count) / 1024 == 1) {
                    Entry e1 = new Entry();
                    e1.id = id;
                    e1.count = 1;
                    ListUtils.add(this.entries, e1);

                    int res = this.entries.size() * 1024 + 1;
                    if (res < this.getSizeInfo().size && (int)Math.ceil((this.getSizeInfo().size - 1) / 1024.0) > this.entries.size()) {
                        res = (this.getSizeInfo().size / 1024 + 1) * 1024 + 1;
                    }

                    // Unlike allocate and expandBlock, this stores the block limit minus one.
                    this.getSizeInfo().size = res - 1;
                    return this.getSizeInfo().size;
                }

                return -1;
            }
        }

        return -1;
    }

    int expandBlock(int id, int count) {
        // The used total grows before the lookup, so it changes even when no entry matches and the
        // result is -1.
        this.getSizeInfo().used += count;

        for (int i = this.entries.size() - 1; i >= 0; --i) {
            Entry e = (Entry)this.entries.get(i);
            if (e.id == id) {
                // Only when the match is the newest entry and the size covers no more blocks than
                // there are entries is the size pushed one block further, for example 3 entries
                // give 4097.
                if (i == this.entries.size() - 1
                        && this.getSizeInfo().size / 1024 <= this.entries.size())
                    this.getSizeInfo().size = (this.entries.size() + 1) * 1024 + 1;

                e.count += count;
                // A single-step increase that lands on 1025, 2049 and so on is taken back by one
                // and moved into a new entry of count 1. With a count of 1024 plus 1, the old
                // entry stays at 1024 and the method returns the recomputed size.
                if (count == 1 && e.count != 1
                        && e.count % 1024 == 1) {
                    e.count--;
                    Entry v = new Entry();
                    v.id = id;
                    v.count = 1;
                    ListUtils.add(this.entries, v);

                    int res = this.entries.size() * 1024 + 1;
                    if (res < this.getSizeInfo().size && (int)Math.ceil((this.getSizeInfo().size - 1) / 1024.0) > this.entries.size()) {
                        res = (this.getSizeInfo().size / 1024 + 1) * 1024 + 1;
                    }

                    this.getSizeInfo().size = res;
                    return this.getSizeInfo().size;
                }

                return -1;
            }
        }

        return -1;
    }
}
