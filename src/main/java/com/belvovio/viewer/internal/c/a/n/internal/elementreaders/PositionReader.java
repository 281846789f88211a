/*
 * Reads a ChunkListRecord from three consecutive stream values: primary ids, secondary ids and an
 * object id.
 */
package com.belvovio.viewer.internal.c.a.n.internal.elementreaders;

import com.belvovio.viewer.internal.core.formats.storage.internal.arrays.CategoryList;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.EmptyToken;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderBase;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderFactory;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderState;
import com.belvovio.viewer.internal.core.formats.storage.internal.model.BaseRecord;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.ChunkListRecord;

public class PositionReader extends ReaderBase {
    public PositionReader(ReaderState state, ReaderFactory context) {
        super(state, context);
    }

    public ChunkListRecord readPosition(EmptyToken token) {
        // Arguments are evaluated left to right, which fixes this read order. The two id arrays
        // are wrapped as CategoryList lists before being stored, and no block marks are read
        // around them.
        return new ChunkListRecord(CategoryList.asList(stream().readPrimaryIds()),
                CategoryList.asList(stream().readSecondaryIds()), stream().readObjectId());
    }

    @Override
    public BaseRecord read(EmptyToken token) {
        return readPosition(token);
    }
}
