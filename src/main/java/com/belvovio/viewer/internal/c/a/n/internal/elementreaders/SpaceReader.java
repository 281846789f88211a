/*
 * Reads an IndexedOffsetRecord from two object ids followed by three numbers, with no surrounding
 * block marks.
 */
package com.belvovio.viewer.internal.c.a.n.internal.elementreaders;

import com.belvovio.viewer.internal.c.a.n.internal.dispatch.EmptyToken;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderBase;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderFactory;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderState;
import com.belvovio.viewer.internal.core.formats.storage.internal.model.BaseRecord;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.IndexedOffsetRecord;

public class SpaceReader extends ReaderBase {
    public SpaceReader(ReaderState state, ReaderFactory context) {
        super(state, context);
    }

    public IndexedOffsetRecord readSpace(EmptyToken token) {
        // Both object ids are read before any number. Left-to-right evaluation ties each
        // constructor parameter to its position in the stream, so the first id argument is the
        // first one read.
        return new IndexedOffsetRecord(stream().readObjectId(), stream().readObjectId(), stream().readNumber(),
                stream().readNumber(), stream().readNumber());
    }

    @Override
    public BaseRecord read(EmptyToken token) {
        return readSpace(token);
    }
}
