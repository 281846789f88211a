/*
 * Builds a StorageIndexRecord from the key and flags in the caller's ReadArgs, then dispatches
 * each following marker element by tag. Tag 13 adds a TagRecord, 14 adds a DimensionsRecord, 17
 * sets the single MappingRecord, and any other tag throws. The sub-readers come from the factory,
 * and the loop runs until an element reports no more content, which must then be an end element.
 */
package com.belvovio.viewer.internal.c.a.n.internal.elementreaders;

import com.belvovio.viewer.internal.core.formats.packaging.internal.elements.BaseRecord;
import com.belvovio.viewer.internal.core.formats.packaging.internal.elements.ElementCursor;
import com.belvovio.viewer.internal.core.formats.packaging.internal.elements.ElementMarker;
import com.belvovio.viewer.internal.core.formats.packaging.internal.elements.EndElement;
import com.belvovio.viewer.internal.core.formats.packaging.internal.elements.StorageIndexRecord;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.EmptyToken;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReadArgs;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderBase;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderFactory;
import com.belvovio.viewer.internal.c.a.n.internal.dispatch.ReaderState;
import com.belvovio.viewer.internal.records2.ExceptionFactory;

public class StorageIndexReader extends ReaderBase {

    public StorageIndexReader(ReaderState readerState, ReaderFactory factory) {
        super(readerState, factory);
    }

    public StorageIndexRecord readStorageIndex(ReadArgs token) {
        StorageIndexRecord rec = new StorageIndexRecord(
                token.key(),
                token.flags()
        );
        // This read opens no numbered element with begin; it starts straight at the next element.
        ElementCursor el = nextElement();
        // Tags may arrive in any order and repeat, except 17. For tags 13, 14, 13, 17, the record
        // ends with two tags, one dimensions entry and a mapping, while a second 17 throws because
        // getMapping() is already non-null.
        while (el.hasMore()) {
            // The marker check comes before the switch, so a non-marker element with more content
            // fails here instead of reaching the tag dispatch.
            expectElement(ElementMarker.class, el);
            switch (el.tag()) {
                case 13:
                    rec.addTag(this.factory().offsetReader()
                            .read(EmptyToken.TOKEN));
                    break;
                case 14:
                    rec.addDimensions(this.factory().sizeReader()
                            .read(EmptyToken.TOKEN));
                    break;
                case 17:
                    if (rec.getMapping() != null) {
                        throw ExceptionFactory.createStreamError("Manifest Mapping for Storage Index is already read");
                    }
                    rec.setMapping(this.factory().rangeReader()
                            .read(EmptyToken.TOKEN));
                    break;
                // Any tag other than 13, 14 or 17 throws, so a stream containing any other
                // sub-element is rejected as a whole.
                default:
                    throw ExceptionFactory.createStreamError("Storage Index subelement of unknown type");
            }
            el = nextElement();
        }
        expectElement(EndElement.class, el, 1);
        return rec;
    }

    @Override
    public BaseRecord read(EmptyToken token) {
        // The token must be a ReadArgs, since this cast throws ClassCastException for any other
        // EmptyToken.
        return readStorageIndex((ReadArgs) token);
    }
}
