/*
 * Stores cells twice: in a dictionary keyed by handle for containsHandle, and in a list that keeps
 * insertion order for iteration. addEntity writes to both, so the two stay in step. The sorted
 * flag is set to true by the constructor and nothing else here reads it.
 */
package com.belvovio.viewer.internal.cad.dwg.header;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.Dictionary2;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class EntityCollection implements ChunkIterable<CellType> {
    private Dictionary2<Long, CellType> byHandle;
    private ItemList<CellType> ordered;
    private boolean sorted;

    {
        byHandle = new Dictionary2<Long, CellType>();
        ordered = new ItemList<CellType>();
    }

    public EntityCollection() {
        setSorted(true);
    }

    public void addEntity(CellType cell) {
        // The dictionary is written first, so if addItem throws, for example on a repeated handle
        // depending on Dictionary2, the list is left unchanged.
        byHandle.addItem(cell.getHandle(), cell);
        ordered.addItem(cell);
    }

    public boolean containsHandle(long handle) {
        return byHandle.containsKey(handle);
    }

    public boolean getSorted() {
        return sorted;
    }

    public void setSorted(boolean value) {
        sorted = value;
    }

    @Override
    public ChunkIterator<CellType> iterator() {
        // Yields cells in the order they were added, not in handle order.
        return ordered.iterator();
    }
}
