/*
 * Represents a rectangular block of cells by inclusive start and end column and row indices held
 * in public mutable fields, and provides containment and overlap tests, size measures, text output
 * and parsing. Instances come from of, single, copy or the parsers. The parsers read reference
 * text through CellNames.parseReference, where -1 in a coordinate marks a missing row or column
 * part. offset, assign and subtractFrom change areas in place, so every holder of a shared
 * instance sees the change. compareTo orders by the start corner only, while equalsArea compares
 * all four bounds.
 */
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.vendor.office.cells.bridge.runtime.StringBuilderUtils;
import com.belvovio.viewer.internal.vendor.office.cells.bridge.runtime.StringUtils;
import com.belvovio.viewer.internal.vendor.office.cells.bridge.runtime.collections.ListUtils;
import java.util.ArrayList;

public final class CellArea implements java.lang.Comparable
{
    /**
     * Bounds are inclusive, and nothing here forces a start to be at most its end; isEmpty treats
     * endColumn below startColumn as an empty area.
     */
    public int startColumn;
    public int endColumn;
    public int startRow;
    public int endRow;
    /**
     * Built with start 1 and end 0 on both axes, so isEmpty reports it as empty.
     */
    static final CellArea UNIT = CellArea.of(1, 1, 0, 0);

    /**
     * Orders by start column, then start row, and ignores the end bounds, so two areas sharing a
     * start corner compare as 0 even when equalsArea is false; a non-CellArea argument fails the
     * cast with ClassCastException.
     */
    @Override
    public int compareTo(Object obj)
    {
        CellArea other = (CellArea) obj;

        if (this.startColumn > other.startColumn)
            return 1;

        if (this.startColumn < other.startColumn)
            return -1;

        if (this.startRow > other.startRow)
            return 1;

        if (this.startRow < other.startRow)
            return -1;

        return 0;
    }

    /**
     * Produces a fixed type label, then the range text from CellRangeOps.appendRange in
     * parentheses, then the raw start column, start row, end column and end row in brackets.
     */
    @Override
    public String toString()
    {
        StringBuilder sb = new StringBuilder();
        sb.append("Aspose.Cells.CellArea");
        sb.append("(");
        CellRangeOps.appendRange(sb, this.startColumn, this.startRow, this.endColumn, this.endRow);
        sb.append(")");
        sb.append("[");
        sb.append(this.startColumn);
        sb.append(",");
        sb.append(this.startRow);
        sb.append(",");
        sb.append(this.endColumn);
        sb.append(",");
        sb.append(this.endRow);
        sb.append("]");
        return StringBuilderUtils.asString(sb);
    }

    /**
     * Compares all four bounds, unlike compareTo; a null argument throws NullPointerException.
     */
    boolean equalsArea(CellArea other)
    {
        if (this.startColumn != other.startColumn)
            return false;

        if (this.endColumn != other.endColumn)
            return false;

        if (this.startRow != other.startRow)
            return false;

        if (this.endRow != other.endRow)
            return false;

        return true;
    }

    /**
     * Delegates to format with no $ markers and passes 1048575 and 16383 as the limits a span
     * starting at 0 must reach before the shortened two-part form is written.
     */
    String toA1Reference()
    {
        return format(1048575, 16383, false);
    }

    // 0: disjoint, 1: equal, 2: overlapping, 3: inside other, 4: contains other
    int relationTo(CellArea other)
    {
        int relationCode = 0;

        // Only overlapping pairs get a nonzero code; for example this = columns 2..5, rows 0..3
        // against other = columns 3..4, rows 1..2 overlaps, and since 2 < 3, 5 >= 4, 0 <= 1 and 3
        // >= 2, the first branch yields 4.
        if (this.endColumn >= other.startColumn
                && this.startColumn <= other.endColumn
                && this.endRow >= other.startRow
                && this.startRow <= other.endRow)
        {
            // The branches split first on how the start columns compare, then on the end columns,
            // then on the rows, so each combination settles which side can enclose the other.
            if (this.startColumn < other.startColumn)
            {
                if (this.endColumn >= other.endColumn
                        && this.startRow <= other.startRow
                        && this.endRow >= other.endRow)
                    relationCode = 4;
                else
                    relationCode = 2;
            }
            else
            {
                if (this.startColumn == other.startColumn)
                {
                    if (this.endColumn < other.endColumn)
                    {
                        if (this.startRow >= other.startRow
                                && this.endRow <= other.endRow)
                            relationCode = 3;
                        else
                            relationCode = 2;

                    }
                    else
                    {
                        if (this.endColumn == other.endColumn)
                        {
                            if (this.startRow < other.startRow)
                            {
                                if (this.endRow >= other.endRow)
                                    relationCode = 4;
                                else
                                    relationCode = 2;

                            }
                            else
                            {
                                // With identical columns and start rows only endRow remains:
                                // smaller means inside, equal means the same area, larger means
                                // containing.
                                if (this.startRow == other.startRow)
                                {
                                    if (this.endRow < other.endRow)
                                        relationCode = 3;
                                    else
                                        if (this.endRow == other.endRow)
                                        relationCode = 1;
                                    else
                                        relationCode = 4;
                                }
                                else
                                {
                                    if (this.endRow <= other.endRow)
                                        relationCode = 3;
                                    else
                                        relationCode = 2;
                                }
                            }
                        }
                        else
                        {
                            if (this.startRow <= other.startRow
                                    && this.endRow >= other.endRow)
                                relationCode = 4;
                            else
                                relationCode = 2;

                        }
                    }
                }
                else {
                    // Here this starts right of other, so at most it can lie inside other.
                    if (this.endColumn <= other.endColumn
                            && this.startRow >= other.startRow
                            && this.endRow <= other.endRow)
                        relationCode = 3;
                    else
                        relationCode = 2;
                }
            }
        }

        return relationCode;
    }

    // Appends the parts of the listed area lying outside this area to the list
    // and shrinks the listed area to the overlap.
    boolean subtractFrom(int index, ArrayList holder)
    {
        // The listed area is modified in place, so other references to it see the shrunken bounds.
        CellArea cellArea = (CellArea) holder.get(index);
        boolean flag = false;

        // A disjoint area leaves the list untouched and returns false.
        if (this.startColumn <= cellArea.endColumn
                && this.endColumn >= cellArea.startColumn
                && this.startRow <= cellArea.endRow
                && this.endRow >= cellArea.startRow)
        {
            // Example: this = columns 2..3, rows 2..3 and listed area = columns 0..5, rows 0..5
            // adds columns 0..1 rows 0..5, then columns 4..5 rows 0..5, then columns 2..3 rows
            // 0..1, then columns 2..3 rows 4..5, leaving the listed area at columns 2..3, rows
            // 2..3.
            if (this.startColumn > cellArea.startColumn)
            {
                flag = true;
                ListUtils.add(holder, CellArea.of(cellArea.startColumn, cellArea.startRow, this.startColumn - 1, cellArea.endRow));
                // Each bound is clipped right after its strip is added, so later strips use the
                // narrowed columns and the added pieces do not overlap.
                cellArea.startColumn = this.startColumn;
            }

            if (this.endColumn < cellArea.endColumn)
            {
                flag = true;
                ListUtils.add(holder, CellArea.of(this.endColumn + 1, cellArea.startRow, cellArea.endColumn, cellArea.endRow));
                cellArea.endColumn = this.endColumn;
            }

            if (this.startRow > cellArea.startRow)
            {
                flag = true;
                ListUtils.add(holder, CellArea.of(cellArea.startColumn, cellArea.startRow, cellArea.endColumn, this.startRow - 1));
                cellArea.startRow = this.startRow;
            }

            if (this.endRow < cellArea.endRow)
            {
                flag = true;
                ListUtils.add(holder, CellArea.of(cellArea.startColumn, this.endRow + 1, cellArea.endColumn, cellArea.endRow));
                cellArea.endRow = this.endRow;
            }

            // True means at least one piece was added; an area fully covered by this overlaps it
            // but still returns false.
            return flag;
        }

        return false;
    }

    /**
     * Shifts both bounds of each axis by the same amount, so the column and row counts stay
     * unchanged.
     */
    void offset(int xOffset, int yOffset)
    {
        this.startColumn += xOffset;
        this.endColumn += xOffset;
        this.startRow += yOffset;
        this.endRow += yOffset;
    }

    /**
     * Only the columns are checked; an area with reversed rows but ordered columns counts as
     * non-empty.
     */
    boolean isEmpty()
    {
        return this.endColumn < this.startColumn;
    }

    boolean isSingleCell()
    {
        return this.startColumn == this.endColumn && this.startRow == this.endRow;
    }

    boolean isSingleColumn()
    {
        return this.startColumn == this.endColumn;
    }

    boolean isSingleRow()
    {
        return this.startRow == this.endRow;
    }

    boolean containsColumn(int column)
    {
        return column >= this.startColumn && column <= this.endColumn;
    }

    boolean containsRow(int row)
    {
        return row >= this.startRow && row <= this.endRow;
    }

    boolean containsCell(int column, int row)
    {
        return column >= this.startColumn && column <= this.endColumn && row >= this.startRow && row <= this.endRow;
    }

    /**
     * Inclusive on all sides, so an area contains itself, whereas relationTo reports that case as
     * 1 rather than 4.
     */
    boolean contains(CellArea other)
    {
        return this.startColumn <= other.startColumn
                && this.endColumn >= other.endColumn
                && this.startRow <= other.startRow
                && this.endRow >= other.endRow;
    }

    /**
     * Touching edges count: columns 0..2 and 2..4 intersect because both include column 2.
     */
    boolean intersects(CellArea other)
    {
        return this.endColumn >= other.startColumn
                && this.startColumn <= other.endColumn
                && this.endRow >= other.startRow
                && this.startRow <= other.endRow;
    }

    int compareSize(CellArea other)
    {
        // deltaX and deltaY are the differences in column count and row count; for example 4 by 2
        // cells against 2 by 5 cells gives deltaX 2 and deltaY -3.
        int deltaX = (this.endColumn - this.startColumn - other.endColumn) + other.startColumn;
        int deltaY = (this.endRow - this.startRow - other.endRow) + other.startRow;

        // When both differences point the same way the sign follows without multiplying; only
        // mixed signs need the cell-count difference.
        if (deltaX > 0)
        {
            if (deltaY >= 0)
            {
                return 1;
            }
            else
            {
                // This equals this cell count minus other's, computed in long: 2 * 2 + (-3) * 2 =
                // -2 for 8 cells against 10, so the result is -1; only the sign is returned.
                long area = (deltaX * (this.endRow - this.startRow + 1L)) +
                        (long) deltaY * other.getColumnCount();

                return area > 0L ? 1 : (area < 0L ? -1 : 0);
            }
        }
        else
        {
            if (deltaX == 0)
            {
                return deltaY > 0 ? 1 : (deltaY < 0 ? -1 : 0);
            }
            else if (deltaY <= 0)
            {
                return -1;
            }
            else
            {
                // Mirror of the case above with rows and columns swapped, giving the same
                // cell-count difference.
                long area =
                        (deltaY * (this.endColumn - this.startColumn + 1L)) +
                                (long) deltaX * other.getRowCount();

                return area > 0L ? 1 : (area < 0L ? -1 : 0);
            }
        }
    }

    int getColumnCount()
    {
        return this.endColumn - this.startColumn + 1;
    }

    int getRowCount()
    {
        return this.endRow - this.startRow + 1;
    }

    int getCellCount()
    {
        if (this.startColumn == this.endColumn)
            return this.endRow - this.startRow + 1;

        if (this.startRow == this.endRow)
            return this.endColumn - this.startColumn + 1;

        return (this.endColumn - this.startColumn + 1) * (this.endRow - this.startRow + 1);
    }

    /**
     * Same count as getCellCount, but the general product is taken in long so areas beyond the int
     * range still give the full count.
     */
    long getCellCountLong()
    {
        if (this.startColumn == this.endColumn)
            return this.endRow - this.startRow + 1L;

        if (this.startRow == this.endRow)
            return this.endColumn - this.startColumn + 1L;

        return (this.endColumn - this.startColumn + 1L) * (this.endRow - this.startRow + 1L);
    }

    String toRangeString()
    {
        return CellRangeOps.toRefString(this.startColumn, this.startRow, this.endColumn, this.endRow);
    }

    /**
     * The four cases are a single cell, an area starting at column 0 and reaching maxColumns, an
     * area starting at row 0 and reaching maxRows, and everything else; featureFlag chooses
     * between $-marked text built here and plain text from CellNames and CellRangeOps.
     */
    String format(int maxColumns, int maxRows, boolean featureFlag)
    {
        String text = null;

        if (featureFlag)
        {
            StringBuilder builder = new StringBuilder();

            // Here letters are made from the row index and the number is startColumn + 1, the same
            // pairing used in the final two-corner case.
            if (this.startColumn == this.endColumn && this.startRow == this.endRow)
            {
                builder.append("$");
                CellNames.appendLetters(builder, this.startRow);
                builder.append("$");
                builder.append(this.startColumn + 1);
            }
            else if (this.startColumn == 0 && this.endColumn >= maxColumns)
            {
                // A column span from 0 to at least maxColumns is shortened to the two row parts
                // only, each written as letters.
                builder.append("$");
                CellNames.appendLetters(builder, this.startRow);
                builder.append(":$");
                CellNames.appendLetters(builder, this.endRow);
            }
            else if (this.startRow == 0 && this.endRow >= maxRows)
            {
                builder.append("$");
                builder.append(this.startColumn + 1);
                builder.append(":$");
                builder.append(this.endColumn + 1);
            }
            else
            {
                builder.append("$");
                CellNames.appendLetters(builder, this.startRow);
                builder.append("$");
                builder.append(this.startColumn + 1);
                builder.append(":");
                builder.append("$");
                CellNames.appendLetters(builder, this.endRow);
                builder.append("$");
                builder.append(this.endColumn + 1);
            }

            text = StringBuilderUtils.asString(builder);
        }
        else
        {
            // Without the flag the same four cases are chosen, but the text carries no $ markers.
            if (this.startColumn == this.endColumn && this.startRow == this.endRow)
            {
                text = CellNames.getCellName(this.startColumn, this.startRow);
            }
            else if (this.startColumn == 0 && this.endColumn >= maxColumns)
            {
                StringBuilder builder = new StringBuilder();
                CellNames.appendLetters(builder, this.startRow);
                builder.append(":");
                CellNames.appendLetters(builder, this.endRow);
                text = StringBuilderUtils.asString(builder);
            }
            else if (this.startRow == 0 && this.endRow >= maxRows)
            {
                // Columns are written one-based, so columns 2..4 spanning rows 0 to maxRows give
                // "3:5".
                text = (this.startColumn + 1) + ":" + (this.endColumn + 1);
            }
            else
            {
                text = CellRangeOps.toRefString(this.startColumn, this.startRow, this.endColumn, this.endRow);
            }
        }

        return text;
    }

    boolean spansTopUntil(int rowIndex)
    {
        return this.startRow == 0 && this.endRow >= rowIndex;
    }

    boolean spansLeftUntil(int columnIndex)
    {
        return this.startColumn == 0 && this.endColumn >= columnIndex;
    }

    /**
     * Returns a separate object, so later in-place changes such as offset or subtractFrom on one
     * leave the other alone.
     */
    static CellArea copy(CellArea source)
    {
        CellArea result = new CellArea();
        result.startColumn = source.startColumn;
        result.startRow = source.startRow;
        result.endColumn = source.endColumn;
        result.endRow = source.endRow;
        return result;
    }

    public static CellArea of(int startColumn, int startRow, int endColumn, int endRow)
    {
        CellArea result = new CellArea();
        result.startColumn = startColumn;
        result.startRow = startRow;
        result.endColumn = endColumn;
        result.endRow = endRow;
        return result;
    }

    static CellArea single(int column, int row)
    {
        CellArea result = new CellArea();
        result.startColumn = column;
        result.startRow = row;
        result.endColumn = column;
        result.endRow = row;
        return result;
    }

    /**
     * Only parts[0] and parts[1] are used; with no second part the area becomes a single cell.
     */
    static CellArea parseArea(String rangeRef)
    {
        String[] parts = StringUtils.split(rangeRef, ':');

        if (parts.length > 1)
            return parseAreaParts(parts[0], parts[1]);

        return parseAreaParts(parts[0], null);
    }

    public static CellArea parseAreaParts(String startRef, String endRef)
    {
        // Dollar markers are stripped from the start reference only; the end reference goes to
        // parseReference as given.
        String normalizedStart = StringUtils.replace(startRef, "$", "");
        CellArea result = new CellArea();
        int[] coords = CellNames.parseReference(normalizedStart.toCharArray(),
                0, normalizedStart.length() - 1, true, 1048575, 16383);

        // If parseReference returns null or -1 for a part, the matching start field keeps its
        // default of 0.
        if (coords != null)
        {
            if (coords[0] != -1)
                result.startColumn = coords[0];

            if (coords[1] != -1)
                result.startRow = coords[1];
        }

        if (endRef != null)
        {
            coords = CellNames.parseReference(endRef.toCharArray(),
                    0, endRef.length() - 1, true, 1048575, 16383);

            if (coords != null)
            {
                // A -1 part in the end reference takes 1048575 for the column or 16383 for the
                // row; a null result leaves both end fields at 0.
                result.endColumn = coords[0] == -1 ? 1048575 : coords[0];
                result.endRow = coords[1] == -1 ? 16383 : coords[1];
            }
        }
        else
        {
            result.endColumn = result.startColumn;
            result.endRow = result.startRow;
        }
        return result;
    }

    /**
     * Returns null for null or empty text; for text that does not parse it returns null, or a
     * fresh area with all bounds 0 when returnErrorCells is true, which callers can tell apart
     * from null.
     */
    static Object tryParse(String rangeRef, boolean returnErrorCells)
    {
        if (StringUtils.isNullOrEmpty(rangeRef))
            return null;

        char[] chars = rangeRef.toCharArray();
        CellArea result = new CellArea();
        CellArea fallback = null;

        if (returnErrorCells)
            fallback = new CellArea();

        int separatorIndex = rangeRef.indexOf(':');

        if (separatorIndex == -1)
        {
            // A reference without a colon is parsed with the third argument false, unlike the two
            // range ends, and becomes a single cell.
            int[] coords = CellNames.parseReference(chars,
                    0, chars.length - 1, false, 1048575, 16383);

            if (coords == null) return fallback;

            result.startRow = result.endRow = coords[1];
            result.startColumn = result.endColumn = coords[0];
        }
        else
        {
            int[] startCoords = CellNames.parseReference(chars,
                    0, separatorIndex - 1, true, 1048575, 16383);

            if (startCoords == null) return fallback;

            result.startRow = startCoords[1];
            result.startColumn = startCoords[0];

            int[] endCoords = CellNames.parseReference(chars,
                    separatorIndex + 1, chars.length - 1, true, 1048575, 16383);

            if (endCoords == null) return fallback;

            result.endRow = endCoords[1];
            result.endColumn = endCoords[0];

            // Both ends must omit rows or neither: both -1 means rows 0 to 16383, while only one
            // -1 fails; for example, both row parts missing with columns 1 and 3 gives columns
            // 1..3, rows 0..16383.
            if (result.startRow == -1)
            {
                if (result.endRow != -1)
                    return fallback;

                result.startRow = 0;
                result.endRow = 16383;
            }
            else if (result.endRow == -1)
            {
                return fallback;
            }

            if (result.startColumn == -1)
            {
                if (result.endColumn != -1)
                    return fallback;

                result.startColumn = 0;
                result.endColumn = 1048575;
            }
            else if (result.endColumn == -1)
            {
                return fallback;
            }

            // Reversed corners are normalised, so a range written from row 5 to row 2 gives
            // startRow 2 and endRow 5.
            if (result.startRow > result.endRow)
            {
                int tmp = result.startRow;
                result.startRow = result.endRow;
                result.endRow = tmp;
            }

            if (result.startColumn > result.endColumn)
            {
                int tmp = result.startColumn;
                result.startColumn = result.endColumn;
                result.endColumn = tmp;
            }
        }

        return result;
    }

    /**
     * Same rules as tryParse over chars[startIndex .. startIndex + length - 1], with the colon
     * found by scanning only that window; forced plays the role of returnErrorCells, though a zero
     * length gives null either way.
     */
    static Object tryParseChars(char[] chars, int startIndex, int length, boolean forced)
    {
        if (length == 0)
            return null;

        int endIndex = (startIndex + length) - 1;

        CellArea result = new CellArea();
        CellArea error = null;

        if (forced)
            error = new CellArea();

        int separatorIndex = -1;
        for (int i = startIndex; i <= endIndex; i++)
        {
            if (chars[i] == ':')
            {
                separatorIndex = i;
                break;
            }
        }

        int[] coords = null;

        if (separatorIndex == -1)
        {
            coords = CellNames.parseReference(chars, startIndex, endIndex, false,
                    1048575, 16383);

            if (coords == null)
                return error;

            result.startRow = result.endRow = coords[1];
            result.startColumn = result.endColumn = coords[0];
        }
        else
        {
            coords = CellNames.parseReference(chars, startIndex, separatorIndex - 1, true,
                    1048575, 16383);

            if (coords == null)
                return error;

            result.startRow = coords[1];
            result.startColumn = coords[0];

            coords = CellNames.parseReference(chars, separatorIndex + 1, endIndex,
                    true, 1048575, 16383);

            if (coords == null)
                return error;

            result.endRow = coords[1];
            result.endColumn = coords[0];

            if (result.startRow == -1)
            {
                if (result.endRow != -1)
                    return error;

                result.startRow = 0;
                result.endRow = 16383;
            }
            else if (result.endRow == -1)
            {
                return error;
            }

            if (result.startColumn == -1)
            {
                if (result.endColumn != -1)
                    return error;

                result.startColumn = 0;
                result.endColumn = 1048575;
            }
            else if (result.endColumn == -1)
            {
                return error;
            }

            if (result.startRow > result.endRow)
            {
                int startRow = result.startRow;
                result.startRow = result.endRow;
                result.endRow = startRow;
            }

            if (result.startColumn > result.endColumn)
            {
                int startColumn = result.startColumn;
                result.startColumn = result.endColumn;
                result.endColumn = startColumn;
            }
        }

        return result;
    }

    /**
     * Only the start corner is checked against the limits, inclusive at both ends; the end bounds
     * are not checked.
     */
    boolean fitsIn(int maxColumns, int maxRows)
    {
        return this.startColumn >= 0 && this.startColumn <=
                maxColumns && this.startRow >= 0 && this.startRow <= maxRows;
    }

    /**
     * Copies bounds into this existing object, so every holder of this reference sees the new
     * area.
     */
    void assign(CellArea other)
    {
        this.startColumn = other.startColumn;
        this.endColumn = other.endColumn;
        this.startRow = other.startRow;
        this.endRow = other.endRow;
    }
}
