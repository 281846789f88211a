/*
 * Decodes one fixed-layout entry from the shared input, an object id followed by a long, into an
 * AttributeRecord. The registry serves it as tagReader(), and ManifestReader calls it once for
 * each marker element it loops over.
 */
package com.belvovio.viewer.internal.c.a.n.internal.elementreaders;

import com.belvovio.viewer.internal.core.formats.packaging.internal.elements.AttributeRecord;
import com.belvovio.viewer.internal.core.formats.packaging.internal.elements.BaseRecord;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.EmptyToken;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderBase;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderFactory;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderState;

public class AttributeReader extends ReaderBase {

    public AttributeReader(ReaderState readerState, ReaderFactory factory) {
        super(readerState, factory);
    }

    /**
     * Java evaluates constructor arguments left to right, so the id is consumed before the long;
     * swapping the two arguments would change which bytes land in which field.
     */
    public AttributeRecord readAttribute(EmptyToken token) {
        return new AttributeRecord(
                input().readObjectId(),
                input().readLong()
        );
    }

    @Override
    public BaseRecord read(EmptyToken token) {
        return readAttribute(token);
    }
}
