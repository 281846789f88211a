/*
 * Reads a TaggedOffsetRecord from an object id followed by four numbers, with no surrounding block
 * marks.
 */
package com.belvovio.viewer.internal.c.a.n.internal.elementreaders;

import com.belvovio.viewer.internal.c.a.n.internal.dispatch.EmptyToken;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderBase;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderFactory;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderState;
import com.belvovio.viewer.internal.core.formats.storage.internal.model.BaseRecord;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.TaggedOffsetRecord;

public class QuadReader extends ReaderBase {
    public QuadReader(ReaderState state, ReaderFactory context) {
        super(state, context);
    }

    public TaggedOffsetRecord readQuad(EmptyToken token) {
        // Java's left-to-right argument evaluation maps the four numbers to the constructor's
        // second to fifth parameters in stream order. Reordering the arguments would swap fields.
        return new TaggedOffsetRecord(stream().readObjectId(), stream().readNumber(), stream().readNumber(),
                stream().readNumber(), stream().readNumber());
    }

    @Override
    public BaseRecord read(EmptyToken token) {
        return readQuad(token);
    }
}
