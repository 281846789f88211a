/*
 * Decodes an object id followed by an int into a MappingRecord. The registry serves it as
 * rangeReader(), and StorageIndexReader calls it for a tag-17 sub-element, accepting at most one
 * per index.
 */
package com.belvovio.viewer.internal.c.a.n.internal.elementreaders;

import com.belvovio.viewer.internal.core.formats.packaging.internal.elements.BaseRecord;
import com.belvovio.viewer.internal.core.formats.packaging.internal.elements.MappingRecord;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.EmptyToken;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderBase;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderFactory;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderState;

public class MappingReader extends ReaderBase {

    public MappingReader(ReaderState readerState, ReaderFactory factory) {
        super(readerState, factory);
    }

    /**
     * Arguments are evaluated left to right, so the id is consumed from the shared input before
     * the int.
     */
    public MappingRecord readMapping(EmptyToken token) {
        return new MappingRecord(input().readObjectId(), input().readInt());
    }

    @Override
    public BaseRecord read(EmptyToken token) {
        return readMapping(token);
    }
}
