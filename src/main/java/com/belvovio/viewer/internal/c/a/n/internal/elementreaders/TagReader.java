/*
 * Decodes two object ids and an int into a TagRecord. The registry serves it as offsetReader(),
 * and StorageIndexReader calls it for each tag-13 sub-element.
 */
package com.belvovio.viewer.internal.c.a.n.internal.elementreaders;

import com.belvovio.viewer.internal.core.formats.packaging.internal.elements.BaseRecord;
import com.belvovio.viewer.internal.core.formats.packaging.internal.elements.TagRecord;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.EmptyToken;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderBase;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderFactory;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderState;

public class TagReader extends ReaderBase {

    public TagReader(ReaderState readerState, ReaderFactory factory) {
        super(readerState, factory);
    }

    /**
     * The reads follow argument order, left to right, from the shared input. This method adds no
     * framing of its own, since the caller's element loop handles the surrounding markers.
     */
    public TagRecord readTag(EmptyToken token) {
        return new TagRecord(
                input().readObjectId(),
                input().readObjectId(),
                input().readInt()
        );
    }

    @Override
    public BaseRecord read(EmptyToken token) {
        return readTag(token);
    }
}
