/*
 * Merges neighbouring cell border lines that share a line style and color into single path
 * elements. It works in place on a map from long border keys to PrioritizedSegment entries.
 * mergeBorders makes two passes, one over keys built with side code 4 and one with side code 1.
 * visitCell grows a run of matching segments, applyBorder adds a line spanning the run to a shared
 * PathElement, and flushRun stores that element under the run's first key. Cells absorbed into a
 * run have their map entries set to null.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.color.PointF2;
import com.belvovio.viewer.internal.pdf.content.LineSegment;
import com.belvovio.viewer.internal.shapes.common.drawing.LinePath;
import com.belvovio.viewer.internal.pdf.content.PathElement;

import java.util.HashMap;

class CellBorderMerger
{
  /**
   * The caller's map is changed here: merged entries become null and each stored run start is
   * replaced by the merged element.
   */
  private HashMap cells;
  private int firstCol;
  private int lastCol;
  private int firstRow;
  private int lastRow;
  /**
   * When true, paths in the column pass run from the first line's end point to the last line's
   * start point, not from start to end.
   */
  private boolean swapped = false;
  private PrioritizedSegment firstCell = null;
  private PrioritizedSegment lastCell = null;
  private PathElement borderRun = null;
  /**
   * Run state kept between visitCell calls: cellKey is the key of the run's first cell, where the
   * merged element is stored, and runLength counts the cells in the run.
   */
  private long cellKey = 0L;
  private int runLength = 0;
  
  CellBorderMerger(HashMap cells, int firstCol, int lastCol, int firstRow, int lastRow, boolean swapped)
  {
    this.cells = cells;
    this.firstCol = firstCol;
    this.lastCol = lastCol;
    this.firstRow = firstRow;
    this.lastRow = lastRow;
    this.swapped = swapped;
  }
  
  // merges runs of equal borders, first along the columns, then along the rows
  void mergeBorders()
  {
    this.runLength = 0;
    this.borderRun = null;
    // Column indexes go one past lastCol while row indexes stop at lastRow; the row pass does the
    // same with rows.
    for (int i = this.firstCol; i <= this.lastCol + 1; i++) {
      for (int m = this.firstRow; m <= this.lastRow; m++)
      {
        long key = ConditionalFormatRenderer.makeBorderKey(i, m, 4);
        visitCell(key, m, this.firstRow, this.lastRow, true);
      }
    }
    // Stores any run still open when the pass ends, then resets the run state.
    flushRun(true);
    
    this.runLength = 0;
    this.borderRun = null;
    for (int j = this.firstRow; j <= this.lastRow + 1; j++) {
      for (int n = this.firstCol; n <= this.lastCol; n++)
      {
        long key = ConditionalFormatRenderer.makeBorderKey(n, j, 1);
        visitCell(key, n, this.firstCol, this.lastCol, false);
      }
    }
    flushRun(false);
  }
  
  private void visitCell(long key, int index, int firstIndex, int lastIndex, boolean byColumn)
  {
    PrioritizedSegment segment = (PrioritizedSegment)this.cells.get(key);
    
    // A missing entry, line style 6, a null segment or a segment that is not a LineSegment ends
    // the current run.
    if ((segment == null) || (segment.getLineStyle() == 6) || (segment.getSegment() == null) || (!(segment.getSegment() instanceof LineSegment)))
    {
      flushRun(byColumn);
    }
    else if (this.runLength == 0)
    {
      this.firstCell = (this.lastCell = segment);
      this.cellKey = key;
      this.runLength += 1;
      // A run is not closed at the end of a column or row; it only adds its span line here, and a
      // matching cell at the start of the next column or row keeps extending the same run.
      if (index == lastIndex) {
        applyBorder(byColumn);
      }
    }
    else if ((segment.getLineStyle() == this.firstCell.getLineStyle()) && (segment.getColor().toArgb() == this.firstCell.getColor().toArgb()))
    {
      // A cell matches when its line style and ARGB color equal those of firstCell; its own map
      // entry is cleared because the merged element will cover it.
      this.runLength += 1;
      this.lastCell = segment;
      this.cells.put(key, null);
      // When the run crosses into a new column or row, firstCell moves to this cell so the next
      // span line starts here, while cellKey keeps the original key.
      if (index == firstIndex) {
        this.firstCell = segment;
      }
      if (index == lastIndex) {
        applyBorder(byColumn);
      }
    }
    else
    {
      flushRun(byColumn);
    }
  }
  
  private void flushRun(boolean byColumn)
  {
    // Single-cell runs leave the map unchanged; longer runs add their last span before being
    // stored with firstCell's style and color.
    if (this.runLength > 1)
    {
      applyBorder(byColumn);
      this.cells.put(this.cellKey, new PrioritizedSegment(this.borderRun, this.firstCell.getLineStyle(), this.firstCell.getColor()));
    }
    this.runLength = 0;
    this.borderRun = null;
  }
  
  private void applyBorder(boolean byColumn)
  {
    LineSegment firstLine = (LineSegment)this.firstCell.getSegment();
    LineSegment lastLine = (LineSegment)this.lastCell.getSegment();
    
    LinePath path = null;
    if (this.borderRun == null) {
      // The pen of the run's first line is used for the whole merged element.
      this.borderRun = new PathElement(firstLine.getPen());
    }
    if ((!byColumn) || (!this.swapped)) {
      path = LinePath.fromLine(new PointF2(firstLine.startPoint.getX(), firstLine.startPoint.getY()), new PointF2(lastLine.getEndPoint().getX(), lastLine.getEndPoint().getY()));
    } else {
      path = LinePath.fromLine(new PointF2(firstLine.getEndPoint().getX(), firstLine.getEndPoint().getY()), new PointF2(lastLine.startPoint.getX(), lastLine.startPoint.getY()));
    }
    this.borderRun.addPath(path);
  }
}
