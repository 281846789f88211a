/*
 * Reads a data element into a ShapeRecord between an opening block of 11 and a closing readEnd(1).
 */
package com.belvovio.viewer.internal.c.a.n.internal.elementreaders;

import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReadArgs;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderBase;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderFactory;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderState;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.ShapeRecord;

class ElementPairReader extends ReaderBase<ShapeRecord, ReadArgs> {
    public ElementPairReader(ReaderState state, ReaderFactory context) {
        super(state, context);
    }

    @Override
    public ShapeRecord read(ReadArgs token) {
        readBegin(11);
        // Serial and object id come from the caller's header; only the third value, an object id,
        // is read from the stream.
        ShapeRecord result = new ShapeRecord(token.getSerial(), token.getObjectId(), stream().readObjectId());
        readEnd(1);
        return result;
    }
}
