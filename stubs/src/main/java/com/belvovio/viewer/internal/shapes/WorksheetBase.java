// Stand-in for an absent class of the bundled engine: a worksheet read with POI (or plainly from ODS, Excel 2003 XML, CSV and TSV): cells as formatted text, row heights, column widths, hidden rows and columns, merged areas, page setup.
package com.belvovio.viewer.internal.shapes;

import com.belvovio.viewer.internal.c.a.c.AutoFitterOptions;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * A worksheet.
 */
public class WorksheetBase
{
    static final double DEFAULT_ROW_HEIGHT = 15.0;
    static final double DEFAULT_COLUMN_WIDTH = 48.0;

    Workbook2 workbook;
    String name;
    int visibility;
    boolean selected;
    final TreeMap<Integer, TreeMap<Integer, CellsCell>> cells = new TreeMap<>();
    final Map<Integer, Double> rowHeights = new HashMap<>();
    final Set<Integer> hiddenRows = new HashSet<>();
    final Map<Integer, Double> columnWidths = new HashMap<>();
    final Set<Integer> hiddenColumns = new HashSet<>();
    final List<int[]> merged = new ArrayList<>();
    final PageSetup pageSetup = new PageSetup();
    int pictureCount;
    /** Pictures: data and anchor (first row, first column, last row, last column). */
    final List<Object[]> pictures = new ArrayList<>();
    int chartCount;
    int tableCount;

    WorksheetBase(final Workbook2 workbook, final String name)
    {
        this.workbook = workbook;
        this.name = name;
    }

    /** Gets the sheet name. */
    public String getName()
    {
        return this.name;
    }

    /** Gets whether the sheet is visible. */
    public boolean isVisible()
    {
        return this.visibility == 0;
    }

    /** Gets the visibility: 0 visible, 1 hidden, 2 very hidden. */
    public int getVisibility()
    {
        return this.visibility;
    }

    /** Sets the visibility: 0 visible, 1 hidden, 2 very hidden. */
    public void setVisibility(final int value)
    {
        this.visibility = value;
    }

    /** Selects the sheet. */
    public void setSelected(final boolean value)
    {
        this.selected = value;
    }

    /** Gets the position of the sheet in its workbook. */
    public int getIndex()
    {
        return this.workbook == null ? -1 : this.workbook.sheets.indexOf(this);
    }

    /** Gets the workbook. */
    public Workbook2 getWorkbook()
    {
        return this.workbook;
    }

    /** Gets the page setup. */
    public PageSetup getPageSetup()
    {
        return this.pageSetup;
    }

    /** Gets the page setup. */
    public PageSetup getCellStorage()
    {
        return this.pageSetup;
    }

    /** Gets the cells. */
    public CellsCells getCells()
    {
        return new CellsCells(this);
    }

    /** Gets the pictures. */
    public CellsObjects getPictures()
    {
        return new CellsObjects(this.pictureCount);
    }

    /** Gets the charts as drawing objects. */
    public CellsObjects getChartObjects()
    {
        return new CellsObjects(this.chartCount);
    }

    /** Gets all drawing objects. */
    public CellsObjects getDrawingObjects()
    {
        return new CellsObjects(this.pictureCount + this.chartCount);
    }

    /** Gets the tables (list objects). */
    public CellsObjects getListObjects()
    {
        return new CellsObjects(this.tableCount);
    }

    /** Gets the charts. */
    public CellsCharts getCharts()
    {
        return new CellsCharts(this.chartCount);
    }

    /** Removes the comments of the sheet. */
    public void removeComments()
    {
        for (TreeMap<Integer, CellsCell> row : this.cells.values())
        {
            for (CellsCell cell : row.values())
            {
                cell.comment = null;
            }
        }
    }

    /** Fits the widths of columns firstColumn to lastColumn to their text. */
    public void autoFitColumns(final int firstColumn, final int lastColumn, final AutoFitterOptions options)
    {
        final CellsMetrics metrics = CellsMetrics.get();
        for (int c = firstColumn; c <= lastColumn; c++)
        {
            if (options != null && options.isIgnoreHidden() && this.hiddenColumns.contains(c))
            {
                continue;
            }
            double width = 0;
            for (Map.Entry<Integer, TreeMap<Integer, CellsCell>> row : this.cells.entrySet())
            {
                if (options != null && options.isIgnoreHidden() && this.hiddenRows.contains(row.getKey()))
                {
                    continue;
                }
                final CellsCell cell = row.getValue().get(c);
                if (cell != null && !cell.text.isEmpty() && !this.isMergedAcross(row.getKey(), c))
                {
                    width = Math.max(width, metrics.width(cell.text, 10f, cell.bold) + 8);
                }
            }
            if (width > 0)
            {
                this.columnWidths.put(c, Math.min(width, 540));
            }
        }
    }

    private boolean isMergedAcross(final int row, final int column)
    {
        for (int[] merge : this.merged)
        {
            if (row >= merge[0] && row <= merge[2] && column >= merge[1] && column <= merge[3] && merge[3] > merge[1])
            {
                return true;
            }
        }
        return false;
    }

    /**
     * Splits the area to render into pages of the printable size, down then across, as the page
     * breaks fall.
     */
    public CellArea[] getRenderedRegions(final SheetImageOptions options)
    {
        final CellRegion area = this.renderArea();
        if (area == null)
        {
            return new CellArea[0];
        }
        final List<CellArea> regions = this.paginate(area, options != null && options.isOnePagePerSheet());
        return regions.toArray(new CellArea[0]);
    }

    /** The area to render: the print area when set, else the used range, or null when empty. */
    CellRegion renderArea()
    {
        if (this.pageSetup.printArea != null)
        {
            try
            {
                final String first = this.pageSetup.printArea.split(",")[0];
                final int[] r = CellsCells.parse(first);
                return new CellRegion(r[0], r[1], r[2] - r[0] + 1, r[3] - r[1] + 1);
            }
            catch (IllegalArgumentException e)
            {
                // fall back to the used range
            }
        }
        final CellRegion used = this.getCells().getDisplayRange();
        if (this.pictures.isEmpty())
        {
            return used;
        }
        int lastRow = used == null ? 0 : used.firstRow + used.rowCount - 1;
        int lastColumn = used == null ? 0 : used.firstColumn + used.columnCount - 1;
        for (Object[] picture : this.pictures)
        {
            final int[] anchor = (int[]) picture[1];
            lastRow = Math.max(lastRow, anchor[2]);
            lastColumn = Math.max(lastColumn, anchor[3]);
        }
        return new CellRegion(0, 0, lastRow + 1, lastColumn + 1);
    }

    List<CellArea> paginate(final CellRegion area, final boolean onePage)
    {
        final List<CellArea> regions = new ArrayList<>();
        final int lastRow = area.firstRow + area.rowCount - 1;
        final int lastColumn = area.firstColumn + area.columnCount - 1;
        if (onePage || (this.pageSetup.fitToPagesWide == 1 && this.pageSetup.fitToPagesTall == 1))
        {
            regions.add(new CellArea(area.firstRow, area.firstColumn, lastRow, lastColumn));
            return regions;
        }
        final List<int[]> rowBands = bands(area.firstRow, lastRow, this.pageSetup.printableHeight(), true);
        final List<int[]> columnBands = bands(area.firstColumn, lastColumn, this.pageSetup.printableWidth(), false);
        for (int[] columns : columnBands)
        {
            for (int[] rows : rowBands)
            {
                regions.add(new CellArea(rows[0], columns[0], rows[1], columns[1]));
            }
        }
        return regions;
    }

    private List<int[]> bands(final int first, final int last, final float size, final boolean rows)
    {
        final List<int[]> bands = new ArrayList<>();
        int start = first;
        double used = 0;
        for (int i = first; i <= last; i++)
        {
            final double extent = rows ? this.rowHeight(i) : this.columnWidth(i);
            if (used + extent > size && i > start)
            {
                bands.add(new int[] {start, i - 1});
                start = i;
                used = 0;
            }
            used += extent;
        }
        bands.add(new int[] {start, last});
        return bands;
    }

    CellsCell cellAt(final int row, final int column)
    {
        final TreeMap<Integer, CellsCell> cellsOfRow = this.cells.get(row);
        return cellsOfRow == null ? null : cellsOfRow.get(column);
    }

    void putCell(final int row, final int column, final CellsCell cell)
    {
        if (cell == null)
        {
            final TreeMap<Integer, CellsCell> cellsOfRow = this.cells.get(row);
            if (cellsOfRow != null)
            {
                cellsOfRow.remove(column);
                if (cellsOfRow.isEmpty())
                {
                    this.cells.remove(row);
                }
            }
            return;
        }
        this.cells.computeIfAbsent(row, r -> new TreeMap<>()).put(column, cell);
    }

    double rowHeight(final int row)
    {
        if (this.hiddenRows.contains(row))
        {
            return 0;
        }
        final Double height = this.rowHeights.get(row);
        return height == null ? DEFAULT_ROW_HEIGHT : height;
    }

    double columnWidth(final int column)
    {
        if (this.hiddenColumns.contains(column))
        {
            return 0;
        }
        final Double width = this.columnWidths.get(column);
        return width == null ? DEFAULT_COLUMN_WIDTH : width;
    }

    void remapRows(final List<Integer> keep)
    {
        final TreeMap<Integer, TreeMap<Integer, CellsCell>> newCells = new TreeMap<>();
        final Map<Integer, Double> newHeights = new HashMap<>();
        final Set<Integer> newHidden = new HashSet<>();
        for (int i = 0; i < keep.size(); i++)
        {
            final int old = keep.get(i);
            if (this.cells.containsKey(old))
            {
                newCells.put(i, this.cells.get(old));
            }
            if (this.rowHeights.containsKey(old))
            {
                newHeights.put(i, this.rowHeights.get(old));
            }
            if (this.hiddenRows.contains(old))
            {
                newHidden.add(i);
            }
        }
        this.cells.clear();
        this.cells.putAll(newCells);
        this.rowHeights.clear();
        this.rowHeights.putAll(newHeights);
        this.hiddenRows.clear();
        this.hiddenRows.addAll(newHidden);
        this.merged.removeIf(m -> !keep.contains(m[0]) || !keep.contains(m[2]));
        for (int[] m : this.merged)
        {
            m[0] = keep.indexOf(m[0]);
            m[2] = keep.indexOf(m[2]);
        }
    }

    void remapColumns(final List<Integer> keep)
    {
        for (TreeMap<Integer, CellsCell> row : this.cells.values())
        {
            final TreeMap<Integer, CellsCell> moved = new TreeMap<>();
            for (int i = 0; i < keep.size(); i++)
            {
                final CellsCell cell = row.get(keep.get(i));
                if (cell != null)
                {
                    moved.put(i, cell);
                }
            }
            row.clear();
            row.putAll(moved);
        }
        final Map<Integer, Double> newWidths = new HashMap<>();
        final Set<Integer> newHidden = new HashSet<>();
        for (int i = 0; i < keep.size(); i++)
        {
            final int old = keep.get(i);
            if (this.columnWidths.containsKey(old))
            {
                newWidths.put(i, this.columnWidths.get(old));
            }
            if (this.hiddenColumns.contains(old))
            {
                newHidden.add(i);
            }
        }
        this.columnWidths.clear();
        this.columnWidths.putAll(newWidths);
        this.hiddenColumns.clear();
        this.hiddenColumns.addAll(newHidden);
        this.merged.removeIf(m -> !keep.contains(m[1]) || !keep.contains(m[3]));
        for (int[] m : this.merged)
        {
            m[1] = keep.indexOf(m[1]);
            m[3] = keep.indexOf(m[3]);
        }
        final Iterator<Map.Entry<Integer, TreeMap<Integer, CellsCell>>> rows = this.cells.entrySet().iterator();
        while (rows.hasNext())
        {
            if (rows.next().getValue().isEmpty())
            {
                rows.remove();
            }
        }
    }

    void copyInto(final WorksheetBase target)
    {
        target.name = this.name;
        target.visibility = this.visibility;
        for (Map.Entry<Integer, TreeMap<Integer, CellsCell>> row : this.cells.entrySet())
        {
            final TreeMap<Integer, CellsCell> copy = new TreeMap<>();
            for (Map.Entry<Integer, CellsCell> cell : row.getValue().entrySet())
            {
                copy.put(cell.getKey(), cell.getValue().copy());
            }
            target.cells.put(row.getKey(), copy);
        }
        target.rowHeights.putAll(this.rowHeights);
        target.hiddenRows.addAll(this.hiddenRows);
        target.columnWidths.putAll(this.columnWidths);
        target.hiddenColumns.addAll(this.hiddenColumns);
        for (int[] merge : this.merged)
        {
            target.merged.add(merge.clone());
        }
        target.pageSetup.copy(this.pageSetup, new CopyContext());
        target.pictureCount = this.pictureCount;
        target.pictures.addAll(this.pictures);
        target.chartCount = this.chartCount;
        target.tableCount = this.tableCount;
    }

    @Override
    public String toString()
    {
        return "Worksheet[" + this.name + "]";
    }
}
