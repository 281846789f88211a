/*
 * Reads a storage reference element whose bytes fill a ByteRecord, taking serial and object id
 * from the caller's header.
 */
package com.belvovio.viewer.internal.c.a.n.internal.elementreaders;

import com.belvovio.viewer.internal.c.a.n.internal.dispatch.EmptyToken;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReadArgs;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderBase;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderFactory;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderState;
import com.belvovio.viewer.internal.core.formats.storage.internal.model.BaseRecord;
import com.belvovio.viewer.internal.core.formats.storage.internal.model.ByteRecord;
import com.belvovio.viewer.internal.core.formats.storage.internal.model.RecordHeader;

public class StorageRefReader extends ReaderBase {
    public StorageRefReader(ReaderState state, ReaderFactory context) {
        super(state, context);
    }

    public ByteRecord readStorageRef(ReadArgs token) {
        // The header returned by the opening block supplies the length, so exactly that many bytes
        // are read before readEnd(1) closes the block.
        RecordHeader mark = readBeginHeader(2);
        ByteRecord result = new ByteRecord(token.getSerial(), token.getObjectId(), stream().readBytes(mark.getLength()));
        readEnd(1);
        return result;
    }

    @Override
    public BaseRecord read(EmptyToken token) {
        // The token must be a ReadArgs, or the cast throws ClassCastException.
        return readStorageRef((ReadArgs) token);
    }
}
