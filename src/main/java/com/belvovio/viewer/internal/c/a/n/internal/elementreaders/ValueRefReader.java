/*
 * Reads a value element into a DataRecord. After a wide opening block of 106, it reads an element
 * id, a number, a value header and then a run of bytes.
 */
package com.belvovio.viewer.internal.c.a.n.internal.elementreaders;

import com.belvovio.viewer.internal.c.a.n.internal.dispatch.EmptyToken;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReadArgs;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderBase;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderFactory;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderState;
import com.belvovio.viewer.internal.core.formats.storage.internal.model.BaseRecord;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.DataRecord;
import com.belvovio.viewer.internal.c.a.n.internal.store.ObjectId;

class ValueRefReader extends ReaderBase {
    public ValueRefReader(ReaderState state, ReaderFactory context) {
        super(state, context);
    }

    public DataRecord readValueRef(ReadArgs token) {
        readWideBegin(106);
        ObjectId elemId = stream().readObjectId();
        // vtFlagRef is both stored and used as the byte count for the final read. With 8, eight
        // bytes follow the value header, which left-to-right evaluation reads first.
        long vtFlagRef = stream().readNumber();
        return new DataRecord(token.getSerial(), token.getObjectId(), elemId, vtFlagRef, stream().readValueHeader(), stream().readBytes(vtFlagRef));
    }

    @Override
    public BaseRecord read(EmptyToken token) {
        return readValueRef((ReadArgs) token);
    }
}
