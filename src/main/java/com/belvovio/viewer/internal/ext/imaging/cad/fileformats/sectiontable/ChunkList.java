package com.belvovio.viewer.internal.ext.imaging.cad.fileformats.sectiontable;

import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterable;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ChunkIterator;
import com.belvovio.viewer.internal.c.a.cd.i.b.sorted.ItemList;

public class ChunkList implements ChunkIterable<ChunkInfo> {
    private ItemList<ChunkInfo> items = new ItemList<ChunkInfo>();

    public ChunkInfo getChunk(int index) {
        // Returns null for an empty list and for an index past the last item. For example, with
        // three chunks, getChunk(3) returns null.
        if(this.items.size() > 0 && index < this.items.size())
            return this.items.get_Item(index);
        else
            return null;
    }

    public void addChunk(ChunkInfo chunk) {
        this.items.addItem(chunk);
    }

    @Override
    public ChunkIterator<ChunkInfo> iterator() {
        return this.items.iterator();
    }
}
