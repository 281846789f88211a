/*
 * Reads a hash scheme: an algorithm number that must be 1, followed by a binary item whose bytes
 * become the record's payload.
 */
package com.belvovio.viewer.internal.c.a.n.internal.elementreaders;

import com.belvovio.viewer.internal.c.a.n.internal.dispatch.EmptyToken;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderBase;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderFactory;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderState;
import com.belvovio.viewer.internal.records2.ExceptionFactory;
import com.belvovio.viewer.internal.core.formats.storage.internal.model.BaseRecord;
import com.belvovio.viewer.internal.core.formats.note.internal.objectrecords.BytesRecord;

public class HashSchemeReader extends ReaderBase {
    public HashSchemeReader(ReaderState state, ReaderFactory context) {
        super(state, context);
    }

    public BytesRecord readHashScheme(EmptyToken token) {
        final long algId = stream().readNumber();
        // Any other number throws before the binary item is read, so a rejected scheme consumes
        // only the number.
        if (algId != 1) {
            throw ExceptionFactory.createStreamError("Invalid Data Element Hash Scheme!");
        }
        // algId is always 1 at this point; it is stored with the bytes.
        return new BytesRecord(algId, stream().readBinaryItem().getBytes());
    }

    @Override
    public BaseRecord read(EmptyToken token) {
        return readHashScheme(token);
    }
}
