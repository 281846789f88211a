/*
 * Reads and writes a table's grid of column widths, kept under property key 5103, and spreads
 * those widths onto the cells. readGrid collects gridCol widths and, for a tblGridChange, places
 * the list read so far into the revision's previous properties before reading the nested grid;
 * after reading, a snapshot copy is stored under 5107. writeGrid emits the current-state grid and,
 * when the table is revised, the style's grid inside tblGridChange. collectGrids, called with a
 * row, builds a grid from the first row's cell widths when the table has none, then sums grid
 * columns into each cell's width.
 */
package com.belvovio.viewer.internal.layout7;

import com.belvovio.viewer.internal.crypto.internal.FixedDecimal;
import com.belvovio.viewer.internal.layout7.internal.IntList;
import com.belvovio.viewer.internal.crypto.internal.NameIndex;

import java.util.ArrayList;
import java.util.Iterator;

final class TableGridHelper
{
    /**
     * A name's position in this index is its switch case: 0 is gridCol, 1 is tblGridChange and 2
     * is tblGrid.
     */
    private static final NameIndex gridTags;
    
    static void writeGrid(final XmlAttributeWriter writer, final FieldBegin field)
    {
        final CellStyle style = field.getTableProperties();
        final IntList grid = getGridWidths(style.getCurrentState());
        IntList gridChange = null;
        if (style.hasRevision())
        {
            gridChange = getGridWidths(style);
        }
        writer.startElement("w:tblGrid");
        // Writes one gridCol element per stored width, with the width as its w attribute.
        for (int i = 0; i < grid.getCount(); ++i)
        {
            writer.writeElementWithAttribute("w:gridCol", "w:w", Integer.valueOf(grid.get(i)));
        }
        if (gridChange != null)
        {
            writer.startElement("w:tblGridChange");
            writer.startElement("w:tblGrid");
            for (int i = 0; i < gridChange.getCount(); ++i)
            {
                writer.writeElementWithAttribute("w:gridCol", "w:w", Integer.valueOf(gridChange.get(i)));
            }
            // These two calls close the inner tblGrid and then tblGridChange; the final endElement
            // closes the outer tblGrid.
            writer.endElement();
            writer.endElement();
        }
        writer.endElement();
    }
    
    static void readGrid(final OoxmlAttributeReader reader, final CellStyle properties, final ListState2 state)
    {
        final IntList grid = new IntList();
        // The new list is registered before any child is read, so readGridChange can fetch it
        // under 5103.
        properties.setProperty(5103, grid);
        while (reader.moveToNextChild("tblGrid"))
        {
            switch (TableGridHelper.gridTags.indexOf(reader.getLocalName()))
            {
                case 0:
                {
                    // A gridCol without a w attribute adds a width of 0, and if w appears more
                    // than once the last value wins.
                    int width = 0;
                    while (reader.moveToNextAttribute())
                    {
                        if ("w".equals(reader.getLocalName()))
                        {
                            width = reader.readIntMeasure(state);
                        }
                    }
                    grid.add(width);
                    continue;
                }
                case 1:
                {
                    readGridChange(reader, properties, state);
                    continue;
                }
                default:
                {
                    // Children that are not recognised are skipped entirely, so the reader stays
                    // aligned on the next sibling.
                    reader.skipElement();
                    continue;
                }
            }
        }
        storeGridWidths(properties);
    }
    
    static void collectGrids(final ShapeWrapper t, final ArrayList<FieldBegin> list)
    {
        final FieldBegin fieldBegin = t.getParentStory();
        // The grid is rebuilt from the first row when it is missing, empty or sums to zero, and
        // each table rebuilt this way is added to the list.
        if (!hasWidths(fieldBegin.getTableProperties()))
        {
            fillGridWidths(fieldBegin);
            list.add(fieldBegin);
        }
        // Index 0 is passed only for a revised table, while index 1 is always passed.
        if (fieldBegin.getTableProperties().hasRevision())
        {
            adjustWidths(t, 0);
        }
        adjustWidths(t, 1);
    }
    
    /**
     * Returns true only when the widths sum to more than zero; [0, 0] gives false and [720, 0]
     * gives true.
     */
    private static boolean hasWidths(final CellStyle properties)
    {
        final IntList grid;
        if ((grid = (IntList)properties.get(5103)) == null || grid.getCount() == 0)
        {
            return false;
        }
        int a = 0;
        for (int i = 0; i < grid.getCount(); ++i)
        {
            a += grid.get(i);
        }
        return a > 0;
    }
    
    private static void adjustWidths(final ShapeWrapper t, final int n)
    {
        final CellStyle r = t.getParentStory().getTableProperties();
        final IntList grid = (IntList)r.getFromCacheOrSource(5103, n);
        // Only the first row may grow the grid, so later rows are measured against the columns it
        // provides.
        if (t.isFirstParagraph())
        {
            ensureColumns(grid, t, n);
        }
        // Property 5104 gives the column where this row's cells begin.
        final int intValue = (int)t.getProperties().getFromCacheOrSource(5104, n);
        setGridOffset(grid, t, n);
        if (grid.getCount() > 0)
        {
            int column = intValue;
            final Iterator enumerator = t.getTabs().iterator();
            while (enumerator.hasNext())
            {
                final CellNode s;
                // For each cell, the widths of the grid columns it spans, taken from property
                // 3900, are summed, clamped at the grid's end. With grid [1000, 2000, 1500], a
                // start of 1 and spans 1 and 2, the cells get 2000 and 1500.
                final int intValue2 = (int)(s = (CellNode)enumerator.next()).getCellProperties().getFromCacheOrSource(3900, n);
                int a = 0;
                final int min = Math.min(column + intValue2, grid.getCount());
                while (column < min)
                {
                    a += grid.get(column++);
                }
                if (n == 1)
                {
                    s.getCellProperties().getRootSettings().setUnitScale(a);
                }
                else
                {
                    // At index 0, only cells that carry their own revision receive the sum.
                    if (!s.getCellProperties().hasRevision())
                    {
                        continue;
                    }
                    s.getCellProperties().setUnitScale(a);
                }
            }
        }
    }
    
    private static void ensureColumns(final IntList grid, final ShapeWrapper t, final int n)
    {
        // The columns needed are the 5104 and 5105 values plus every cell's span.
        int intValue = (int)t.getProperties().getFromCacheOrSource(5104, n) + (int)t.getProperties().getFromCacheOrSource(5105, n);
        final Iterator enumerator = t.getTabs().iterator();
        while (enumerator.hasNext())
        {
            intValue += (int)((CellNode)enumerator.next()).getCellProperties().getFromCacheOrSource(3900, n);
        }
        if (intValue > grid.getCount())
        {
            // Evenly distributed tables share the old total width equally using integer division.
            // For example, a total of 6000 over four columns gives 1500 each, while 1000 over
            // three gives 333 each and loses 1. An empty grid totals 0, so every new column gets
            // 0; the divisor is positive because it exceeds the grid count.
            if (t.getProperties().isEvenlyDistributed())
            {
                int a = 0;
                for (int i = 0; i < grid.getCount(); ++i)
                {
                    a += grid.get(i);
                }
                grid.clear();
                for (int i = 0; i < intValue; ++i)
                {
                    grid.add(a / intValue);
                }
            }
            else
            {
                while (intValue > grid.getCount())
                {
                    // Otherwise, each missing column is padded with a width of 360.
                    grid.add(360);
                }
            }
        }
    }
    
    private static void setGridOffset(final IntList grid, final ShapeWrapper t, final int n)
    {
        final int intValue = (int)t.getProperties().getFromCacheOrSource(5104, n);
        int a = 0;
        // Sums the widths of the columns before the row's start, skipping indexes past the grid's
        // end; a start of 2 with grid [1000] gives 1000.
        for (int i = 0; i < intValue; ++i)
        {
            if (grid.getCount() > i)
            {
                a += grid.get(i);
            }
        }
        CellStyle properties;
        // At index 1 a revised row stores the offset on its previous properties, and in every
        // other case on its current properties.
        if (n == 1 && t.getProperties().hasRevision())
        {
            properties = (CellStyle)t.getProperties().getRevision().getPreviousProperties();
        }
        else
        {
            properties = t.getProperties();
        }
        properties.setProperty(4250, a);
    }
    
    private static void fillGridWidths(final FieldBegin table)
    {
        final IntList grid = new IntList();
        table.getTableProperties().setProperty(5103, grid);
        final Iterator enumerator = table.getFirstRow().getTabs().iterator();
        while (enumerator.hasNext())
        {
            final CellNode s;
            (s = (CellNode)enumerator.next()).getCellProperties().applyDefaultPageSize();
            grid.add(s.getCellProperties().getUnitScale());
        }
    }
    
    private static void readGridChange(final OoxmlAttributeReader reader, final CellStyle style, final ListState2 state)
    {
        while (reader.moveToNextChild("tblGridChange"))
        {
            switch (TableGridHelper.gridTags.indexOf(reader.getLocalName()))
            {
                case 2:
                {
                    // The list read so far under 5103 is moved into the revision's previous
                    // properties. The recursive readGrid then installs a new list under 5103 on
                    // the style, and that new list receives the nested tblGrid widths.
                    final IntList grid = (IntList)style.get(5103);
                    if (style.getRevision() == null)
                    {
                        // When the style has no revision yet, an empty one is created to hold the
                        // previous grid.
                        style.setRevision(new Revision(new CellStyle(), "", FixedDecimal.ZERO));
                    }
                    style.getRevision().getPreviousProperties().setProperty(5103, grid);
                    readGrid(reader, style, state);
                    continue;
                }
                default:
                {
                    reader.skipElement();
                    continue;
                }
            }
        }
        storeGridWidths(style);
    }
    
    private static IntList getGridWidths(final CachedObjectStore store)
    {
        return (IntList)store.getDirectValue(5103);
    }
    
    private static void storeGridWidths(final CellStyle properties)
    {
        final IntList grid;
        // When no grid is stored, no snapshot is written.
        if ((grid = (IntList)properties.get(5103)) == null)
        {
            return;
        }
        final IntList copy;
        (copy = new IntList(grid.getCount())).addAll(grid);
        properties.setProperty(5107, new IntListWrapper(copy));
    }
    
    static
    {
        gridTags = new NameIndex("gridCol", "tblGridChange", "tblGrid");
    }
}
