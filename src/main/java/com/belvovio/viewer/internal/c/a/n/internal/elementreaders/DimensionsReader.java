/*
 * Decodes a long, an object id and an int, in that order, into a DimensionsRecord. The registry
 * serves it as sizeReader(), and StorageIndexReader calls it whenever a sub-element has tag 14.
 */
package com.belvovio.viewer.internal.c.a.n.internal.elementreaders;

import com.belvovio.viewer.internal.core.formats.packaging.internal.elements.BaseRecord;
import com.belvovio.viewer.internal.core.formats.packaging.internal.elements.DimensionsRecord;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.EmptyToken;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderBase;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderFactory;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderState;

public class DimensionsReader extends ReaderBase {

    public DimensionsReader(ReaderState readerState, ReaderFactory factory) {
        super(readerState, factory);
    }

    /**
     * The reads run left to right in argument order and all draw from one cursor, so reordering
     * the arguments would shift every field onto the wrong bytes.
     */
    public DimensionsRecord readDimensions(EmptyToken token) {
        return new DimensionsRecord(
                input().readLong(),
                input().readObjectId(),
                input().readInt()
        );
    }

    @Override
    public BaseRecord read(EmptyToken token) {
        return readDimensions(token);
    }
}
