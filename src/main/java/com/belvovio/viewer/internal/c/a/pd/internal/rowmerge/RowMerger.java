/*
 * Merges vertically neighbouring table rows whose cells look like continuations of one another.
 * mergeRows (over a layout) and mergeRowsInContainer (over one table) test each row against the
 * accumulated previous row with tryMergeRows. On success they fold it in with mergeRowInto and
 * rerun TableRecognizer.processLine on the result. mergeAdjacentRows does the same inside a table
 * with a stricter index-by-index cell test and mergeRowIntoContainer. The checks rely on break
 * flags, gaps, cell adjacency, borders, images and items found in the layout index between rows.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.rowmerge;

import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Layout2;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.LayoutBox;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.PropertyBag;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.diagnostics.DiagnosticLog;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.RowRecognizer;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.TableRecognizer;
import com.belvovio.viewer.internal.c.a.pd.internal.layout.TextLineLayout2;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.CellStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableRow;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.Measure;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.TimeLogger;

public class RowMerger extends BaseProcessor
{
   /**
    * Slack for tryMergeRows: a gap just above -5 still merges rows that fill a different number of
    * columns.
    */
   public static int tolerance = 5;

   public RowMerger(EmptyOptions options)
   {
   }

   protected static void initialize(RowMerger ins)
   {
   }

   public RowMerger()
   {
      initialize(this);
   }

   public static void mergeRowsInContainer(TableBlock container)
   {
      TimeLogger.startLogTime("---- Merge Rows ");
      TableRow previousRow = null;
      TableRow currentRow;
      {
         int i = 0;
         while (i < container.rows.size)
         {
            currentRow = container.rows.get(i);
            // previousRow keeps the accumulated row after a merge, so a run of rows can collapse
            // into one; tryLinkCells is false here, unlike in mergeRows.
            if (previousRow != null && tryMergeRows(previousRow, currentRow, false))
            {
               DiagnosticLog.instance.log(0, "xxxxxxxx " + currentRow.firstCell().getTop(), 0, new PropertyBag(new String[]{"className", "fileName", "methodName"}, new Object[]{"com.belvovio.viewer.internal.c.a.pd.flow.processor.RowMerger", "src/flow/src/com/aspose/pdf/flow/processor/RowMerger.hx", "tryMergeCloseRowsInContainer"}, new String[]{"lineNumber"}, new double[]{35d}));
               previousRow = mergeRowInto(previousRow, currentRow, true);
               TableRecognizer.processLine(previousRow);
               // the merged row was removed from the list, so the same index is checked again
            }
            else
            {
               previousRow = currentRow;
               ++i;
            }

         }

      }

      TimeLogger.stopLogTime();
   }

   public static void mergeRows(Layout2 layout)
   {
      TimeLogger.startLogTime("---- Merge Rows ");
      TableRow previousRow = null;
      TableRow currentRow = null;
      {
         int i = 0;
         while (i < layout.rows.size)
         {
            currentRow = layout.rows.get(i);
            if (previousRow != null && tryMergeRows(previousRow, currentRow, true))
            {
               previousRow = mergeRowInto(previousRow, currentRow, true);
               TableRecognizer.processLine(previousRow);
               // the merged row was removed from the list, so the same index is checked again
            }
            else
            {
               previousRow = currentRow;
               ++i;
            }

         }

      }

      TimeLogger.stopLogTime();
   }

   public static TableRow mergeLastTwoRows(Layout2 layout)
   {
      return mergeRowInto(layout.rows.get(layout.rows.size - 2), layout.rows.get(layout.rows.size - 1), false);
   }

   /**
    * Folds upperRow into lowerRow, then detaches upperRow from its layout's rows and, if set, its
    * container's rows; returning lowerRow lets loops keep it as the accumulated row.
    */
   public static TableRow mergeRowInto(TableRow lowerRow, TableRow upperRow, boolean offsetUpper)
   {
      upperRow.mergeTo(lowerRow, offsetUpper);
      upperRow.parentLayout.rows.remove(upperRow);
      if (upperRow.parentContainer != null)
         upperRow.parentContainer.rows.remove(upperRow);

      return lowerRow;
   }

   /**
    * Uses the normalized merge at rowIndex and removes the absorbed row from both the container's
    * and its parent's row lists.
    */
   public static TableRow mergeRowIntoContainer(TableRow lowerRow, TableRow upperRow, TableBlock container, int rowIndex)
   {
      upperRow.mergeNormalizedRowTo(lowerRow, rowIndex);
      container.rows.remove(upperRow);
      container.parent.rows.remove(upperRow);
      return lowerRow;
   }

   public static boolean canMergeLastTwoRows(Layout2 layout)
   {
      boolean res = false;
      if (layout.rows.size >= 2)
         res = canMergeRows(layout.rows.get(layout.rows.size - 2), layout.rows.get(layout.rows.size - 1), layout);

      return res;
   }

   /**
    * Rejects when the index holds any item between the rows or a line crosses the gap; otherwise
    * merges only when the vertical distance exceeds 18.5 and the upper row is not a single narrow
    * line, so a gap of 20 can pass while exactly 18.5 fails.
    */
   public static boolean canMergeRows(TableRow lowerRow, TableRow upperRow, Layout2 layout)
   {
      if (linkCellsByEdges(layout, upperRow, lowerRow))
         return false;

      if (hasLineBetween(layout, upperRow, lowerRow))
         return false;

      if (lowerRow.getVerticalDistance((LayoutBox)upperRow) > 18.5)
      {
         if (isSingleCellNarrower(upperRow, lowerRow))
            return false;

         return true;
      }

      return false;
   }

   /**
    * Cells pair by index, so the rows need equal cell counts; two rows with no cells merge.
    */
   public static boolean canMergeRowCells(TableRow lowerRow, TableRow upperRow, TableBlock table)
   {
      if (lowerRow.getCells().size != upperRow.getCells().size)
         return false;

      CellStyle lowerCell;
      {
         int i = 0;
         ObjectList cells = lowerRow.getCells();
         while (i < cells.size)
         {
            lowerCell = (CellStyle)cells.get(i);
            int cellIndex = i++;
            if (!canMergeCells(lowerCell, (CellStyle)upperRow.getCells().get(cellIndex), table))
               return false;

         }

      }

      return true;
   }

   /**
    * Example: a last fragment 20 high gives 12, so a one-line row 10 high returns true; rows with
    * other line counts return false.
    */
   public static boolean isSingleCellNarrower(TableRow row, TableRow rowAfter)
   {
      if (row.lines.size == 1)
         return rowAfter.lastFragment().getHeight() * 0.6 > row.getHeight();
      else
         return false;
   }

   /**
    * A cell with no lines never blocks the merge; otherwise the lower cell's first line and the
    * upper cell's last line must pass shouldMergeLines.
    */
   public static boolean canMergeCells(CellStyle lowerCell, CellStyle upperCell, TableBlock table)
   {
      if (lowerCell.isBreakBefore() || upperCell.isBreakAfter() || lowerCell.isMerged() || upperCell.isMerged())
         return false;

      if (lowerCell.lines.size == 0 || upperCell.lines.size == 0)
         return true;

      if (TextLineLayout2.shouldMergeLines(lowerCell.getFirstLine(), upperCell.getLastLine(), table, true, true))
         return true;

      return false;
   }

   /**
    * Rejects pairs with break or merged flags, differing left or right borders, or a cell within
    * 10 percent of the layout width, and with tolerateLastRow an upper cell in a table's last row;
    * a pair where either cell lacks images merges.
    */
   public static boolean canMergeCellPair(CellStyle lowerCell, CellStyle upperCell, boolean tolerateLastRow)
   {
      Layout2 layout = lowerCell.getRow().parentLayout;
      if (lowerCell.isBreakBefore() || upperCell.isBreakAfter() || lowerCell.isMerged() || upperCell.isMerged())
         return false;

      if (tolerateLastRow && upperCell.getOwnerRow().isLastInTable())
         return false;

      if (upperCell.hasLeftBorder() != lowerCell.hasLeftBorder() || upperCell.hasRightBorder() != lowerCell.hasRightBorder())
         return false;

      if (Measure.isWithinPercent(layout.getWidth(), lowerCell.getWidth(), 10) || Measure.isWithinPercent(layout.getWidth(), upperCell.getWidth(), 10))
         return false;

      if (lowerCell.images.size == 0 || upperCell.images.size == 0)
         return true;

      // With images in both, merging needs a cell that has more than one image, or both cells
      // fully bordered, and lies within its own line height of the other; otherwise true comes
      // back only without tolerateLastRow for a last-row upper cell. Example: both bordered,
      // distance 8, lower line height 12 gives true.
      boolean shouldMergeImageCells = lowerCell.hasLeftBorder() && upperCell.hasLeftBorder() && lowerCell.hasRightBorder() && upperCell.hasRightBorder();
      if ((!shouldMergeImageCells && lowerCell.images.size <= 1 || !(lowerCell.distanceByY(upperCell) <= lowerCell.getLineHeight()))
            && (upperCell.images.size <= 1 && !shouldMergeImageCells || !(lowerCell.distanceByY(upperCell) <= upperCell.getLineHeight())))
      {
         if (!tolerateLastRow && upperCell.getOwnerRow().isLastInTable())
            return true;

         return false;
      }

      return true;
   }

   /**
    * True when either cell's left or right neighbour is adjacent to the other cell; tryMergeRows
    * leaves such sideways-connected pairs out of its count.
    */
   public static boolean areLinked(CellStyle lowerCell, CellStyle upperCell)
   {
      if (lowerCell.leftNeighbor != null)
         if (lowerCell.leftNeighbor.isAdjacentTo(upperCell))
            return true;

      if (lowerCell.rightNeighbor != null)
         if (lowerCell.rightNeighbor.isAdjacentTo(upperCell))
            return true;

      if (upperCell.leftNeighbor != null)
         if (upperCell.leftNeighbor.isAdjacentTo(lowerCell))
            return true;

      if (upperCell.rightNeighbor != null)
         if (upperCell.rightNeighbor.isAdjacentTo(lowerCell))
            return true;

      return false;
   }

   public static void mergeAdjacentRows(TableBlock table)
   {
      TableRow row = null;
      TableRow prevRow = null;
      {
         int i = 0;
         ObjectList rows = table.rows;
         while (i < rows.size)
         {
            row = (TableRow)rows.get(i);
            // rowIndex is the absorbed row's position for the normalized merge; i is not advanced
            // after a merge because that row leaves table.rows.
            int rowIndex = i;
            if (prevRow != null)
               if (canMergeRowCells(prevRow, row, table))
               {
                  mergeRowIntoContainer(prevRow, row, table, rowIndex);
                  continue;
               }

            prevRow = row;
            ++i;
         }

      }

   }

   public static boolean tryMergeRows(TableRow lowerRow, TableRow upperRow, boolean tryLinkCells)
   {
      Layout2 layout = lowerRow.parentLayout;
      // Breaks on the facing sides forbid merging; when the lower row breaks after and the upper
      // before, a positive gap merges, and so does a gap above -tolerance if the non-empty column
      // counts differ. Example: gap -3 with 2 versus 3 columns returns true; with equal counts the
      // checks below decide.
      if (lowerRow.isBreakBefore() || upperRow.isBreakAfter())
         return false;

      if (lowerRow.isBreakAfter() && upperRow.isBreakBefore())
      {
         if (lowerRow.getVerticalDistance((LayoutBox)upperRow) > 0)
            return true;

         if (lowerRow.getVerticalDistance((LayoutBox)upperRow) > 0 - tolerance && lowerRow.getNotEmptyColumnsCount() != upperRow.getNotEmptyColumnsCount())
            return true;

      }

      if (hasLineBetween(layout, upperRow, lowerRow))
         return false;

      // Every adjacent, not sideways-linked cell pair must pass canMergeCellPair with tryLinkCells
      // as tolerateLastRow; one failure rejects, and with no such pair the result is false.
      int cellPairCount = 0;
      {
         int i = 0;
         ObjectList lowerCells = lowerRow.getCells();
         while (i < lowerCells.size)
         {
            CellStyle currentCell = (CellStyle)lowerCells.get(i);
            ++i;
            {
               int j = 0;
               ObjectList upperCells = upperRow.getCells();
               while (j < upperCells.size)
               {
                  CellStyle otherCell = (CellStyle)upperCells.get(j);
                  ++j;
                  if (currentCell.isAdjacentTo(otherCell) && !areLinked(currentCell, otherCell))
                  {
                     ++cellPairCount;
                     if (!canMergeCellPair(currentCell, otherCell, tryLinkCells))
                        return false;

                  }

               }

            }

         }

      }

      return cellPairCount > 0;
   }

   /**
    * Returns whether the index holds items between the rows. The scan tracks the item with the
    * greatest Top and the one whose Bottom is closest to the lower row's top, but both candidates
    * are cleared before returning, so the boolean is the only lasting result.
    */
   public static boolean linkCellsByEdges(Layout2 layout, TableRow lowerRow, TableRow upperRow)
   {
      ObjectList items = layout.index.getBetween(lowerRow, upperRow);
      if (items.size > 0)
      {
         {
            int i = 0;
            while (i < items.size)
            {
               Object item = items.get(i);
               ++i;
               if (upperRow.topCandidate == null)
               {
                  upperRow.topCandidate = item;
                  lowerRow.bottomCandidate = item;
               }
               else
               {
                  if (ValueConverter.convert(upperRow.topCandidate, "Top", true) < ValueConverter.convert(item, "Top", true))
                     upperRow.topCandidate = item;

                  if (Math.abs(lowerRow.distanceBetween(lowerRow.top, ValueConverter.convert(item, "Bottom", true))) < Math.abs(lowerRow.distanceBetween(lowerRow.top, ValueConverter.convert(lowerRow.bottomCandidate, "Bottom", true))))
                     lowerRow.bottomCandidate = item;

               }

            }

         }

         upperRow.topCandidate = null;
         lowerRow.bottomCandidate = null;
         return true;
      }

      return false;
   }

   public static boolean hasLineBetween(Layout2 layout, TableRow upperRow, TableRow lowerRow)
   {
      if (layout == null)
         DiagnosticLog.instance.log(0, "yyyyyyyyyyyyyyyyyyy", 0, new PropertyBag(new String[]{"className", "fileName", "methodName"}, new Object[]{"com.belvovio.viewer.internal.c.a.pd.flow.processor.RowMerger", "src/flow/src/com/aspose/pdf/flow/processor/RowMerger.hx", "hasLineBetween"}, new String[]{"lineNumber"}, new double[]{287d}));

      if (layout.index == null)
         DiagnosticLog.instance.log(0, "xxxxxxxxxxxxxxxxxxxxxxxxxxxxx", 0, new PropertyBag(new String[]{"className", "fileName", "methodName"}, new Object[]{"com.belvovio.viewer.internal.c.a.pd.flow.processor.RowMerger", "src/flow/src/com/aspose/pdf/flow/processor/RowMerger.hx", "hasLineBetween"}, new String[]{"lineNumber"}, new double[]{291d}));

      // Tests the full layout width, from the lower row's top minus RowRecognizer.margin to the
      // upper row's bottom plus that margin, for any intersecting index item.
      if (layout.index.isIntersecting(layout.left, layout.right, lowerRow.top - RowRecognizer.margin, upperRow.bottom + RowRecognizer.margin))
         return true;

      return false;
   }

}
