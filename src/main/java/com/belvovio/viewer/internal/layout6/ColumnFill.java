package com.belvovio.viewer.internal.layout6;

import com.belvovio.viewer.internal.collections7.IndexedList;

/**
 Fills a chain from the sectors that an {@link IndexedByteFill} lists for one slot.
 */
final class ColumnFill extends IndexChain {
    public final void fillColumn(int slot, IndexedByteFill index, OleCompoundFile host) {
        IndexedList ids = index.buildChain(slot);
        setChain(new int[ids.size() * host.getSector(0).getPosition()]);
        for (int counter = 0; counter < ids.size(); counter++) {
            ByteArrayView reader = host.getSector((Integer) ids.getAt(counter));
            readChain(reader, reader.getPosition());
        }

    }

}
