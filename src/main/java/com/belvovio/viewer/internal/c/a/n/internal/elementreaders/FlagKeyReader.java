/*
 * Reads a ChunkTable in one of two layouts chosen by the FlagKey. Both layouts start with primary
 * ids and then secondary ids, and differ only in the third field.
 */
package com.belvovio.viewer.internal.c.a.n.internal.elementreaders;

import com.belvovio.viewer.internal.c.a.n.internal.dispatch.FlagKey;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderBase;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderFactory;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderState;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.ChunkTable;

public class FlagKeyReader extends ReaderBase<ChunkTable, FlagKey> {
    public FlagKeyReader(ReaderState state, ReaderFactory context) {
        super(state, context);
    }

    @Override
    public ChunkTable read(FlagKey token) {
        // An indexed key takes a number as the third field; otherwise the third field is the bytes
        // of a binary item.
        if (token.isIndexed()) {
            return createWithIndex();
        } else {
            return createWithHashKey();
        }
    }

    private ChunkTable createWithHashKey() {
        // Left-to-right argument evaluation fixes the read order.
        return new ChunkTable(stream().readPrimaryIds(), stream().readSecondaryIds(), stream().readBinaryItem().getBytes());
    }

    private ChunkTable createWithIndex() {
        return new ChunkTable(stream().readPrimaryIds(), stream().readSecondaryIds(), stream().readNumber());
    }
}
