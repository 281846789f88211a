// Stand-in support class of the bundled engine: the cells of a sheet (ranges, used range, blank rows and columns, sizes).
package com.belvovio.viewer.internal.shapes;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The cells of a sheet.
 */
public final class CellsCells
{
    private static final Pattern CELL = Pattern.compile("([A-Za-z]{1,3})([0-9]{1,7})");
    private final WorksheetBase sheet;

    CellsCells(final WorksheetBase sheet)
    {
        this.sheet = sheet;
    }

    static String columnName(final int column)
    {
        final StringBuilder sb = new StringBuilder();
        int c = column + 1;
        while (c > 0)
        {
            final int rem = (c - 1) % 26;
            sb.insert(0, (char) ('A' + rem));
            c = (c - 1) / 26;
        }
        return sb.toString();
    }

    static String name(final int row, final int column)
    {
        return columnName(column) + (row + 1);
    }

    /**
     * Parses an A1 address (A1, A1:C3, $A$1:$C$3, Sheet!A1:B2) into row, column, last row, last
     * column.
     */
    static int[] parse(final String address)
    {
        String text = address.trim().replace("$", "");
        final int bang = text.lastIndexOf('!');
        if (bang >= 0)
        {
            text = text.substring(bang + 1);
        }
        final String[] parts = text.split(":");
        final int[] first = parseCell(parts[0]);
        final int[] last = parts.length > 1 ? parseCell(parts[1]) : first;
        return new int[] {Math.min(first[0], last[0]), Math.min(first[1], last[1]), Math.max(first[0], last[0]), Math.max(first[1], last[1])};
    }

    private static int[] parseCell(final String text)
    {
        final Matcher m = CELL.matcher(text.trim());
        if (!m.matches())
        {
            throw new IllegalArgumentException("Invalid cell address: " + text);
        }
        int column = 0;
        for (char ch : m.group(1).toUpperCase(java.util.Locale.ROOT).toCharArray())
        {
            column = column * 26 + (ch - 'A' + 1);
        }
        return new int[] {Integer.parseInt(m.group(2)) - 1, column - 1};
    }

    /** Creates a range from an A1 address. */
    public CellRange2 createRange(final String address)
    {
        final int[] r = parse(address);
        return new CellRange2(this.sheet, r[0], r[1], r[2] - r[0] + 1, r[3] - r[1] + 1);
    }

    /** Creates a range from its first cell and its size. */
    public CellRange2 createRange(final int firstRow, final int firstColumn, final int totalRows, final int totalColumns)
    {
        if (firstRow < 0 || firstColumn < 0 || totalRows <= 0 || totalColumns <= 0)
        {
            throw new IllegalArgumentException("Invalid range: " + firstRow + "," + firstColumn + "," + totalRows + "," + totalColumns);
        }
        return new CellRange2(this.sheet, firstRow, firstColumn, totalRows, totalColumns);
    }

    /** Gets the range from A1 to the last cell with content, or null when the sheet is empty. */
    public CellRange2 getUsedRange()
    {
        final int lastRow = this.getLastRow();
        if (lastRow < 0)
        {
            return null;
        }
        return new CellRange2(this.sheet, 0, 0, lastRow + 1, this.getLastColumn() + 1);
    }

    /** Gets the number of cells with content. */
    public int getCount()
    {
        int count = 0;
        for (Map<Integer, CellsCell> row : this.sheet.cells.values())
        {
            count += row.size();
        }
        return count;
    }

    /** Gets the last row with content, or -1. */
    public int getLastRow()
    {
        return this.sheet.cells.isEmpty() ? -1 : this.sheet.cells.lastKey();
    }

    /** Gets the last column with content, or -1. */
    public int getLastColumn()
    {
        int last = -1;
        for (TreeMap<Integer, CellsCell> row : this.sheet.cells.values())
        {
            if (!row.isEmpty())
            {
                last = Math.max(last, row.lastKey());
            }
        }
        for (int[] merge : this.sheet.merged)
        {
            last = Math.max(last, merge[3]);
        }
        return last;
    }

    /** Gets the range shown: A1 to the last cell with content, or null when empty. */
    public CellRegion getDisplayRange()
    {
        return this.getUsedRange();
    }

    /** Gets the first cell with content as a one-cell range, or null when empty. */
    public CellRegion getFirstCellRange()
    {
        for (Map.Entry<Integer, TreeMap<Integer, CellsCell>> row : this.sheet.cells.entrySet())
        {
            if (!row.getValue().isEmpty())
            {
                return new CellRegion(row.getKey(), row.getValue().firstKey(), 1, 1);
            }
        }
        return null;
    }

    /** Gets the rows. */
    public CellsRows getRows()
    {
        return new CellsRows(this.sheet);
    }

    /** Gets the columns. */
    public CellsColumns getColumns()
    {
        return new CellsColumns(this.sheet);
    }

    /** Deletes the blank columns, moving the next ones left. */
    public void deleteBlankColumns(final DeleteBlankOptions options)
    {
        final int last = this.getLastColumn();
        final List<Integer> keep = new ArrayList<>();
        for (int c = 0; c <= last; c++)
        {
            if (this.columnHasContent(c))
            {
                keep.add(c);
            }
        }
        this.sheet.remapColumns(keep);
    }

    /** Deletes the blank rows, moving the next ones up. */
    public void deleteBlankRows(final DeleteBlankOptions options)
    {
        final int last = this.getLastRow();
        final List<Integer> keep = new ArrayList<>();
        for (int r = 0; r <= last; r++)
        {
            final TreeMap<Integer, CellsCell> row = this.sheet.cells.get(r);
            if (row != null && row.values().stream().anyMatch(cell -> !cell.text.isEmpty()))
            {
                keep.add(r);
            }
        }
        this.sheet.remapRows(keep);
    }

    private boolean columnHasContent(final int column)
    {
        for (TreeMap<Integer, CellsCell> row : this.sheet.cells.values())
        {
            final CellsCell cell = row.get(column);
            if (cell != null && !cell.text.isEmpty())
            {
                return true;
            }
        }
        return false;
    }

    /** Sets the height of a row in points; a negative height shows the row at its default height. */
    public void setRowHeight(final int row, final double height)
    {
        if (height < 0)
        {
            this.sheet.hiddenRows.remove(row);
            this.sheet.rowHeights.remove(row);
        }
        else
        {
            this.sheet.rowHeights.put(row, height);
            if (height > 0)
            {
                this.sheet.hiddenRows.remove(row);
            }
        }
    }

    /** Sets the width of a column in points; a negative width shows the column at its default width. */
    public void setColumnWidth(final int column, final double width)
    {
        if (width < 0)
        {
            this.sheet.hiddenColumns.remove(column);
            this.sheet.columnWidths.remove(column);
        }
        else
        {
            this.sheet.columnWidths.put(column, width);
            if (width > 0)
            {
                this.sheet.hiddenColumns.remove(column);
            }
        }
    }
}
