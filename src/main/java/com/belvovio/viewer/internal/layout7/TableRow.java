/*
 * Builds one table row's column layout from either of two row kinds: a leading spacer column, the
 * cell columns, a trailing spacer column and a running total width. The Paragraph4 constructor
 * reads spacer widths from the row's CellStyle and folds horizontally merged cells into the column
 * that starts the merge; the ParagraphNode3 constructor walks the linked cells, one column each,
 * with a zero-width leading spacer. equals and hashCode compare rows by their columns.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.ArchiveUtil;
import com.belvovio.viewer.internal.crypto.internal.ListUtil;

import java.util.ArrayList;
import java.util.Iterator;

final class TableRow {
  private ColumnSpec firstCell;
  private ColumnSpec lastCell;
  private ArrayList<ColumnSpec> cells;
  /**
   * As built, the sum of the leading spacer width and every cell width; the trailing spacer is not
   * added.
   */
  private int totalWidth;
  private PreferredWidth endBorder;
  private boolean hasVerticalMerge;

  TableRow(Paragraph4 row, boolean rtl) {
    this.cells = new ArrayList<>();
    if (row == null) throw new NullPointerException("Value cannot be null.\r\nParameter name: row");

    CellStyle style = row.getProperties();
    int beforeWidth = rtl ? style.getPreferredWidthBeforeRtl() : style.getPreferredWidthBefore();
    // A before width of 0 or less falls back to AUTO; for example 150 becomes a 150-pixel
    // preferred width.
    PreferredWidth firstWidth = beforeWidth > 0 ? PreferredWidth.createFromPixels(beforeWidth) : PreferredWidth.AUTO;
    this.firstCell = new ColumnSpec(style.getWidthBefore(), firstWidth);
    this.totalWidth = this.firstCell.getWidth();
    int afterWidth = style.getPreferredWidthAfter();
    // Only exactly 0 selects AUTO here; any other value becomes a pixel preferred width.
    if (afterWidth == 0) {
      this.lastCell = new ColumnSpec(style.getWidthAfter(), PreferredWidth.AUTO);
    }
    else {
      PreferredWidth lastWidth = PreferredWidth.createFromPixels(afterWidth);
      this.lastCell = new ColumnSpec(style.getWidthAfter(), lastWidth);
    }

    // Column that later mode-2 cells widen; a mode-0 cell clears it so a merge cannot run past it.
    ColumnSpec mergeStart = null;
    boolean verticalMerge = false;
    for(Iterator cellIterator = row.getTabs().iterator(); cellIterator.hasNext(); ) {
      CellNode cell = (CellNode)cellIterator.next();
      RenderSettings5 cellSettings;
      if ((cellSettings = cell.getCellProperties()).getMaxThreads() <= 0) {
        cellSettings.getCoordinateMode();
      }

      // Each cell's width is counted, including continuation cells that get no column of their
      // own.
      this.totalWidth += cellSettings.getMaxThreads();
      // With modes 1, 2, 0 and widths 100, 50, 80, the row gets two columns of 150 and 80, and the
      // total grows by 230.
      switch(cellSettings.getCoordinateMode()) {
      case 0:
        mergeStart = null;
        ListUtil.add(this.cells, new ColumnSpec(cell));
        break;
      case 1:
        mergeStart = new ColumnSpec(cell);
        ListUtil.add(this.cells, mergeStart);
        break;
      case 2:
        // A mode-2 cell with no open merge, such as the first cell or one after a mode-0 cell,
        // gets its own column.
        if (mergeStart != null) {
          mergeStart.setWidth(mergeStart.getWidth() + cellSettings.getMaxThreads());
          verticalMerge |= cellSettings.getPageSetting().isPixels() && cellSettings.getPageSetting().getPixelValue() > 0;
          continue;
        }

        ListUtil.add(this.cells, new ColumnSpec(cell));
        break;
      default:
        throw new IllegalStateException("Unexpected cell merge type.");
      }
    }

    this.endBorder = this.lastCell.getFormat();
    this.hasVerticalMerge = verticalMerge;
  }

  TableRow(ParagraphNode3 row) throws Exception {
    this.cells = new ArrayList<>();
    if (row == null) throw new NullPointerException("Value cannot be null.\r\nParameter name: row");

    row.prepare();
    this.firstCell = new ColumnSpec(0, PreferredWidth.AUTO);
    this.totalWidth = 0;
    RenderSettings3 renderSettings3 = row.getRowSettings();
    int xPointerInCells;
    // xPointerInCells holds the row's alignment value here and is reused below for each cell's
    // width.
    if ((xPointerInCells = renderSettings3.getAlignment()) == 0) {
      this.lastCell = new ColumnSpec(row.getWidthAfter(), PreferredWidth.AUTO);
    }
    else {
      PreferredWidth width = PreferredWidth.createFromPixels(xPointerInCells);
      this.lastCell = new ColumnSpec(row.getWidthAfter(), width);
    }

    // The walk stops at the end-marker cell, which adds no column and no width.
    for(FrameNode2 cell = (FrameNode2)row.getFirstCell(); cell != null && !cell.isEndMarker(); cell = (FrameNode2)cell.getNextCell()) {
      xPointerInCells = cell.getWidth();
      this.totalWidth += xPointerInCells;
      FrameProps cellProps = (FrameProps)cell.getProperties();
      ColumnSpec column = new ColumnSpec(xPointerInCells, cellProps.getCellWidth(), cell.getCellFormat());
      column.setFlag(cellProps.getFlag());
      ListUtil.add(this.cells, column);
    }

    this.endBorder = this.lastCell.getFormat();
    this.hasVerticalMerge = false;
  }

  final ColumnSpec getFirstCell() {
    return this.firstCell;
  }

  final void setFirstCellWidth(int value) {
    int oldWidth = this.firstCell.getWidth();
    this.firstCell.setWidth(value);
    // Keeps the total in step: changing the width from 100 to 140 raises it by 40.
    this.totalWidth += value - oldWidth;
  }

  final ColumnSpec getLastCell() {
    return this.lastCell;
  }

  final PreferredWidth getEndBorder() {
    return this.endBorder;
  }

  final int getTotalWidth() {
    return this.totalWidth;
  }

  final void setTotalWidth(int value) {
    this.totalWidth = value;
  }

  final ArrayList<ColumnSpec> getCells() {
    return this.cells;
  }

  final boolean hasVerticalMergeFlag() {
    return this.hasVerticalMerge;
  }

  private boolean sameContent(TableRow other) {
    if (!ArchiveUtil.areEqual(this.firstCell, other.firstCell)) return false;
    if (!ArchiveUtil.areEqual(this.lastCell, other.lastCell)) return false;
    if (this.totalWidth != other.totalWidth) return false;
    if (this.cells.size() != other.cells.size()) return false;

    for(int i = 0; i < this.cells.size(); ++i) {
      Object cell = this.cells.get(i);
      if (!ArchiveUtil.areEqual(cell, other.cells.get(i))) return false;
    }

    return true;
  }

  @Override
  public final boolean equals(Object obj) {
    if (ArchiveUtil.referenceEquals(null, obj)) return false;
    if (ArchiveUtil.referenceEquals(this, obj)) return true;
    if (obj.getClass() != this.getClass()) return false;
    return this.sameContent((TableRow)obj);
  }

  @Override
  public final int hashCode() {
    int hash = this.firstCell != null ? this.firstCell.hashCode() : 0;
    // Total width is left out of the hash; equal rows also have equal columns, so their hashes
    // still match.
    hash = this.lastCell != null ? hash * 397 ^ this.lastCell.hashCode() : hash;
    Iterator cellIterator = this.cells.iterator();

    while(cellIterator.hasNext()) {
      ColumnSpec cell = (ColumnSpec)cellIterator.next();
      hash = hash * 397 ^ cell.hashCode();
    }

    return hash;
  }
}
