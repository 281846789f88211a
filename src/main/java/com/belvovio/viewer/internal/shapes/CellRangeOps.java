/*
 * Builds reference text for cell ranges and does geometry on CellRange rectangles with inclusive
 * bounds. The geometry covers containment, merging of adjoining ranges, clipping to a run of
 * columns, shifting for inserted or deleted columns and rows, subtraction and intersection.
 * Several helpers change the ranges they are given instead of copying them: mergeInto,
 * shiftColumns, shiftRows and excludeSpan. mergeOverlapping calls mergePass over and over until
 * the list stops shrinking.
 */
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;
import com.belvovio.viewer.internal.cells.engine.shapes.port.system.StringBuilderUtils;
import com.belvovio.viewer.internal.cells.engine.shapes.port.system.collections.ListUtils;

class CellRangeOps {
    /**
     * Writes the name that CellNames builds from startRow, then startColumn + 1. The ":" and end
     * part are added only when the two corners differ, so a one-cell range gives a single
     * reference.
     */
    static void appendRange(StringBuilder rangeStrBuilder, int startColumn, int startRow, int endColumn, int endRow)
    {
        CellNames.appendColumnName(rangeStrBuilder, startRow);
        rangeStrBuilder.append(startColumn + 1);

        if (startColumn != endColumn || startRow != endRow) {
            rangeStrBuilder.append(":");
            CellNames.appendColumnName(rangeStrBuilder, endRow);
            rangeStrBuilder.append(endColumn + 1);
        }
    }

    /**
     * Builds the same text as appendRange, but into a new builder that it returns as a String.
     */
    static String toRefString(int startColumn, int startRow, int endColumn, int endRow) {
        StringBuilder rangeStrBuilder = new StringBuilder();
        CellNames.appendColumnName(rangeStrBuilder, startRow);
        rangeStrBuilder.append(startColumn + 1);

        if (startColumn != endColumn || startRow != endRow) {
            rangeStrBuilder.append(":");
            CellNames.appendColumnName(rangeStrBuilder, endRow);
            rangeStrBuilder.append(endColumn + 1);
        }

        return StringBuilderUtils.asString(rangeStrBuilder);
    }

    static String toRangeString(int startColumn, int startRow, int endColumn, int endRow, int maxRows, int maxColumns)
    {
        StringBuilder result = new StringBuilder();
        appendRangePair(result, startColumn, startRow, endColumn, endRow, maxRows, maxColumns);
        return StringBuilderUtils.asString(result);
    }

    /**
     * Picks one of three forms. If the span runs from 0 to maxRows, it writes only the two names
     * built from the rows. If startRow is 0 and endRow is maxColumns, it writes only the numbers,
     * for example 4 and 9 give "5:10". Otherwise it writes full corner references.
     */
    static void appendRangePair(StringBuilder result, int startColumn, int startRow, int endColumn, int endRow, int maxRows, int maxColumns)
    {
        if (startColumn == 0 && endColumn == maxRows) {
            CellNames.appendColumnName(result, startRow);
            result.append(":");
            CellNames.appendColumnName(result, endRow);
        } else if (startRow == 0 && endRow == maxColumns) {
            result.append(startColumn + 1);
            result.append(":");
            result.append(endColumn + 1);
        } else {
            CellNames.appendColumnName(result, startRow);
            result.append(startColumn + 1);

            if (startRow != endRow || startColumn != endColumn) {
                result.append(":");
                CellNames.appendColumnName(result, endRow);
                result.append(endColumn + 1);
            }
        }
    }

    /**
     * Bounds are inclusive, so a range contains itself and any equal range.
     */
    static boolean contains(CellRange a, CellRange b) {
        return a.startColumn <= b.startColumn
                && a.startRow <= b.startRow
                && a.endColumn >= b.endColumn
                && a.endRow >= b.endRow;
    }

    /**
     * Runs passes until one removes nothing. A merge can widen a range enough to join one that was
     * already checked and skipped. Null lists and lists of fewer than two ranges are left as they
     * are.
     */
    static void mergeOverlapping(ArrayList list) {
        if (list == null || list.size() < 2) {
            return;
        }

        int count;
        do {
            count = list.size();
            mergePass(list);
        } while (count != list.size());
    }

    /**
     * Each range at index absorbs later ranges it can merge with. After a removal, nextIndex and
     * outerCount are decremented so the element that shifted into the freed slot is still checked.
     */
    static void mergePass(ArrayList list) {
        int outerCount = list.size();
        int index = 0;

        while (index < outerCount) {
            CellRange region = (CellRange) list.get(index);
            int nextIndex = index + 1;
            while (nextIndex < outerCount) {
                CellRange next = (CellRange) list.get(nextIndex);
                boolean merged = false;
                while (true) {
                    boolean[] output = new boolean[]{merged};
                    region = mergeInto(region, next, output);
                    if (output[0]) {
                        list.set(index, region);
                        list.remove(nextIndex);
                        nextIndex--;
                        outerCount--;
                    }
                    nextIndex++;
                    if (nextIndex >= outerCount) {
                        break;
                    }
                    next = (CellRange) list.get(nextIndex);
                    merged = output[0];
                }
            }
            index++;
        }
    }

    /**
     * If one range contains the other, it returns the container itself, not a copy. Otherwise it
     * extends a in place when both ranges share their rows and their columns touch or overlap (or
     * the reverse). Example: a has columns 3..5 and b has columns 6..8 on the same rows; 6 <= 5 +
     * 1, so a.endColumn becomes 8. resultParam[0] reports whether anything merged.
     */
    static CellRange mergeInto(CellRange a, CellRange b, boolean[] resultParam) {
        resultParam[0] = false;
        if (contains(a, b)) {
            resultParam[0] = true;
            return a;
        } else if (contains(b, a)) {
            resultParam[0] = true;
            return b;
        } else {
            if (a.startRow == b.startRow && a.endRow == b.endRow) {
                if (b.startColumn <= a.startColumn) {
                    if (b.endColumn >= a.startColumn - 1) {
                        a.startColumn = b.startColumn;
                        resultParam[0] = true;
                    }

                    if (b.endColumn > a.endColumn) {
                        a.endColumn = b.endColumn;
                        resultParam[0] = true;
                    }
                } else if (b.startColumn <= a.endColumn + 1) {
                    a.endColumn = b.endColumn > a.endColumn ? b.endColumn : a.endColumn;
                    resultParam[0] = true;
                }
            } else if (a.startColumn == b.startColumn && a.endColumn == b.endColumn) {
                if (b.startRow <= a.startRow) {
                    if (b.endRow >= a.startRow - 1) {
                        a.startRow = b.startRow;
                        resultParam[0] = true;
                    }

                    if (b.endRow > a.endRow) {
                        a.endRow = b.endRow;
                        resultParam[0] = true;
                    }
                } else if (b.startRow <= a.endRow + 1 && b.endRow >= a.endRow) {
                    a.endRow = b.endRow;
                    resultParam[0] = true;
                }
            }

            return a;
        }
    }

    /**
     * Clips range to columns currentColumn..currentColumn+maxColumns-1, then moves the clipped
     * piece so it keeps its offset from newColumn. Example: columns 5..8, currentColumn 4,
     * maxColumns 3 clip to 5..6; with newColumn 10 the result is 11..12. Returns null when the
     * range misses the span.
     */
    static Object relocate(CellRange range, int currentColumn, int maxColumns, int newColumn) {
        Object clipped = clipToSpan(range, currentColumn, maxColumns);
        if (clipped == null) {
            return null;
        }

        CellRange source = (CellRange) clipped;
        CellRange result = new CellRange();
        result.startColumn = newColumn + source.startColumn - currentColumn;
        result.startRow = source.startRow;
        result.endColumn = source.endColumn - source.startColumn + result.startColumn;
        result.endRow = source.endRow;
        return result;
    }

    /**
     * Moves the column bounds that lie at or past column by offsetColumn, changing range in place.
     * A negative offset removes the columns column..column-offsetColumn-1; a range lying wholly in
     * them is flagged invalid. Example: column 5 and offset -3 remove 5..7, so a range over 5..7
     * is invalid. When the offset is 0, invalidParam is not written.
     */
    static CellRange shiftColumns(CellRange range, int column, int offsetColumn, boolean[] invalidParam) {
        if (offsetColumn == 0) {
            return range;
        } else if (offsetColumn < 0 && range.startColumn >= column && column - offsetColumn - 1 >= range.endColumn) {
            invalidParam[0] = true;
            return range;
        } else {
            if (range.startColumn >= column) {
                range.startColumn += offsetColumn;
                // Columns before the removed block stay put, so a start inside the removed block
                // snaps to the first surviving column.
                if (range.startColumn < column) {
                    range.startColumn = column;
                }

                if (range.startColumn > 1048575) {
                    invalidParam[0] = true;
                    return range;
                }
            }

            if (range.endColumn >= column) {
                range.endColumn += offsetColumn;
                if (range.endColumn > 1048575) {
                    range.endColumn = 1048575;
                } else if (range.endColumn < column) {
                    // An end inside the removed block moves to the column just before the block.
                    range.endColumn = column - 1;
                }
            }

            invalidParam[0] = false;
            return range;
        }
    }

    /**
     * Row version of shiftColumns. Starts past 16383 mark the range invalid, and ends are clamped
     * to 16383; the other rules match.
     */
    static CellRange shiftRows(CellRange range, int row, int offsetRow, boolean[] invalidParam) {
        if (offsetRow == 0) {
            return range;
        } else if (offsetRow < 0 && range.startRow >= row && row - offsetRow - 1 >= range.endRow) {
            invalidParam[0] = true;
            return range;
        } else {
            if (range.startRow >= row) {
                range.startRow += offsetRow;
                if (range.startRow < row) {
                    range.startRow = row;
                }

                if (range.startRow > 16383) {
                    invalidParam[0] = true;
                    return range;
                }
            }

            if (range.endRow > row - 1) {
                range.endRow += offsetRow;
                if (range.endRow > 16383) {
                    range.endRow = 16383;
                } else if (range.endRow < row) {
                    range.endRow = row - 1;
                }
            }

            invalidParam[0] = false;
            return range;
        }
    }

    static boolean sameRange(CellRange a, CellRange b) {
        return a.startColumn == b.startColumn
                && a.startRow == b.startRow
                && a.endColumn == b.endColumn
                && a.endRow == b.endRow;
    }

    /**
     * Returns a new range that is the smallest rectangle covering both inputs, which can include
     * cells that belong to neither.
     */
    static CellRange boundingUnion(CellRange a, CellRange b) {
        int startColumn = a.startColumn < b.startColumn ? a.startColumn : b.startColumn;
        int startRow = a.startRow < b.startRow ? a.startRow : b.startRow;
        int endColumn = a.endColumn > b.endColumn ? a.endColumn : b.endColumn;
        int endRow = a.endRow > b.endRow ? a.endRow : b.endRow;

        CellRange result = new CellRange();
        result.startColumn = startColumn;
        result.startRow = startRow;
        result.endColumn = endColumn;
        result.endRow = endRow;
        return result;
    }

    /**
     * Returns what is left of range after the columns startColumn..startColumn+maxRows-1 are taken
     * out, as zero, one or two pieces. Example: range 2..9 with start 4 and maxRows 3 removes
     * 4..6. The result is a new left piece 2..3 plus range itself, changed to 7..9. A span
     * covering the whole range gives an empty list.
     */
    static ArrayList excludeSpan(CellRange range, int startColumn, int maxRows) {
        ArrayList result = new ArrayList();
        int endColumn = startColumn + maxRows - 1;

        CellRange template = new CellRange();
        template.startRow = range.startRow;
        template.endRow = range.endRow;

        // The span begins left of the range, so at most a right-hand remainder survives.
        if (startColumn < range.startColumn) {
            if (endColumn < range.startColumn) {
                ListUtils.add(result, range);
            } else if (endColumn < range.endColumn) {
                template.startColumn = endColumn + 1;
                template.endColumn = range.endColumn;
                ListUtils.add(result, template);
            }
        } else if (startColumn < range.startColumn || startColumn > range.endColumn) {
            ListUtils.add(result, range);
        } else {
            if (startColumn != range.startColumn) {
                CellRange left = new CellRange();
                left.startColumn = range.startColumn;
                left.endColumn = startColumn - 1;
                left.startRow = range.startRow;
                left.endRow = range.endRow;
                ListUtils.add(result, left);
            }

            if (endColumn < range.endColumn) {
                range.startColumn = endColumn + 1;
                ListUtils.add(result, range);
            }
        }

        return result;
    }

    /**
     * Returns a new range with range's rows and the columns it shares with the span, or null if
     * they share none. Example: range 5..8 with start 7 and maxRows 5 gives columns 7..8.
     */
    static Object clipToSpan(CellRange range, int startColumn, int maxRows) {
        int endColumn = startColumn + maxRows - 1;
        CellRange result = new CellRange();
        result.startRow = range.startRow;
        result.endRow = range.endRow;

        if (startColumn < range.startColumn) {
            if (endColumn < range.startColumn) {
                return null;
            }

            if (endColumn <= range.endColumn) {
                result.startColumn = range.startColumn;
                result.endColumn = endColumn;
            } else {
                result.startColumn = range.startColumn;
                result.endColumn = range.endColumn;
            }

            return result;
        } else if (startColumn < range.startColumn || startColumn > range.endColumn) {
            return null;
        } else {
            if (endColumn <= range.endColumn) {
                result.startColumn = startColumn;
                result.endColumn = endColumn;
            } else {
                result.startColumn = startColumn;
                result.endColumn = range.endColumn;
            }

            return result;
        }
    }

    /**
     * Splits base minus overlay into up to four pieces. The left and right strips take base's full
     * rows. The top and bottom strips take only the overlay's columns, so the pieces do not
     * overlap. Example: base 0..9 by 0..9 and overlay columns 3..5, rows 4..6 give columns 0..2,
     * columns 6..9, then columns 3..5 at rows 0..3 and at rows 7..9.
     */
    static ArrayList subtract(CellRange base, CellRange overlay) {
        ArrayList result = new ArrayList();

        if (overlay.startColumn > base.startColumn) {
            CellRange left = new CellRange();
            left.startColumn = base.startColumn;
            left.endColumn = overlay.startColumn - 1;
            left.startRow = base.startRow;
            left.endRow = base.endRow;
            ListUtils.add(result, left);
        }

        if (overlay.endColumn < base.endColumn) {
            CellRange right = new CellRange();
            right.startColumn = overlay.endColumn + 1;
            right.endColumn = base.endColumn;
            right.startRow = base.startRow;
            right.endRow = base.endRow;
            ListUtils.add(result, right);
        }

        if (overlay.startRow > base.startRow) {
            CellRange top = new CellRange();
            top.startColumn = overlay.startColumn;
            top.endColumn = overlay.endColumn;
            top.startRow = base.startRow;
            top.endRow = overlay.startRow - 1;
            ListUtils.add(result, top);
        }

        if (overlay.endRow < base.endRow) {
            CellRange bottom = new CellRange();
            bottom.startColumn = overlay.startColumn;
            bottom.endColumn = overlay.endColumn;
            bottom.startRow = overlay.endRow + 1;
            bottom.endRow = base.endRow;
            ListUtils.add(result, bottom);
        }

        return result;
    }

    /**
     * Takes the larger start and smaller end on each axis and returns null as soon as either axis
     * is empty.
     */
    static Object intersect(CellRange a, CellRange b) {
        int startColumn = a.startColumn < b.startColumn ? b.startColumn : a.startColumn;
        int endColumn = a.endColumn > b.endColumn ? b.endColumn : a.endColumn;
        if (startColumn > endColumn) {
            return null;
        } else {
            int startRow = a.startRow < b.startRow ? b.startRow : a.startRow;
            int endRow = a.endRow > b.endRow ? b.endRow : a.endRow;
            if (startRow > endRow) {
                return null;
            } else {
                CellRange intersection = new CellRange();
                intersection.startColumn = startColumn;
                intersection.endColumn = endColumn;
                intersection.startRow = startRow;
                intersection.endRow = endRow;
                return intersection;
            }
        }
    }
}
