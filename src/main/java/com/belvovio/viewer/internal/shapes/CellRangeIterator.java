/*
 * Iterates the elements of a cell range block by block. The constructor asks the row filter's
 * layouts for a layout context covering the row range, and seek walks that context to each block
 * that offers an index cursor for the start and end column keys. hasValue steps the cursor and
 * moves to the next usable block when the cursor runs dry. getValue, getMetrics and getCellRef
 * read the current element lazily and cache it until the next step, so hasValue must return true
 * before they are used.
 */
package com.belvovio.viewer.internal.shapes;

class CellRangeIterator extends AbstractShape {
  private final CellValue buffer;
  private final boolean useBuffer;
  private final boolean hasPosition;
  private final boolean needsReset;
  private final int flags;
  private final short rowKey;
  private final short columnKey;
  private final RowFilter dataSource;
  private final AbstractLayoutContext rowReader;
  private IndexCursor cursor;
  /**
   * Stays -1 until an index is read; hasValue and seek(true) set it from the cursor.
   */
  private int index;
  /**
   * Once set, hasValue returns false until reset walks the blocks again.
   */
  private boolean exhausted;
  private CellValue cache;
  private Renderer block;
  private Row cellRef;
  private Cell2 rowValue;
  private int position;

  CellRangeIterator(CellGrid source, boolean withBuffer, int flags) {
    this(source, -1, (short) -1, -1, (short) -1, withBuffer, flags, false);
  }

  CellRangeIterator(CellGrid source, CellArea region, boolean withBuffer, int flags) {
    this(source, region.startColumn, (short) region.startRow, region.endColumn, (short) region.endRow, withBuffer, flags, false);
  }

  CellRangeIterator(CellGrid source, int startRow, short startColumn, int endRow, short endColumn, boolean withBuffer, int flags) {
    this(source, startRow, startColumn, endRow, endColumn, withBuffer, flags, false);
  }

  CellRangeIterator(CellGrid source, int startRow, short startColumn, int endRow, short endColumn, boolean withBuffer, int flags, boolean trackPosition) {
    this.rowKey = startColumn;
    this.columnKey = endColumn;
    this.dataSource = source.getRowFilter();
    // When options are disabled, useBuffer is set but buffer stays null, so getMetrics passes null
    // into getTermAt.
    if (source.getOptions().isEnabled()) {
      if (withBuffer) {
        this.useBuffer = true;
        this.buffer = new CellValue();
      } else {
        this.useBuffer = false;
        this.buffer = null;
      }
    } else {
      this.useBuffer = true;
      this.buffer = null;
    }
    // A null layout context leaves the iterator exhausted from the start, and reset keeps it that
    // way.
    this.rowReader = source.getRowFilter().layouts.getLayout(startRow, endRow, false);
    this.index = -1;
    if (this.rowReader == null) {
      this.exhausted = true;
      this.needsReset = false;
      this.hasPosition = false;
      this.flags = flags;
    } else {
      // seek(false) stops at the first block with a cursor without reading an index, so the first
      // hasValue call reads the first one.
      this.seek(false);
      if (trackPosition) {
        this.hasPosition = true;
        this.position = -1;
        // Bit 0 is cleared from the flags while positions are tracked, e.g. flags 5 becomes 4.
        this.flags = flags & -2;
        // Reader state is rewound on block changes only when the layout context reports it is not
        // complete.
        this.needsReset = !this.rowReader.isComplete();
      } else {
        this.needsReset = false;
        this.hasPosition = false;
        this.flags = flags;
      }
    }
  }

  @Override
  public boolean hasValue() {
    if (this.exhausted) {
      return false;
    } else {
      if (this.hasPosition) {
        // Hands the previous index and its position back to the cursor before moving on; on the
        // first call both are still -1.
        this.cursor.addRange(this.position, this.index);
      }
      // Clearing the per-element caches makes getMetrics and getRowValue recompute for the new
      // index.
      this.cache = null;
      this.rowValue = null;
      this.index = this.cursor.nextIndex();
      if (this.index > -1) {
        if (this.hasPosition) {
          this.position = this.block.getPosition(this.index);
        }

        return true;
      } else {
        this.cellRef = null;
        // An incomplete reader is rewound and positioned past the finished block before seek
        // advances it.
        if (this.needsReset) {
          this.rowReader.reset2();
          this.rowReader.setPosition(this.block.length(), this.rowReader.getCount());
        }
        // seek(true) skips blocks whose cursor is null or yields no index, and leaves index on the
        // first element of the next usable block.
        this.seek(true);
        return !this.exhausted;
      }
    }
  }

  @Override
  public Object getValue() {
    return this.getRowValue();
  }

  @Override
  public void reset() {
    super.reset();
    if (this.rowReader != null) {
      if (this.needsReset) {
        this.rowReader.reset2();
        this.rowReader.setPosition(-1, -1);
      }
      // The reader is closed and then walked again by seek(false), so iteration restarts at the
      // first usable block.
      this.rowReader.close();
      this.exhausted = false;
      this.cellRef = null;
      this.cache = null;
      this.rowValue = null;
      this.index = -1;
      this.position = -1;
      this.seek(false);
    }
  }

  // Moves to the next block that has a cursor; when hasNext is set, that cursor must also yield an index.
  private void seek(boolean hasNext) {
    if (!this.rowReader.advance()) {
      this.exhausted = true;
      return;
    }
    this.block = this.rowReader.getFillStyle();
    this.cursor = this.block.cursorFor(this.rowKey, this.columnKey, false);
    if (this.cursor != null) {
      if (!hasNext) {
        return;
      }
      this.index = this.cursor.nextIndex();
      if (this.index > -1) {
        if (this.hasPosition) {
          this.position = this.block.getPosition(this.index);
        }
        return;
      }
    }

    // Repeats the test above for each further block until one qualifies or the reader runs out.
    while (this.rowReader.advance()) {
      this.block = this.rowReader.getFillStyle();
      this.cursor = this.block.cursorFor(this.rowKey, this.columnKey, false);
      if (this.cursor != null) {
        if (!hasNext) {
          return;
        }
        this.index = this.cursor.nextIndex();
        if (this.index > -1) {
          if (this.hasPosition) {
            this.position = this.block.getPosition(this.index);
          }
          return;
        }
      }
    }
    this.exhausted = true;
  }

  @Override
  public Renderer createBrush() {
    return this.block;
  }

  @Override
  public int getIndex() {
    // Returns the length of the current block, not the current element index.
    return this.block.length();
  }

  public Row getCellRef() {
    // Cached per block: hasValue clears it when a block runs out, and reset clears it as well.
    if (this.cellRef == null) {
      this.cellRef = this.rowReader.getLineStyle();
    }
    return this.cellRef;
  }

  @Override
  public CellValue getMetrics() {
    if (this.cache == null) {
      // With a buffer, the same CellValue object is passed to getTermAt for every element;
      // otherwise each element gets a new one.
      if (this.useBuffer) {
        this.cache = this.block.getTermAt(this.index, this.buffer, this.flags);
      } else {
        this.cache = this.block.getTermAt(this.index, new CellValue(), this.flags);
      }
    }

    return this.cache;
  }

  public Cell2 getRowValue() {
    if (this.rowValue == null) {
      // The last argument tells Cell2 whether the metrics object is the shared buffer.
      this.rowValue = new Cell2(this.getCellRef(), this.index, this.getMetrics(), this.cache == this.buffer);
    }

    return this.rowValue;
  }
}
