package com.belvovio.viewer.internal.shapes3;

import com.belvovio.viewer.internal.c.a.connector.collections.Dictionary2;
import com.belvovio.viewer.internal.c.a.connector.collections.ItemList;
import com.belvovio.viewer.internal.chart.area.render.TypeUtil;
import com.belvovio.viewer.internal.arrays2.Disposable;
import com.belvovio.viewer.internal.arrays2.StringUtil;

import java.util.Iterator;

/**
 * Keeps shared formula ranges grouped by the format index of their master cells.
 */
class SharedFormulaTable {
    /**
     * Each XF index maps to its ranges in insertion order; findMasterCell depends on that order
     * because it stops at the first range whose offset matches.
     */
    private Dictionary2<Integer, ItemList<CellRange2>> sharedFormulas = new Dictionary2<Integer, ItemList<CellRange2>>();


    /**
     Counts a number of shared formulas specified with a given XF index.
     
     @param xfIndex XF (eXtended Format) record index.
     @return Numbers of shared formulas. Zero if there are no shared formulas
     associated with the given XF index.
    */
    public final int countSharedFormulas(int xfIndex) {
        return sharedFormulas.containsKey(xfIndex) ? sharedFormulas.get_Item(xfIndex).size() : 0;
    }

    /**
     Adds a new shared formula association.

     @param masterCell The master formula cell.
     @param formulaId Identifier of the shared formula.
     @param sharedRange Shared range of the formula. Either a cell address or a range.
     */
    public final void addSharedFormula(Cell masterCell, long formulaId, String sharedRange) {
        // Ranges are grouped by the master cell's format index, and lookups use the queried cell's
        // own format index. A cell whose format differs from its master's is therefore never
        // matched.
        int xfIndex = masterCell.getFormat().getIndex();
        ItemList<CellRange2> list;
        if( sharedFormulas.containsKey( xfIndex ) )
            list = sharedFormulas.get_Item( xfIndex );
        else {
            list = new ItemList<CellRange2>();
            sharedFormulas.addItem(xfIndex, list );
        }
        CellRange2 range = new CellRange2();
        range.owner = masterCell;
        range.offset = formulaId;

        // A colon marks a range such as "A1:C3"; anything else is read as a single address.
        if( StringUtil.contains( sharedRange, ":" ) ) {
            // The one-element arrays carry results out of the parser. They start from the range's
            // current fields, which are still zero on a new range.
            int[] outParam0 = new int[]{range.firstColumn};int[] outParam1 = new int[]{range.firstRow};int[] outParam2 = new int[]{range.lastColumn};int[] outParam3 = new int[]{range.lastRow};CellReferenceParser.parseCellRange(sharedRange, outParam0, outParam1, outParam2, outParam3);range.firstColumn = outParam0[0];range.firstRow = outParam1[0];range.lastColumn = outParam2[0];range.lastRow = outParam3[0];
        }
        else {
            int[] outParam4 = new int[]{range.firstColumn};int[] outParam5 = new int[]{range.firstRow};CellReferenceParser.parseCellAddress(sharedRange, outParam4, outParam5);range.firstColumn = outParam4[0];range.firstRow = outParam5[0];
            // A single address becomes a one-cell range, so contains() still works on it.
            range.lastColumn = range.firstColumn;
            range.lastRow = range.firstRow;
        }
        list.addItem( range );
    }

    /**
     Finds a master cell for an arbitrary cell associated with the specified
     XF (eXtended Format) index.
     
     @param cell The cell to find a master cell for.
     @param masterCellFormulaIndex Index of a cell formula that should be handled as shared.
     @return Null if a master cell cannot be found for the given cell.
    */
    public final Cell findMasterCell(Cell cell, long masterCellFormulaIndex) {
        int xfIndex = cell.getFormat().getIndex();
        if( !sharedFormulas.containsKey( xfIndex ) )
            return null;

        // Stays null when no range has the requested offset or the cell lies outside the first
        // matching range.
        Cell result = null;
        Iterator iterator = sharedFormulas.get_Item( xfIndex ).getEnumerator();
        try {
            CellRange2 range;
            // only the first range with the requested formula index is checked
            do {
                if( !iterator.hasNext() )
                    return result;
                range = (CellRange2) iterator.next();
            } while( range.offset != masterCellFormulaIndex );
            // The cell's column and row are shifted by one to line up with the coordinates parsed
            // from the reference text.
            if( range.contains( cell.getColumn() + 1, cell.getRowIndex() + 1 ) )
                result = range.owner;
        }
        finally {
            // Runs on the early return inside the loop as well. Only enumerators that implement
            // Disposable are disposed.
            if( TypeUtil.isInstanceOf( iterator, Disposable.class ) )
                ((Disposable) iterator).dispose();
        }

        return result;
    }

    /**
     Gets the formula index of the range whose master cell owns the formula of the given cell.
    */
    public final long getMasterFormulaIndex(Cell cell) {
        int xfIndex = cell.getFormat().getIndex();
        if( sharedFormulas.containsKey( xfIndex ) ) {
            Iterator iterator = sharedFormulas.get_Item( xfIndex ).getEnumerator();
            try {
                while( iterator.hasNext() ) {
                    CellRange2 range = (CellRange2) iterator.next();
                    // Compares formula objects by identity, not by content.
                    if( cell.getRecord().getFormula().master == range.owner.getRecord().getFormula() )
                        return range.offset;
                }
            }
            finally {
                if( TypeUtil.isInstanceOf( iterator, Disposable.class ) )
                    ((Disposable) iterator).dispose();
            }
        }

        // Reached when the XF index has no ranges or no range owns the cell's master formula.
        // Unlike findMasterCell, this method throws instead of returning a sentinel.
        throw new com.belvovio.viewer.internal.components.library.spreadsheet.exceptions.SpreadsheetException( StringUtil.format( "A master formula cell is not found for the cell {0}.", cell.getFormulaText() ) );
    }
}
