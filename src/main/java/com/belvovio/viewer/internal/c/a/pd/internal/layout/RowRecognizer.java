/*
 * Builds table rows from a page's fragments, then fixes up cells that span several columns.
 * recognizeRows walks the page fragments in order and skips blanks. It tries to append each
 * fragment to the row it last added to layout.rows: canAppend decides, using canJoinLine or
 * isVerticallyAdjacent, and addToRow does the append. Otherwise it creates a new TableRow linked
 * to its predecessor through upperRow and lowerRow, sometimes after RowMerger merges the last two
 * rows. setColumnSpans, adjustTrailingSpan and mergeSpans act on cells whose continuesPrevious
 * flag marks them as continuations, and isFragmentInRow decides whether a cell continues its
 * previous cell.
 */
package com.belvovio.viewer.internal.c.a.pd.internal.layout;

import com.belvovio.viewer.internal.c.a.pd.internal.flow2.FlowBox;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Layout2;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.LayoutElement;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.Page2;
import com.belvovio.viewer.internal.c.a.pd.internal.flow2.TextFragment2;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.BaseProcessor;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.EmptyOptions;
import com.belvovio.viewer.internal.c.a.pd.internal.runtime.ValueConverter;
import com.belvovio.viewer.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.viewer.internal.c.a.pd.internal.rowmerge.RowMerger;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.CellStyle;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableBlock;
import com.belvovio.viewer.internal.c.a.pd.internal.table2.TableRow;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.Measure;
import com.belvovio.viewer.internal.c.a.pd.internal.text4.TimeLogger;

public class RowRecognizer extends BaseProcessor {
    /**
     * Added to the row's bottom and subtracted from the fragment's top before the spatial index is
     * queried in canJoinLine; it is public and mutable, so a change affects every later call.
     */
    public static int rowDistance = 3;

    public RowRecognizer(EmptyOptions options) {
    }

    public RowRecognizer() {
        initialize(this);
    }

    protected static void initialize(RowRecognizer instance) {
    }
       
    // Determines if <paramref name="fragment"/> can be added to the current <paramref name="tableRow"/>.
    public static boolean canJoinLine(FlowBox tableRow, TextFragment2 fragment, Layout2 layout) {
        // If the spatial index reports content across the fragment's horizontal extent in the band
        // between the row and the fragment, the fragment is refused for this row.
        if (layout.spatialIndex.containsRange(fragment.left, fragment.right, tableRow.bottom + rowDistance, fragment.top - rowDistance)) {
            return false;
        }

        double fragmentHeight = fragment.getHeight();
        // The threshold is 3% of the fragment height: for a height of 20 it is 0.6, so an ordinary
        // fragment needs an overlap above 0.6 and a bullet needs at least 1.2.
        double fragmentHalfHeight = fragmentHeight * 0.03;
        double intersection = tableRow.intersectByYInPixels((LayoutElement) fragment);

        boolean isLastInRow = !fragment.endsLine;
        if (LineRecognizer.isBulletChar(fragment.getText()) && intersection < fragmentHalfHeight * 2) {
            // Bullet characters need a larger vertical overlap.
            return false;
        }

        return intersection > fragmentHalfHeight;
    }

    public static boolean crossesSegment(TextFragment2 fragment, TableRow row) {
        return Measure.approxEquals(row.marginTop, row.bottom - fragment.top, null);
    }
   
    public static boolean canAppend(TableRow tableRow, TextFragment2 fragment, Layout2 layout) {
        // Any height difference at all sends the fragment to the adjacency test; only rows and
        // fragments of exactly equal height go through crossesSegment and canJoinLine.
        if (tableRow.getHeight() > fragment.getHeight() || tableRow.getHeight() < fragment.getHeight()) {
            return isVerticallyAdjacent(tableRow, fragment);
        } else {
            if (crossesSegment(fragment, tableRow)) {
                return false;
            }
              
            return canJoinLine(tableRow, fragment, layout);
        }
    }

    public static boolean isBelow(FlowBox current, TextFragment2 other) {
        // With other.bottom 10 and height 20, this holds only when current.top is above 20 and no
        // greater than other.top.
        return current.top <= other.top && current.top > other.bottom + other.getHeight() / 2;
    }

    public static boolean isAbove(FlowBox current, TextFragment2 other) {
        // Mirrors isBelow with the roles swapped, but the half height added to current.bottom is
        // still the other fragment's.
        return other.top <= current.top && other.top > current.bottom + other.getHeight() / 2;
    }

    public static boolean isVerticallyAdjacent(FlowBox current, TextFragment2 other) {
        return isBelow(current, other) || isAbove(current, other);
    }

    public static boolean hasLeadingBreak(TableRow tableRow) {
        // Only a row with exactly one cell can qualify; empty rows and rows with several cells
        // give false.
        if (tableRow.cellList.count == 1) {
            return tableRow.cellList.get(0).isImage || tableRow.cellList.get(0).isPartOfImage;
        }

        return false;
    }

    public static boolean isFirstCellFlagged(TableRow tableRow) {
        if (tableRow.cellList.count == 1) {
            return tableRow.cellList.get(0).isEmulation;
        }

        return false;
    }
    
    public static void addToRow(TextFragment2 fragment, TableRow row, Layout2 layout) {
        // A row that so far holds only an image cell or an emulation cell has its bottom reset to
        // the new fragment's bottom before updateRowSize runs with it.
        if (hasLeadingBreak(row) || isFirstCellFlagged(row)) {
            row.bottom = fragment.bottom;
        }

        // The row being appended to is always the last one recognizeRows added to layout.rows, so
        // its index is count minus one.
        fragment.setInitialRowIndex(layout.rows.count - 1);
        if (fragment.isImage) {
            row.hasImage = true;
        }
        
        row.cellList.add(fragment);
        row.updateRowSize(fragment);
    }

    // Checks whether the cell continues its previous cell.
    public static boolean isFragmentInRow(TableRow row, CellStyle cell) {
        // Without a usable previous cell (missing, a paragraph or excluded) there is nothing to
        // continue.
        if (cell.previousCell == null || cell.previousCell.isParagraph() || cell.previousCell.isExcluded()) {
            return false;
        }

        // A left border lying right of the previous cell's right edge separates the two cells.
        if (cell.hasLeftBorder() && cell.borderLeft.position > cell.previousCell.right) {
            return false;
        }
          
        // A negative width measured against the previous cell is accepted at once as a
        // continuation.
        if (cell.getWidth(cell.previousCell) < 0) {
            return true;
        }
          
        // When both neighbouring fragments are text-alignable, the cells are kept apart.
        if (cell.previousCell.fragments.count > 0 && cell.previousCell.getFirstNotEmptyCell().isTextAlignable && cell.fragments.count > 0 && cell.getLastCell().isTextAlignable) {
            return false;
        }
          
        double coeff = 1.2;
        // For spans 3 and 5 the allowed gap is 5 × 1.2 = 6.
        double maxSpanGap = Math.max(cell.getSpan(), cell.previousCell.getSpan()) * coeff;
        // The fragment-pair check runs only for an empty cell array after a paragraph-like
        // previous cell with fewer than two entries, with zero height delta and a gap within
        // maxSpanGap.
        if (cell.getCellArray().isEmpty() && cell.previousCell.getCellArray().isParagraphLike() && cell.previousCell.getCellArray().getCount() < 2 && cell.getHeightDelta() == 0 && cell.getGap() <= maxSpanGap) {
            ObjectList fragments = cell.fragments;
            for (int i = 0; i < fragments.count; i++) {
                TextFragment2 firstFrag = (TextFragment2) fragments.get(i);
                ObjectList previousFragments = cell.previousCell.fragments;
                for (int j = 0; j < previousFragments.count; j++) {
                    TextFragment2 secondFrag = (TextFragment2) previousFragments.get(j);
                    if (firstFrag.intersectsX(secondFrag)) {
                        double maxWidth = Math.max(firstFrag.getMaxWidth(), secondFrag.getMaxWidth());
                        // Any horizontally overlapping pair closer than 1.2 times the larger max
                        // width confirms continuation; with max widths 40 and 50 the distance must
                        // be under 60.
                        if (firstFrag.distanceTo(secondFrag) < maxWidth * coeff) {
                            return true;
                        }
                    }
                }
            }
        }
          
        return false;
    }

    public static void setColumnSpans(TableRow row, int currentRowIndex) {
        // Each spanning cell that is neither empty nor a continuation keeps a span of one plus the
        // continuation cells directly after it, never more than declared; a declared span of 4
        // followed by two continuations and then an ordinary cell becomes 3.
        for (int j = 0; j < row.getCells().count; j++) {
            CellStyle currentCell = (CellStyle) row.getCells().get(j);
            if (!currentCell.continuesPrevious && !currentCell.isEmptyCell() && currentCell.getColumnSpan() > 1) {
                int columnSpan = 1;
                for (int k = 1; k < currentCell.getColumnSpan(); k++) {
                    if (j + k < row.getCells().count && ((CellStyle) row.getCells().get(j + k)).continuesPrevious) {
                        columnSpan++;
                    } else {
                        break;
                    }
                }
                  
                currentCell.setColumnSpan(columnSpan);
            }
        }
    }

    public static void adjustTrailingSpan(TableRow row, int currentRowIndex) {
        // Walks backwards from the last cell and never reaches index 0; it stops at the first
        // non-continuation cell or at a continuation whose bottom is reached.
        for (int i = 0; i < row.getCells().count - 1; i++) {
            CellStyle cell = (CellStyle) row.getCells().get(row.getCells().count - i - 1);

            if (!cell.continuesPrevious) {
                // A trailing cell without a right border is widened so it covers all remaining cells.
                if (!cell.hasRightBorder() && cell.getColumnSpan() > 1) {
                    // The new span is currentRowIndex minus the cell's position: with
                    // currentRowIndex 6 and the cell at index 4, the span becomes 2.
                    cell.setColumnSpan(currentRowIndex - (row.getCells().count - i - 1));
                }

                break;
            } else {
                if (cell.isBottomReached()) {
                    break;
                }
            }
        }
    }
   
    // Extracts basic layout rows from the fragments of the page.
    public static void recognizeRows(Layout2 layout, Object drawImages) {
        // A null drawImages defaults to true, which allows row merging.
        if (ValueConverter.areEqual(drawImages, null)) {
            drawImages = Boolean.valueOf(true);
        }

        Page2 page = layout.getPage();
        TableRow row = null;
        TableRow previousRow = null;
        int currentRowIndex = 0;
        // Incremented for every processed fragment.
        int segmentIndex = 0;
        double startX = -1;
        boolean lastElementWasImage = false;

        TimeLogger.startLogTime("----- Recognize Rows -----");
        
        ObjectList fragments = page.getFragments();
        for (int i = 0; i < fragments.count; i++) {
            TextFragment2 fragment = (TextFragment2) fragments.get(i);
            if (startX == -1) {
                startX = fragment.left;
            }
              
            // Skipped blanks do not update startX (except as the first fragment) or
            // lastElementWasImage.
            if (fragment.isBlank() && !fragment.isEmulation) {
                // Skip blanks. Rows or (trailing) cells are not supposed to consist of blanks.
                segmentIndex++;
                continue;
            }

            boolean isNewRow = true;
            // A childless fragment starting left of every earlier fragment is marked as not part
            // of a table.
            if (fragment.left < startX && fragment.getChildren().count == 0) {
                fragment.setNotPartOfTable(true);
            }

            // Append to the previous row when possible.
            if (previousRow != null && canAppend(previousRow, fragment, layout)) {
                addToRow(fragment, previousRow, layout);
                isNewRow = false;
            }

            if (isNewRow) {
                // Merge the last two rows when possible.
                if (ValueConverter.isTrue(!lastElementWasImage) && ValueConverter.isTrue((Boolean) drawImages) && RowMerger.canMergeLastTwoRows(layout)) {
                    // The merged row becomes previousRow, so the new row below is linked to it.
                    previousRow = RowMerger.mergeLastTwoRows(layout);
                } else {
                    currentRowIndex++;
                }
                  
                row = TableRow.create(fragment, layout);
                if (previousRow != null) {
                    row.upperRow = previousRow;
                    previousRow.lowerRow = row;
                }
                
                layout.rows.add(row);
                previousRow = row;
            }
             
            startX = Math.min(startX, fragment.left);
            segmentIndex++;
            lastElementWasImage = fragment.isImage;
        }

        TimeLogger.stopLogTime();
    }

    // Merges the cells that continue a spanning cell into that cell.
    public static void mergeSpans(Layout2 layout) {
        CellStyle spanningCell = null;
        int mergeCount;

        ObjectList tables = layout.tables;
        for (int t = 0; t < tables.count; t++) {
            TableBlock table = (TableBlock) tables.get(t);
            ObjectList rows = table.rows;
            for (int r = 0; r < rows.count; r++) {
                TableRow row = (TableRow) rows.get(r);
                // Reset per row so pending merges never carry into the next row.
                mergeCount = 0;

                for (int i = 0; i < row.getCells().count; ++i) {
                    CellStyle style = (CellStyle) row.getCells().get(i);

                    // After a cell with span n, up to n − 1 following continuations are merged
                    // into it and removed; i stays put because each removal shifts the next cell
                    // into slot i.
                    if (mergeCount > 0) {
                        for (int k = 0; k < mergeCount; k++) {
                            if (i >= row.getCells().count || !((CellStyle) row.getCells().get(i)).continuesPrevious) {
                                // Reaching the row end or a non-continuation first shrinks the
                                // span to the cells actually merged: span 4 with one continuation
                                // becomes 2.
                                spanningCell.setColumnSpan(k + 1);
                                break;
                            }

                            spanningCell.mergeCell((CellStyle) row.getCells().get(i));
                            row.getCells().remove(row.getCells().get(i));
                        }

                        mergeCount = 0;
                    }

                    // The removals above can shrink the list so that i runs past its end.
                    if (i < row.getCells().count) {
                        mergeCount = style.getColumnSpan() - 1;
                        spanningCell = style;
                    }
                }
            }
        }
    }
}
