/*
 * Records, for each cell slot of one sheet's store, which cells and cell ranges it references, and
 * finds which slots must be refreshed when a cell or area changes. registerCell and
 * registerSegment write a reverse entry into the cell index or segment table of the referenced
 * sheet, which may be another sheet's tracker. The slot keeps the forward record that releaseSlot
 * uses to undo those entries. markDirty collects the slots reached from a change, and propagate
 * resets their state, follows their own referencing slots transitively, then lays out multi-cell
 * tiles again. Trackers of different sheets reach each other through the owning workbook.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.Arrays;

class DependencyTracker {
    /**
     * The store whose cells the slots follow; its owner sheet supplies this sheet's index and the
     * workbook used for cross-sheet lookups.
     */
    private final CellRowStore store;
    /**
     * Indexed by cell slot; an entry stays null until something is registered for that slot and
     * returns to null on release.
     */
    private DependentSlot[] slots;
    /**
     * Reverse entries for single cells of this sheet, each holding keys of the slots, on this or
     * other sheets, that reference the cell.
     */
    private CellIndex cellIndex;
    /**
     * Reverse entries for ranges of this sheet; insert returns the set of referencing slot keys
     * for a range.
     */
    private SortedSegmentTable segments;

    /**
     * Forward record of one slot: packed keys of the single cells it references, and one Dependent
     * for each range set it was added to.
     */
    private class DependentSlot {
        private long[] keys;
        private Dependent[] dependents;
        private int keyCount;
        private int dependentCount;

        DependentSlot copy() {
            DependentSlot slot = new DependentSlot();
            slot.copyFrom(this);
            return slot;
        }

        /**
         * Arrays keep the source's capacity, and each Dependent is rebuilt through its copy
         * constructor, which wraps its key set in a new SortedLongSet.
         */
        void copyFrom(DependentSlot other) {
            this.keyCount = other.keyCount;
            this.dependentCount = other.dependentCount;
            if (this.keyCount > 0) {
                this.keys = new long[other.keys.length];
                System.arraycopy(other.keys, 0, this.keys, 0, this.keyCount);
            }
            if (this.dependentCount > 0) {
                this.dependents = new Dependent[other.dependents.length];
                for (int i = this.dependentCount - 1; i > -1; i--) {
                    this.dependents[i] = new Dependent(other.dependents[i]);
                }
            }
        }

        // Keys are kept sorted and unique so they can be binary searched.
        public void addKey(long key) {
            int pos;
            // Capacity starts at 2, so the single-key case can write keys[1] without growing; a
            // key equal to the stored one is ignored.
            switch (this.keyCount) {
                case 0:
                    this.keys = new long[]{key, 0};
                    this.keyCount = 1;
                    break;
                case 1:
                    if (this.keys[0] > key) {
                        this.keys[1] = this.keys[0];
                        this.keys[0] = key;
                        this.keyCount = 2;
                    } else if (this.keys[0] < key) {
                        this.keys[1] = key;
                        this.keyCount = 2;
                    }
                    break;
                default:
                    // A negative result encodes the insertion point: with keys [3, 7] filling
                    // capacity 2, adding 5 gives -2, so pos is 1; the array doubles to 4, 3 stays,
                    // 7 moves to index 2 and 5 goes to index 1.
                    int found = Arrays.binarySearch(this.keys, 0, 0 + this.keyCount, key);
                    if (found > -1) {
                        break;
                    } else {
                        pos = -found - 1;
                        if (this.keyCount == this.keys.length) {
                            long[] grown = new long[this.keyCount << 1];
                            if (pos > 0) {
                                System.arraycopy(this.keys, 0, grown, 0, pos);
                            }
                            if (pos < this.keyCount) {
                                System.arraycopy(this.keys, pos, grown, pos + 1, this.keyCount - pos);
                            }
                            this.keys = grown;
                        } else if (pos < this.keyCount) {
                            System.arraycopy(this.keys, pos, this.keys, pos + 1, this.keyCount - pos);
                        }
                        this.keys[pos] = key;
                        this.keyCount++;
                    }
                    break;
            }
        }

        /**
         * Appends without a duplicate check, since registerSegment calls it only when the slot key
         * was newly added to the range's set. Capacity starts at 2 and doubles when full.
         */
        public void addDependent(int sheetIndex, int row, SortedLongSet cells) {
            switch (this.dependentCount) {
                case 0:
                    this.dependents = new Dependent[]{new Dependent(sheetIndex, row, cells), null};
                    this.dependentCount = 1;
                    break;
                case 1:
                    this.dependents[1] = new Dependent(sheetIndex, row, cells);
                    this.dependentCount = 2;
                    break;
                default:
                    if (this.dependentCount == this.dependents.length) {
                        Dependent[] grown = new Dependent[this.dependentCount << 1];
                        System.arraycopy(this.dependents, 0, grown, 0, this.dependentCount);
                        this.dependents = grown;
                    }
                    this.dependents[this.dependentCount] = new Dependent(sheetIndex, row, cells);
                    this.dependentCount++;
                    break;
            }
        }

        /**
         * Undoes what registerCell and registerSegment recorded for this slot. The key rebuilt
         * from this sheet's index and item.index must equal the one stored then, so item.index has
         * to be the slot number used at registration.
         */
        public void release(DependencyTracker dependencyTracker, ArrayValue item) {
            int sheetIndex = dependencyTracker.store.owner.getIndex();
            RenderContext2 workbook = dependencyTracker.store.owner.workbook;
            long key = ArrayValue.keyOf(sheetIndex, item.index);
            if (this.keyCount > 0) {
                for (int i = this.keyCount - 1; i > -1; i--) {
                    long cellKey = this.keys[i];
                    int cellSheet = Cell2.sheetOf(cellKey);
                    // Each packed cell key carries its own sheet, so the entry is removed from
                    // that sheet's cell index rather than always from this one.
                    if (sheetIndex == cellSheet) {
                        dependencyTracker.cellIndex.remove(Cell2.rowOf(cellKey), Cell2.columnOf(cellKey), key);
                    } else {
                        CellIndex otherIndex = workbook.sheetAt(cellSheet).getGrid().store.index.cellIndex;
                        otherIndex.remove(Cell2.rowOf(cellKey), Cell2.columnOf(cellKey), key);
                    }
                }
            }
            if (this.dependentCount > 0) {
                for (int i2 = this.dependentCount - 1; i2 > -1; i2--) {
                    Dependent dependent = this.dependents[i2];
                    // The range's table is asked to remove the segment only when this slot's key
                    // was actually present in the set.
                    if (dependent.cells.remove(key)) {
                        workbook.sheetAt(dependent.sheetIndex).getGrid().store.index.segments.remove(dependent.row, dependent.cells);
                    }
                }
            }
        }
    }

    /**
     * One range a slot depends on: the sheet it lies on, its first row, and the key set that
     * sheet's segment table returned for the range, which release later passes back to that table.
     */
    private class Dependent {
        final int sheetIndex;
        final SortedLongSet cells;
        int row;

        Dependent(int sheetIndex, int row, SortedLongSet cells) {
            this.sheetIndex = sheetIndex;
            this.row = row;
            this.cells = cells;
        }

        Dependent(Dependent other) {
            this.sheetIndex = other.sheetIndex;
            this.row = other.row;
            this.cells = new SortedLongSet(other.cells);
        }
    }

    DependencyTracker(CellRowStore store) {
        this.store = store;
        // Slots start sized to the store's current cell count; ensureSlot grows the array later.
        this.slots = new DependentSlot[store.cells.length];
        this.cellIndex = new CellIndex();
        this.segments = new SortedSegmentTable();
    }

    void copyFrom(DependencyTracker other) {
        // Replaces every field but the store with copies of the other tracker's slots, cell index
        // and segment table.
        this.slots = new DependentSlot[other.slots.length];
        for (int i = this.slots.length - 1; i > -1; i--) {
            if (other.slots[i] != null) {
                this.slots[i] = other.slots[i].copy();
            }
        }
        this.cellIndex = other.cellIndex.copy();
        this.segments = other.segments.copy();
    }

    void registerCell(int slot, int sheetIndex, int row, int column) {
        ensureSlot(slot);
        // The reverse entry always pairs this sheet's index with the slot, even when it is stored
        // in another sheet's index, so release and propagate can find the referencing store. The
        // forward key uses the referenced sheet so release knows where the entry went.
        if (sheetIndex == this.store.owner.getIndex()) {
            this.cellIndex.add(row, column, ArrayValue.keyOf(sheetIndex, slot));
        } else {
            CellIndex otherIndex = this.store.owner.workbook.sheetAt(sheetIndex).getGrid().store.index.cellIndex;
            otherIndex.add(row, column, ArrayValue.keyOf(this.store.owner.getIndex(), slot));
        }
        this.slots[slot].addKey(Cell2.pack(sheetIndex, row, column));
    }

    void registerSegment(int slot, int sheetIndex, int row, int column, int lastRow, int lastColumn) {
        ensureSlot(slot);
        long key;
        SortedLongSet cells;
        if (sheetIndex == this.store.owner.getIndex()) {
            cells = this.segments.insert(row, (short) column, lastRow, (short) lastColumn);
            key = ArrayValue.keyOf(sheetIndex, slot);
        } else {
            cells = this.store.owner.workbook.sheetAt(sheetIndex).getGrid().store.index.segments.insert(row, (short) column, lastRow, (short) lastColumn);
            key = ArrayValue.keyOf(this.store.owner.getIndex(), slot);
        }
        // A Dependent is recorded only when the slot key is new to the range's set, so registering
        // the same range twice leaves one entry.
        if (cells.add(key)) {
            this.slots[slot].addDependent(sheetIndex, row, cells);
        }
    }

    void releaseSlot(ArrayValue item) {
        // Slots beyond the array or never registered are ignored; afterwards the slot is null, so
        // a second release does nothing.
        if (item.index < this.slots.length && this.slots[item.index] != null) {
            this.slots[item.index].release(this, item);
            this.slots[item.index] = null;
        }
    }

    void markDirty(int row, int column) {
        // Skips all work when this sheet has no reverse entries of either kind.
        if (this.cellIndex.size() < 1 && this.segments.size() < 1) {
            return;
        }
        SortedLongList sortedLongList = new SortedLongList(8);
        LongArrayList longArrayList = new LongArrayList(8);
        // The visit fills the sorted list and the pending list with keys of referencing slots;
        // propagate runs only when something is pending.
        this.cellIndex.visitRange(row, column, sortedLongList, longArrayList);
        this.segments.visitRange(row, (short) column, sortedLongList, longArrayList);
        if (longArrayList.getSize() > 0) {
            propagate(sortedLongList, longArrayList);
        }
    }

    void markDirty(CellArea cellArea) {
        // Same as the single-cell form, but collects the slots that reference any cell inside the
        // area.
        if (this.cellIndex.size() < 1 && this.segments.size() < 1) {
            return;
        }
        SortedLongList sortedLongList = new SortedLongList(8);
        LongArrayList longArrayList = new LongArrayList(8);
        this.cellIndex.visitBounds(cellArea, sortedLongList, longArrayList);
        this.segments.visitBounds(cellArea, sortedLongList, longArrayList);
        if (longArrayList.getSize() > 0) {
            propagate(sortedLongList, longArrayList);
        }
    }

    // Follows dependents until the pending list is empty, then lays out affected tiles.
    private void propagate(SortedLongList sortedLongList, LongArrayList longArrayList) {
        RenderContext2 workbook = this.store.owner.workbook;
        boolean noTile = true;
        do {
            // The pending list is used as a stack; each key names a sheet and a cell slot in that
            // sheet's store.
            long ref = longArrayList.pop();
            int sheetIndex = ArrayValue.sheetOf(ref);
            CellRowStore cellRowStore = workbook.sheetAt(sheetIndex).getGrid().store;
            ArrayValue item = cellRowStore.getCell(ArrayValue.cellOf(ref));
            // Records whether any reached item is a tile; if none is, the layout pass below is
            // skipped.
            if (noTile && item.isTile()) {
                noTile = false;
            }
            // Only items in state 2 are reset to 0 and spread to their own referencing slots, so
            // an item reached again is no longer in state 2 and does not expand a second time.
            if (item.state() == 2) {
                item.setState((byte) 0);
                // A store without an index has no reverse entries to follow.
                if (cellRowStore.index != null) {
                    cellRowStore.index.cellIndex.visitRange(item.row, item.column, sortedLongList, longArrayList);
                    cellRowStore.index.segments.visitRange(item.row, item.column, sortedLongList, longArrayList);
                }
            }
        } while (longArrayList.getSize() >= 1);
        if (noTile) {
            return;
        }
        PointValue layoutPoint = new PointValue(0);
        // Walks every key in the sorted list, not only the popped ones; single-cell tiles need no
        // layout.
        for (int i2 = sortedLongList.getSize() - 1; i2 > -1; i2--) {
            long ref2 = sortedLongList.getItemAt(i2);
            int sheetIndex2 = ArrayValue.sheetOf(ref2);
            CellGrid grid = workbook.sheetAt(sheetIndex2).getGrid();
            ArrayValue item2 = grid.store.getCell(ArrayValue.cellOf(ref2));
            if (item2.isTile()) {
                CellArea area = ((TileCell) item2).getCellRef();
                if (!area.isSingleCell()) {
                    grid.layoutCell(area, area.startColumn, area.startRow, layoutPoint, false, false);
                }
            }
        }
    }

    private void ensureSlot(int i) {
        if (i < this.slots.length) {
            if (this.slots[i] == null) {
                this.slots[i] = new DependentSlot();
            }
        } else {
            // For a slot past the array end, the array is regrown to the store's cell count, which
            // assumes the store already covers i; existing slots keep their positions.
            DependentSlot[] grown = new DependentSlot[this.store.cells.length];
            System.arraycopy(this.slots, 0, grown, 0, this.slots.length);
            this.slots = grown;
            this.slots[i] = new DependentSlot();
        }
    }
}
