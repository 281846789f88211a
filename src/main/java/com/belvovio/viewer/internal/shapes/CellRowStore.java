/*
 * Stores a worksheet's array, formula and data-table cell records in a slot array and reuses freed
 * slots. count is the number of non-null slots. highWater is one past the highest used slot.
 * freeIndices lists holes below highWater. Most scans walk from highWater - 1 down to 0 and skip
 * nulls, so removing the current slot during a scan never disturbs slots still to be visited. An
 * optional CellIndex is kept in step when cells are removed or replaced. Changes mark the owning
 * document as modified.
 */
package com.belvovio.viewer.internal.shapes;

class CellRowStore {
  final Worksheet2 owner;
  IndexTracker freeIndices;
  CellIndex index;
  ArrayValue[] cells;
  int count = 0;
  /**
   * Invariant: when freeIndices is empty, count equals highWater, because removeCell drops
   * trailing holes instead of recording them.
   */
  int highWater = 0;

  CellRowStore(Worksheet2 worksheet) {
    this.owner = worksheet;
    this.cells = new ArrayValue[16];
    this.freeIndices = new IndexTracker();
  }

  /**
   * Each cell is deep-copied with copy() into a new array of the source's length. Free slots are
   * added to this store's tracker. The index is copied only if the source has one.
   */
  void copyFrom(CellRowStore group) {
    this.count = group.count;
    this.highWater = group.highWater;
    this.cells = new ArrayValue[group.cells.length];

    if (this.count > 0) {
      for (int i = this.highWater - 1; i > -1; i--) {
        ArrayValue n = group.cells[i];
        if (n != null)
          this.cells[i] = n.copy();
      }
      if (group.freeIndices.size() > 0)
        this.freeIndices.addRange(group.freeIndices.values(), 0, group.freeIndices.size());
    }
    if (group.index != null) {
      this.ensureIndex();
      this.index.copyFrom(group.index);
    }
  }

  /**
   * No bounds check; freed slots and slots at or above highWater return null.
   */
  ArrayValue getCell(int cellId) {
    return cells[cellId];
  }

  void ensureIndex() {
    if (index == null)
      index = new CellIndex(this);
  }

  /**
   * When count equals highWater there are no holes, so the null check can be skipped. Example:
   * highWater 5 and count 5 means slots 0 to 4 are all filled.
   */
  void setAllStates(byte state) {
    if (count != highWater) {
      for (int i = this.highWater - 1; i > -1; i--) {
        if (cells[i] != null)
          cells[i].setState(state);
      }
    }
    else {
      for (int i = this.highWater - 1; i > -1; i--)
        cells[i].setState(state);
    }
  }

  /**
   * Returns true if any cell has zero flags or is dirty. Dirty cells are reset to state 0, and the
   * one-cell area of each is recorded. Those areas are then removed from the index, if one exists.
   */
  boolean flushChanges() {
    boolean changed = false;
    IntervalList flushed = new IntervalList(16);
    for (int i = this.highWater - 1; i > -1; i--) {
      ArrayValue n = this.cells[i];
      if (n != null) {
        if (n.getFlags() == 0) {
          changed = true;
        }
        else if (n.isDirty()) {
          n.setState((byte) 0);
          flushed.add(n.row, n.column, n.row, n.column);
          changed = true;
        }
      }
    }
    if (changed) {
      if (flushed.size() > 0 && index != null) {
        for (CellArea item1 : (Iterable<CellArea>) flushed) {
          if (item1.isSingleCell())
            index.remove(item1.startColumn, item1.startRow);
          else
            index.remove(item1);
        }
      }
      return true;
    }
    return false;
  }

  /**
   * The index is dropped before states are cleared, so no index work happens during the reset.
   */
  void reset() {
    this.index = null;
    this.setAllStates((byte) 0);
  }

  /**
   * Passing the same instance already in the slot does nothing. count and highWater are not
   * adjusted, so index should already be an occupied slot.
   */
  void setCell(int index, ArrayValue cell) {
    if (this.cells[index] != cell) {
      owner.getDocument().settings.changes.modified = true;
      if (this.index != null)
        this.index.remove(this.cells[index]);
      // The cell learns its own slot so that removeCell and resolveArrayCells can find it again.
      cell.index = index;
      this.cells[index] = cell;
    }
  }

  /**
   * Empties the whole store, not just the index, and clears the document's cell caches.
   */
  void clearIndex() {
    cells = new ArrayValue[16];
    freeIndices = new IndexTracker();
    index = null;
    count = 0;
    highWater = 0;
    this.owner.getDocument().clearCellCaches();
    this.owner.getDocument().settings.changes.modified = true;
  }

  /**
   * Appends at count when there are no holes; otherwise it reuses a freed slot. Example: slots 0
   * to 2 are used and slot 1 is removed, leaving free [1], count 2 and highWater 3. The next add
   * pops slot 1, giving count 3 with highWater unchanged.
   */
  int addCell(ArrayValue value) {
    if (freeIndices.size() == 0) {
      this.ensureCapacity(1);
      value.index = this.count;
      this.cells[this.count] = value;
      this.count++;
      this.highWater = this.count;
    }
    else {
      int pos = freeIndices.pop();
      this.cells[pos] = value;
      value.index = pos;
      this.count++;
      if (pos >= this.highWater)
        this.highWater = pos + 1;
    }
    return value.index;
  }

  /**
   * The slot must be occupied, because isModified is called on it. Removing the top slot lowers
   * highWater past any holes directly beneath it and drops those holes from freeIndices. Example:
   * slots 0, 1 and 3 are used and slot 2 is free, with highWater 4. Removing slot 3 lowers
   * highWater to 2 and removes 2 from the free list.
   */
  void removeCell(int pos) {

    if (index != null)
      index.remove(cells[pos]);
    if (cells[pos].isModified())
      owner.getDocument().settings.changes.modified = true;

    cells[pos] = null;
    count--;
    if (highWater == pos + 1) {
      highWater--;
      if (--pos > -1 && cells[pos] == null) {
        do {
          for (int i = freeIndices.size() - 1; i > -1; i--) {
            if (freeIndices.get(i) == pos) {
              freeIndices.remove(i, 1);
              break;
            }
          }
          highWater--;
        }
        while (--pos >= 0 && cells[pos] == null);
      }
    }
    else
      freeIndices.add(pos);
  }

  /**
   * Capacity doubles, or grows to exactly count + length if doubling is not enough. Example:
   * capacity 16 with count 16 and length 1 gives 32. Growth is based on count, which matches the
   * append position because appends happen only when there are no holes.
   */
  void ensureCapacity(int length) {
    int target = count + length;
    if (target > cells.length) {
      int n = cells.length << 1;
      if (n < target)
        n = target;
      ArrayValue[] arr = new ArrayValue[n];
      System.arraycopy(cells, 0, arr, 0, cells.length);
      cells = arr;
    }
  }

  /**
   * Reprocesses the stored bytes of each non-shared cell through the reader, from the top slot
   * down. A cancellation check is made with the argument 100. Processing stops as soon as the
   * reader reports streaming.
   */
  void loadCells(RecordReader2 reader) {
    if (highWater < 1)
      return;
    Interruptible cancel = owner.getDocument().cancellation;
    FormulaTokenBase state = reader.getHeader();
    boolean seek = reader.isSeekable();
    for (int i = this.highWater - 1; i > -1; i--) {
      ArrayValue cell = this.cells[i];
      if (cell != null && !cell.isShared()) {
        if (cancel.checkCancelledAt(100))
          return;

        // With a seekable reader, the header is told which cell is being processed before its
        // bytes are handled.
        if (seek) {
          state.row = cell.row;
          state.column = cell.column;
          state.value = cell;
        }

        if (reader.processChunk(cell.data, 0, -1)) {
          cell.data = reader.getBytes();

          // When processing leaves no bytes, the value is written straight into the sheet's cell
          // entry. Type 4 values are looked up by name first. The record's slot is then freed.
          if (seek && cell.data == null) {
            Cell2 xCell = state.sheet.getCells().getCell(cell.row, cell.column);
            if (xCell != null) {
              xCell.data.kind = cell.type;
              if (cell.type == 4)
                xCell.data.value = state.getSheetList().names.lookup((String) cell.value);
              else
                xCell.data.value = cell.value;
              xCell.store.entries.put(xCell.key, xCell.data);
              this.removeCell(i);
            }
          }
        }

        if (reader.isStreaming())
          return;

        if (cell.isArray()) {
          TileCell tile = (TileCell) cell;
          if (reader.processChunk(tile.getData(), 0, -1)) {
            tile.setData(reader.getBytes());
            if (seek && tile.getData() == null)
              tile.resolveNode(state.sheet.getCells(), true);
          }
          if (reader.isStreaming())
            return;
        }
        else if (cell.isFormula()) {
          // flagged is set only while formula bytes are processed and is cleared again right
          // after.
          if (seek)
            state.flagged = true;

          TileCell tile = (TileCell) cell;
          if (reader.processChunk(tile.getData(), 0, -1)) {
            tile.setData(reader.getBytes());
            if (seek && tile.getData() == null)
              tile.resolveNode(state.sheet.getCells(), true);
          }

          if (seek)
            state.flagged = false;

          if (reader.isStreaming()) {
            return;
          }
        }
      }
    }
  }

  /**
   * Throws FormatException2 with code 10 when the area has relation 2 or 3 to an array's or data
   * table's range. The message reports these relations as changing part of that range. Any other
   * relation passes.
   */
  void checkWritable(CellArea area) {
    if (count < 1)
      return;

    for (int i = this.highWater - 1; i > -1; i--) {
      ArrayValue n = this.cells[i];
      if (n != null && (n.isArray() || n.isDataTable())) {
        switch (area.relationTo(((CellRangeFilter) n).getCellRef())) {
          case 3:
          case 2:
            throw new FormatException2(10,
                "You can not change part of " + (n.isDataTable() ? "a data table" : "an array"));
        }
      }
    }
  }

  void checkRangesWritable(CellArea area, CellArea dataTableIssueRange) {
    if (count < 1)
      return;

    for (int i = this.highWater - 1; i > -1; i--) {
      ArrayValue n = this.cells[i];
      if (n != null && (n.isArray() || n.isDataTable())) {
        CellArea range = ((CellRangeFilter) n).getCellRef();
        switch (area.relationTo(range)) {
          case 3:
          case 2:
            throw new FormatException2(10,
                "You can not change part of " + (n.isDataTable() ? "a data table" : "an array"));
        }

        // An empty second range skips only the extra check; the check on the main area still runs
        // for every range.
        if (dataTableIssueRange.isEmpty())
          continue;
        switch (dataTableIssueRange.relationTo(range)) {
          case 3:
          case 2:
            throw new FormatException2(10,
                "You can not change part of " + (n.isDataTable() ? "a data table" : "an array"));
        }
      }
    }
  }

  /**
   * Replaces formula cells inside the area with plain value copies that keep the tile data and the
   * same slot. Relations 1 and 4 replace the cell directly. Relations 2 and 3 first apply the
   * formulas, then follow a single reference to the value cell it names. That target is skipped if
   * the formula does not start with byte 1, points to itself, has no link or a type-5 link, or is
   * not a value inside the area.
   */
  void resolveArrayCells(CellArea area) {
    if (count < 1)
      return;

    CellGrid grid = owner.getCells();
    boolean pivots = !grid.getLayout().isEmpty();
    CellValue hash = new CellValue();
    for (int i = this.highWater - 1; i > -1; i--) {
      ArrayValue n = this.cells[i];
      if (n != null && n.isFormula() && area.containsCell(n.row, n.column)) {
        switch (area.relationTo(((CellRangeFilter) n).getCellRef())) {
          case 2:
          case 3: {

            FormulaTokenReader fmla = owner.getWorkbook().createFormatter();
            CellFormulas.apply(grid, (TileCell) n, fmla, area);
            ArrayValue n2 = this.cells[i];
            CellValue ptgg = null;
            if (!n2.isValue()) {
              fmla.readBytes(n2.data, 0, -1);
              if (fmla.peekCurrentByte() != 1) {
                continue;
              }

              RegionLink ptg = fmla.popValue();
              if (ptg.getRow() == n2.row && ptg.getColumn() == n2.column) {
                continue;
              }

              hash.shortValue = n2.column;
              ptgg = grid.getLinks().items.lookup(n2.row, hash, 4);

              if (ptgg == null || ptgg.type == 5) {
                continue;
              }

              n2 = (ArrayValue) ptgg.value;

              if (!n2.isValue() || !area.containsCell(n2.row, n2.column)) {
                continue;
              }
            }

            ArrayValue n3 = new ArrayValue(n2.row, n2.column);
            n3.copyFrom(n2);
            n3.data = ((TileCell) n2).getData();
            n3.index = n2.index;
            this.cells[n2.index] = n3;

            // When the grid layout is not empty, the link entry must point at the replacement. If
            // no matching link is found, the slot is freed instead.
            if (pivots) {
              if (ptgg == null) {
                hash.shortValue = n2.column;
                ptgg = grid.getLinks().items.lookup(n2.row, hash, 4);

                if (ptgg == null || ptgg.value != n2) {
                  this.removeCell(n2.index);
                  continue;
                }
              }

              ptgg.value = n3;
            }
            continue;
          }
          case 1:
          case 4: {
            ArrayValue n4 = new ArrayValue(n.row, n.column);
            n4.copyFrom(n);
            n4.data = ((TileCell) n).getData();
            n4.index = i;
            this.cells[i] = n4;

            if (pivots) {
              hash.shortValue = n.column;
              CellValue ptgg = grid.getLinks().items.lookup(n.row, hash, 4);

              if (ptgg != null && ptgg.value == n)
                ptgg.value = n4;
              else
                this.removeCell(i);
            }
            continue;
          }
        }
      }
    }
  }

  /**
   * Shifts each stored cell's own range; the slots themselves are not moved.
   */
  void insertCells(int left, int right, int top, int bottom) {
    if (this.count < 1)
      return;

    for (int i = this.highWater - 1; i > -1; i--) {
      ArrayValue cell = this.cells[i];
      if (cell != null)
        cell.insertRange(left, right, top, bottom);
    }
  }

  void deleteCells(int left, int right, int top, int bottom) {
    if (this.count < 1)
      return;

    for (int i = this.highWater - 1; i > -1; i--) {
      ArrayValue cell = this.cells[i];
      if (cell != null)
        cell.deleteRange(left, right, top, bottom);
    }
  }

  /**
   * Cells whose removeIf reports true are freed. The downward scan keeps later removals
   * unaffected.
   */
  void removeOverlapping(CellArea area, boolean bound) {
    if (count < 1)
      return;

    for (int i = this.highWater - 1; i > -1; i--) {
      ArrayValue cell = this.cells[i];
      if (cell != null) {
        if (cell.removeIf(area, bound))
          removeCell(i);
      }
    }
  }
}
