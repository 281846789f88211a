/*
 * Decodes two object ids from the shared input into a BoundsRecord. The registry serves it as
 * blockReader(), and DocumentReader calls it once per tag-10 marker, adding each result to its
 * ConnectionState.
 */
package com.belvovio.viewer.internal.c.a.n.internal.elementreaders;

import com.belvovio.viewer.internal.core.formats.packaging.internal.elements.BaseRecord;
import com.belvovio.viewer.internal.core.formats.packaging.internal.elements.BoundsRecord;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.EmptyToken;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderBase;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderFactory;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderState;

public class BoundsReader extends ReaderBase {

    public BoundsReader(ReaderState readerState, ReaderFactory factory) {
        super(readerState, factory);
    }

    /**
     * Both ids come from the same cursor in argument order, first then second. This method calls
     * no begin or end of its own, so the caller's element loop handles the surrounding markers.
     */
    public BoundsRecord readBounds(EmptyToken token) {
        return new BoundsRecord(
                input().readObjectId(),
                input().readObjectId()
        );
    }

    @Override
    public BaseRecord read(EmptyToken token) {
        return readBounds(token);
    }
}
