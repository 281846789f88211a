/*
 * Builds, once in the constructor, a lookup from each row to the cells whose parent is that row,
 * reading every cell list in the source dictionary. getCellsFor then answers from that prebuilt
 * index through BufferLookup, so cells added to the source later do not appear until a new
 * CellIndex is made.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.core.sheets.layout.runtime.collections.generic.Dictionary;
import com.belvovio.viewer.internal.collections7.ItemCollection;
import com.belvovio.viewer.internal.core.sheets.layout.runtime.collections.generic.KeyValuePair;
import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.reflection4.TypeHelper;
import com.belvovio.viewer.internal.core.sheets.layout.runtime.system.Disposable;

import java.util.Iterator;

final class CellIndex {
    private final Dictionary<Integer, VersionedList<CellElement>> source;
    /**
     * Assigned only after indexCells has finished, so it never holds a half-built map.
     */
    private Dictionary<RowElement, VersionedList<CellElement>> index;

    public CellIndex(Dictionary<Integer, VersionedList<CellElement>> cells) {
        this.source = cells;
        this.indexCells();
    }

    // Groups all cells by their parent row; cells without a parent and rows
    // whose link-type flag is set are left out.
    private void indexCells() {
        Dictionary<RowElement, VersionedList<CellElement>> index = new Dictionary<>();
        Iterator iterator = this.source.entries();
        try {
            while (iterator.hasNext()) {
                Iterator cells = ((VersionedList) ((KeyValuePair) iterator.next()).getValue()).iterate();
                try {
                    while (cells.hasNext()) {
                        CellElement cell = (CellElement) cells.next();
                        RowElement row = cell.getParent();
                        if (row != null && !((FlagPair) row.getAttribute(FlagPair.class, CellTypes.LinkType50.getCode())).getValue()) {
                            // One-element array acting as an out parameter for tryGetValue, which
                            // writes the found list into slot 0.
                            VersionedList[] rCells = new VersionedList[]{null};
                            // The first cell seen for a row creates and stores its list; later
                            // cells of the same row append to it, keeping the order in which the
                            // source lists yield them.
                            boolean createCells = !index.tryGetValue(row, rCells);
                            VersionedList<CellElement> r = rCells[0];

                            if (createCells) {
                                r = new VersionedList<>();
                                index.set_Item(row, r);
                            }

                            r.addItem(cell);
                        }
                    }
                } finally {
                    // Both iterators are disposed in finally blocks, so an exception such as a
                    // failed cast inside the loop still releases them.
                    if (TypeHelper.isIteratorOf(cells, Disposable.class)) {
                        ((Disposable) cells).dispose();
                    }
                }
            }
        } finally {
            if (TypeHelper.isIteratorOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }
        this.index = index;
    }

    public final ItemCollection<CellElement> getCellsFor(RowElement row) {
        return BufferLookup.lookup(this.index, row);
    }
}
