/*
 * Keeps an ordered list of Cell objects tied to one TreeNode2, and keeps each cell's node link in
 * step with whether it is in the list. Every path that puts a cell in (the constructors, addCell,
 * replaceCell and their wrappers add and set) calls setNode with this node. Every path that takes
 * one out (remove, removeCell, replaceCell, clear) first sets the link back to null. The untyped
 * get, set, add, remove and getItemAt overrides cast and forward to the typed Cell methods, so
 * both views share one list and one set of rules.
 */
package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.VersionedList;
import com.belvovio.viewer.internal.c.a.t.b.arrays.CloseableIterator;
import com.belvovio.viewer.internal.c.a.t.b.arrays.IntFormatter;
import com.belvovio.viewer.internal.layout6.base.core.StringHelper;
import com.belvovio.viewer.internal.reflection4.TypeHelper;

import java.util.Comparator;
import java.util.Iterator;

public class BinaryWriter extends TransitionCapable
{
    /**
     * Backing list; when one is passed to the constructor, that same list object is kept, not
     * built anew.
     */
    private final VersionedList<Cell> cells;
    private final TreeNode2 node;
    
    BinaryWriter(final VersionedList<Cell> cells, final TreeNode2 node) {
        this.node = node;
        this.cells = cells;
        // Cells already in a supplied list are pointed at this node, so the link rule holds from
        // the start.
        this.attachNode();
    }
    
    BinaryWriter(final TreeNode2 node) {
        this.node = node;
        this.cells = new VersionedList<Cell>();
        this.attachNode();
    }
    
    public final boolean addCell(final Cell cell) {
        // Null is rejected with false and never enters the list.
        if (cell == null) {
            return false;
        }
        cell.setNode(this.node);
        this.cells.addItem(cell);
        return true;
    }
    
    @Override
    public final void clear() {
        final Iterator enumerator = this.cells.getEnumerator();
        try {
            while (enumerator.hasNext()) {
                ((Cell) enumerator.next()).setNode((TreeNode2) null);
            }
        }
        finally {
            // The finally block closes the enumerator when it is a CloseableIterator, so a failure
            // partway still releases it; findCellByLabel and attachNode use the same pattern.
            if (TypeHelper.isSpecialIterator(enumerator, CloseableIterator.class)) {
                ((CloseableIterator) enumerator).close();
            }
        }
        // Links are cleared before the list is emptied, because afterwards the cells could no
        // longer be reached through it.
        this.cells.clear();
    }
    
    /**
     * Turns the code into text with IntFormatter and matches it against labels, so code 7 finds
     * the first cell whose label equals the text IntFormatter gives for 7.
     */
    final Cell findCellByCode(final int code) {
        return this.findCellByLabel(IntFormatter.toText(code));
    }
    
    /**
     * Linear scan that returns the first cell whose label StringHelper.areEqual matches, or null
     * when none does; returning from inside try still runs the closing finally.
     */
    final Cell findCellByLabel(final String label) {
        final Iterator enumerator = this.cells.getEnumerator();
        try {
            while (enumerator.hasNext()) {
                final Cell cell = (Cell) enumerator.next();
                if (StringHelper.areEqual(cell.getLabel(), label)) {
                    return cell;
                }
            }
            return null;
        }
        finally {
            if (TypeHelper.isSpecialIterator(enumerator, CloseableIterator.class)) {
                ((CloseableIterator) enumerator).close();
            }
        }
    }
    
    public final Cell getCell(final int index) {
        return this.cells.getAt(index);
    }
    
    final Cell getCellAt(final int index) {
        return this.getCell(index);
    }
    
    @Override
	public Iterator<Cell> iterator() {
        return this.cells.getEnumerator();
    }
    
    @Override
    public final boolean remove(final Object item) {
        // A null item skips the detach but is still passed to the list's remove.
        if (item != null) {
            ((Cell) item).setNode((TreeNode2) null);
        }
        return this.cells.remove(item);
    }
    
    public final Cell removeCell(final int index) {
        // The cell is read before removeAt so it can be detached and then returned.
        final Cell item = this.cells.getAt(index);
        if (item != null) {
            item.setNode((TreeNode2) null);
        }
        this.cells.removeAt(index);
        return item;
    }
    
    /**
     * The old cell and the new one may each be null; the old one is detached, the new one
     * attached, and the old one returned.
     */
    public final Cell replaceCell(final int index, final Cell cell) {
        final Cell item = this.cells.getAt(index);
        if (item != null) {
            item.setNode((TreeNode2) null);
        }
        this.cells.setAt(index, cell);
        if (cell != null) {
            cell.setNode(this.node);
        }
        return item;
    }
    
    @Override
    public final int size() {
        return this.cells.size();
    }
    
    final void sortCells() {
        this.cells.sort(new CellComparator());
    }
    
    @Override
    public void sort(final Comparator comparator) {
        super.sort(comparator);
    }
    
    @Override
	Object getItemAt(final int index) {
        return this.getCellAt(index);
    }
    
    @Override
    public Object remove(final int index) {
        return this.removeCell(index);
    }
    
    @Override
    public Object set(final int index, final Object cell) {
        return this.replaceCell(index, (Cell) cell);
    }
    
    @Override
    public Object get(final int index) {
        return this.getCell(index);
    }
    
    @Override
    public boolean add(final Object cell) {
        return this.addCell((Cell) cell);
    }

    private void attachNode() {
        final Iterator enumerator = this.cells.getEnumerator();
        try {
            while (enumerator.hasNext()) {
                ((Cell) enumerator.next()).setNode(this.node);
            }
        }
        finally {
            if (TypeHelper.isSpecialIterator(enumerator, CloseableIterator.class)) {
                ((CloseableIterator) enumerator).close();
            }
        }
    }

    private static final class CellComparator implements Comparator
    {
        public final int compare(final Cell item1, final Cell item2) {
            if (item1 == null && item2 == null) {
                return 0;
            }
            if (item1 == null) {
                return -1;
            }
            // Null cells sort before any non-null cell and two nulls compare equal; otherwise the
            // labels decide through StringHelper.compareStringsComparison.
            return (item2 == null) ? 1 : StringHelper.compareStringsComparison(item1.getLabel(), item2.getLabel(), (short)4);
        }

        @Override
        public int compare(final Object item1, final Object item2) {
            return this.compare((Cell) item1, (Cell) item2);
        }
    }
}
