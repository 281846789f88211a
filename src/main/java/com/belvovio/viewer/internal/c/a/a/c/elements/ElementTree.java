/*
 * Collects a metafile's top-level records, starting with its header. Each chunk flagged by
 * isEmfPlus that directly follows another such chunk is folded into the earlier chunk by appending
 * its raw data, so it does not become a separate element. flush then loads records for every such
 * chunk, and the flattening iterator yields a chunk's records in place of the chunk. flush must
 * therefore run after the last add for the loaded records to be visited.
 */
package com.belvovio.viewer.internal.c.a.a.c.elements;

import com.belvovio.viewer.internal.imaging.shared.core.engine.emf.DataChunk2;
import com.belvovio.viewer.internal.imaging.metafile.EmfHeader;
import com.belvovio.viewer.internal.metafile.MetafileRecord;
import com.belvovio.viewer.internal.c.a.a.c.records2.PaletteRecord;

import java.util.Iterator;
import java.util.List;

public class ElementTree extends ElementCollection {
    private EmfHeader source;

    /**
     * The header becomes element 0 through the overridden add; the list is still empty at that
     * point, so the header is appended, not merged.
     */
    public ElementTree(EmfHeader source) {
        this.source = source;
        add(source);
    }

    public void flush() {
        Iterator<MetafileRecord> iterator = elements.iterator();
        while (iterator.hasNext()) {
            MetafileRecord element = iterator.next();
            if (isMergeable(element))
                ((DataChunk2) element).loadRecords();
        }
    }

    public EmfHeader getSource() {
        return source;
    }

    /**
     * Returns the first record of element 1 only when that element is a chunk whose records are
     * loaded and start with a PaletteRecord; any other layout gives null.
     */
    public PaletteRecord getHeader() {
        if (elements.size() > 1 && elements.get(1) instanceof DataChunk2) {
            List records = ((DataChunk2) elements.get(1)).getRecords();
            if (records != null && records.size() > 0 && records.get(0) instanceof PaletteRecord)
                return (PaletteRecord) records.get(0);
        }

        return null;
    }

    public ElementIterator iterator() {
        return new FlatteningIterator(this);
    }

    @Override
    public void add(MetafileRecord element) {
        DataChunk2 trailing = getTrailingChunk();
        if (trailing != null && isMergeable(element))
            mergeChunks((DataChunk2) element, trailing);
        else
            super.add(element);
    }

    private DataChunk2 getTrailingChunk() {
        if (elements.size() > 0) {
            MetafileRecord last = elements.get(elements.size() - 1);
            if (isMergeable(last))
                return (DataChunk2) last;
        }
        return null;
    }

    private boolean isMergeable(MetafileRecord element) {
        return element instanceof DataChunk2 && ((DataChunk2) element).isEmfPlus();
    }

    // Appends the incoming chunk's data, without its first 4 bytes, to the trailing chunk.
    private void mergeChunks(DataChunk2 incoming, DataChunk2 trailing) {
        byte[] newData = incoming.getData(), oldData = trailing.getData();
        byte[] merged = new byte[oldData.length + newData.length - 4];
        System.arraycopy(oldData, 0, merged, 0, oldData.length);
        System.arraycopy(newData, 4, merged, oldData.length, newData.length - 4);
        trailing.setData(merged);
        trailing.setDataSize(merged.length);
    }
}
